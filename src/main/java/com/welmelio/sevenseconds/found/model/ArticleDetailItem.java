/*
 * Gson model of an article's detail: counters, the collection flag, praise entries, and the id
 * that the comment list request uses.
 */
package com.welmelio.sevenseconds.found.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleDetailItem {

	@SerializedName("isLiked")
	public int isLike;
	
	@SerializedName("praise_num")
	public int praiseNum;
	
	@SerializedName("id")
	public long id;
	
	@SerializedName("view_num")
	public int forwardNum;
	
	@SerializedName("comment_num")
	public int commmentNum;
	
	@SerializedName("collection")
	public int collection;
	
	@SerializedName("praise")
	public List<PraiseItem> praise;
	
	/**
	 * isLiked counts as liked only when it is 1.
	 */
	public boolean isLike(){
		return isLike==1;
	}
	
	public void setLike(boolean flag){
		isLike=flag?1:0;
	}
	
}
