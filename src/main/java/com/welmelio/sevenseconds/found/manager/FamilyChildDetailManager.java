/*
 * Loads an article's detail once and then pages through its comments, in a two-step fetch driven
 * by the base list manager. The first getData call requests the detail. When that succeeds, the
 * detail is stored, the optional head-data callback is told, and the comment request follows in
 * the same pass. Later getData calls go straight to comments, keyed by the stored detail's id and
 * the inherited currentPage.
 */
package com.welmelio.sevenseconds.found.manager;

import android.content.Context;

import com.group.dao.UrlBuidler;
import com.group.manager.BaseGroupListManager;
import com.group.manager.IEntityListener;
import com.group.manager.Response;
import com.welmelio.sevenseconds.found.model.ArticleDetailItem;
import com.welmelio.sevenseconds.found.model.CommentItem;
import com.welmelio.sevenseconds.found.model.Entity;

import java.util.ArrayList;

public class FamilyChildDetailManager extends  BaseGroupListManager<CommentItem>{
	private int category;
	private int articleId;
	/**
	 * Set only after a successful detail fetch; while it is false, getData fetches the detail
	 * before any comments.
	 */
	private boolean getHeadDataFlag=false;
	private ArticleDetailItem headData;
	private OnHeadDataReturn onHeadDataReturn;
	public FamilyChildDetailManager(int category,int articleId)
	{
		this.category=category;
		this.articleId=articleId;
	}
	@Override
	protected void getData(final Context context,
			final IEntityListener<CommentItem> listener) {
		if(getHeadDataFlag){
			getCommentData(context, listener);
		}else{
			getHeadData(context, listener);
		}
	}

	private void getHeadData(final Context context, final IEntityListener<CommentItem> listener)
	{
		UrlBuidler.getArticleDetail(context, new ICommonEntityListener<ArticleDetailItem>() {
			
			@Override
			public void result(Entity<ArticleDetailItem> response) {
				if(response.isSuccess()){
					headData=response.data;
					getHeadDataFlag=true;
					if(onHeadDataReturn!=null){
						onHeadDataReturn.onGetHeadData(headData);
					}
					getCommentData(context, listener);
				}else{
					// A failed detail fetch reaches the list listener as a comment response with
					// the detail's code and an empty list; the flag stays false, so the next
					// getData tries the detail again.
					Response<CommentItem> realResponse=new Response<CommentItem>();
					realResponse.code=response.code;
					realResponse.list=new ArrayList<CommentItem>();
					listener.result(realResponse);
				}
			}
		}, category, articleId);
	}
	public void setOnHeadDataReturn(OnHeadDataReturn onHeadDataReturn) {
		this.onHeadDataReturn = onHeadDataReturn;
	}
	private void getCommentData(Context context, IEntityListener<CommentItem> listener)
	{
		// Needs headData, which is set before every call made here.
		UrlBuidler.getArticleCommentList(context, listener, currentPage, headData.id);
	}
	public interface OnHeadDataReturn{
		public void onGetHeadData(ArticleDetailItem article);
	}
}
