/*
 * Fetches one page of articles for a category and type id with a POST whose path carries the
 * cached user token and the category. Gson parses the JSON reply into an ArticleList. On code 0
 * the public itemData and maxPage fields are replaced and handleSuccess is called with the
 * listener; otherwise the listener gets the server code. A transport failure reports
 * ReturnCode.CODE_OFF_NETWORK.
 */
package com.welmelio.sevenseconds.found.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welmelio.sevenseconds.app.ReturnCode;
import com.welmelio.sevenseconds.found.model.ArticleItem;
import com.welmelio.sevenseconds.found.model.ArticleList;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentListManager extends BaseManager {
	public int maxPage;
	public List<ArticleItem> itemData;
	/**
	 * 一页展示多少条
	 */
	private static final int PAGE_SIZE=10;
	private Context mContext;
	public FragmentListManager(Context context) {
		super(context);
		this.mContext=context;
	}

	/**
	 * The type argument is sent as the page number, and each request asks for PAGE_SIZE items.
	 */
	public void getListData(LoadListener listener,int category, int typeId,int type) {
		
		JSONObject params=new JSONObject();
		try {
			params.put("type_id", typeId);
			params.put("page_size", PAGE_SIZE);
			params.put("page", type);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(mContext,
				"discovery/classificationList/"+UserCache.getInstance(mContext).getToken()+"/"+category, params,
				new MyJsonHttpResponseHandler(mContext) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// A null response ends here without calling the listener.
						if(response!=null){
							String str = new String(response.toString());
							
							Gson gson = new Gson();
							ArticleList temp = gson.fromJson(str,
									new TypeToken<ArticleList>() {
									}.getType());
							// Only code 0 replaces itemData and maxPage; other codes leave the
							// earlier values and go to onFail.
							if (temp.code == 0) {
								itemData = temp.data;
								maxPage=temp.maxPage;
								handleSuccess(listener);
							} else {
								listener.onFail(temp.code);
							}
							
						}
					}

					@Override
					public void onFaile(String msg) {
						super.onFaile(msg);
						listener.onFail(ReturnCode.CODE_OFF_NETWORK);
					}
				});
		
	}
}
