/*
 * Builds each list request as a JSON body of page, page_size and the endpoint's own fields, and
 * posts it to a Constant path with the user's token appended. Most methods go through postList,
 * which parses into Response<T>. The article detail and the search parse into Entity and
 * RelationResponse in their own handlers instead. In every handler the listener gets the parsed
 * object whatever its code, so the caller decides between success and failure.
 */
package com.group.dao;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.group.manager.IEntityListener;
import com.group.manager.RelationResponse;
import com.group.manager.Response;
import com.welmelio.sevenseconds.app.ReturnCode;
import com.welmelio.sevenseconds.common.Constant;
import com.welmelio.sevenseconds.found.manager.ICommonEntityListener;
import com.welmelio.sevenseconds.found.model.ArticleDetailItem;
import com.welmelio.sevenseconds.found.model.ArticleItem;
import com.welmelio.sevenseconds.found.model.CommentItem;
import com.welmelio.sevenseconds.found.model.Entity;
import com.welmelio.sevenseconds.found.model.ItemRank;
import com.welmelio.sevenseconds.found.model.PraiseItem;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.model.ArticleCollectionItem;
import com.welmelio.sevenseconds.me.model.MessageItem;
import com.welmelio.sevenseconds.me.model.SquareCollectionItem;
import com.welmelio.sevenseconds.me.model.SystemMessageItem;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.pretty.model.SearchItem;
import com.welmelio.sevenseconds.pretty.model.TagGroupItem;
import com.welmelio.sevenseconds.pretty.model.XiuXiuSquareItem;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list requests of the framework's managers. Each one posts through NetUtil (token in the
 * path, JSON body, code toasts of MyJsonHttpResponseHandler) and hands the answer, parsed with
 * Gson, to the listener. A transport failure answers CODE_OFF_NETWORK.
 */
public class UrlBuidler {

	/**
	 * Sent as page_size on every paged request; the server reports how many pages exist in
	 * max_page.
	 */
	private static final int PAGE_SIZE = 10;

	/** 文章收藏 of one type (1 家庭小报, 2 育儿宝典). */
	public static void getArticleCollection(Context context, IEntityListener<ArticleCollectionItem> l, int page, int typeId) {
		// For page 2 and typeId 1 the body becomes {"page":2,"page_size":10,"type_id":1}.
		JSONObject params = pageParams(page);
		put(params, "type_id", typeId);
		postList(context, Constant.ARTICLE_COLLECT + token(), params, ArticleCollectionItem.class, l);
	}

	/** 活动消息 */
	public static void getActivityMessage(Context context, IEntityListener<MessageItem> l, int page) {
		postList(context, Constant.ACTIVITY_MESSAGE + token(), pageParams(page), MessageItem.class, l);
	}

	/** 动态收藏 */
	public static void getSquareCollection(Context context, IEntityListener<SquareCollectionItem> l, int page) {
		postList(context, Constant.SQUARE_COLLECT + token(), pageParams(page), SquareCollectionItem.class, l);
	}

	/** 系统通知 */
	public static void getSystemMessage(Context context, IEntityListener<SystemMessageItem> l, int page) {
		postList(context, Constant.SYSTEM_MESSAGE + token(), pageParams(page), SystemMessageItem.class, l);
	}

	/** Articles of one tab (typeId) of a category (1 家庭小报, 2 育儿宝典). */
	public static void getFamilyChild(Context context, IEntityListener<ArticleItem> l, int category, int typeId, int page) {
		JSONObject params = pageParams(page);
		put(params, "type_id", typeId);
		// The category travels as a path segment and typeId in the body; category 2 gives
		// FAMILY_CHILD_LIST + token + "/2".
		postList(context, Constant.FAMILY_CHILD_LIST + token() + "/" + category, params, ArticleItem.class, l);
	}

	/** Detail of one article; the answer's data is one object. */
	public static void getArticleDetail(Context context, final ICommonEntityListener<ArticleDetailItem> l, int category, int articleId) {
		JSONObject params = new JSONObject();
		put(params, "category", category);
		put(params, "article_id", articleId);
		// Because of type erasure, Gson needs this runtime type Entity<ArticleDetailItem> to build
		// the nested detail as ArticleDetailItem and not as a generic map.
		final Type type = TypeToken.getParameterized(Entity.class, ArticleDetailItem.class).getType();
		NetUtil.getInstance().sendPost(context, Constant.FOUND_ARTICLE_DETAIL + token(), params,
				new MyJsonHttpResponseHandler(context) {
					@Override
					public void onSuccess(JSONObject response) {
						// The base handler runs first, then the listener gets the entity without
						// any check of its code here.
						super.onSuccess(response);
						Entity<ArticleDetailItem> entity = DataProvider.getInstance().getGson()
								.fromJson(response.toString(), type);
						l.result(entity);
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						l.result(new Entity<ArticleDetailItem>(ReturnCode.CODE_OFF_NETWORK));
					}
				});
	}

	/** Comments of one article. */
	public static void getArticleCommentList(Context context, IEntityListener<CommentItem> l, int page, long articleId) {
		JSONObject params = pageParams(page);
		put(params, "article_id", articleId);
		postList(context, Constant.FOUND_ARTICLE_COMMENT_LIST + token(), params, CommentItem.class, l);
	}

	/** Users who praised one article. */
	public static void getArticlePraiseList(Context context, IEntityListener<PraiseItem> l, int page, long id) {
		JSONObject params = pageParams(page);
		// The id parameter is sent under the name article_id.
		put(params, "article_id", id);
		postList(context, Constant.FOUND_ARTICLE_PRAISE_LIST + token(), params, PraiseItem.class, l);
	}

	/** 排行榜: rankType 1 魅力 / 2 财富, scope 1 全国 / 2 同城, period 1 周 / 2 月 / 3 总. */
	public static void getRank(Context context, IEntityListener<ItemRank> l, int rankType, int scope, int period, String adcode, int page) {
		JSONObject params = pageParams(page);
		put(params, "rank_type", rankType);
		put(params, "scope", scope);
		put(params, "period", period);
		// org.json removes a key put with a null value, so a null adcode is simply left out of the
		// body.
		put(params, "adcode", adcode);
		// Unlike the other paths, this one puts a "/" between the constant and the token.
		postList(context, Constant.RANK + "/" + token(), params, ItemRank.class, l);
	}

	/** 秀秀广场: typeDetail 0 关注 / 1 同城 / 2 热门. */
	public static void getXiuXiu(Context context, IEntityListener<XiuXiuSquareItem> l, int typeDetail, String adcode, int page) {
		JSONObject params = pageParams(page);
		put(params, "type_detail", typeDetail);
		put(params, "adcode", adcode);
		postList(context, Constant.SQUARE + token(), params, XiuXiuSquareItem.class, l);
	}

	/** Posts matching a keyword, with the related terms. */
	public static void getSearchAndRelationList(Context context, String keyword, final RelationDao.RelativeEntityListener<SearchItem> l, int page) {
		JSONObject params = pageParams(page);
		put(params, "keyword", keyword);
		// Parsing as RelationResponse fills both the data list and relate_list from one answer.
		final Type type = TypeToken.getParameterized(RelationResponse.class, SearchItem.class).getType();
		NetUtil.getInstance().sendPost(context, Constant.SEARCH_RESULT + token(), params,
				new MyJsonHttpResponseHandler(context) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						RelationResponse<SearchItem> result = DataProvider.getInstance().getGson()
								.fromJson(response.toString(), type);
						l.result(result);
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						l.result(new RelationResponse<SearchItem>(ReturnCode.CODE_OFF_NETWORK));
					}
				});
	}

	/** 热门搜索词 */
	public static void getSearchTag(Context context, IEntityListener<TagGroupItem> l, int page) {
		postList(context, Constant.HOT_WORD + token(), pageParams(page), TagGroupItem.class, l);
	}

	/**
	 * Shared core of the paged requests: itemClass supplies the element type that erasure would
	 * otherwise lose, and the listener then checks isSuccess itself.
	 */
	private static <T> void postList(Context context, String path, JSONObject params, Class<T> itemClass,
			final IEntityListener<T> l) {
		final Type type = TypeToken.getParameterized(Response.class, itemClass).getType();
		NetUtil.getInstance().sendPost(context, path, params, new MyJsonHttpResponseHandler(context) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// The JSONObject is turned back into text so Gson can map it onto Response<T>
				// through the @SerializedName fields.
				Response<T> result = DataProvider.getInstance().getGson().fromJson(response.toString(), type);
				l.result(result);
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				// This failure object keeps list null and maxPage and currentPage at 0, so only
				// its code carries meaning.
				l.result(new Response<T>(ReturnCode.CODE_OFF_NETWORK));
			}
		});
	}

	/**
	 * The token is read afresh on each request, which needs DataProvider.init to have run first; a
	 * new token applies from the next call on.
	 */
	private static String token() {
		return UserCache.getInstance(DataProvider.getInstance().getContext()).getToken();
	}

	/**
	 * Every paged body starts from these two fields, and the page number is passed through exactly
	 * as the caller gives it.
	 */
	private static JSONObject pageParams(int page) {
		JSONObject params = new JSONObject();
		put(params, "page", page);
		put(params, "page_size", PAGE_SIZE);
		return params;
	}

	/**
	 * org.json throws JSONException for a null name or a NaN or infinite number; the exception is
	 * printed and swallowed, so that field is dropped and the request is still sent.
	 */
	private static void put(JSONObject params, String name, Object value) {
		try {
			params.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
