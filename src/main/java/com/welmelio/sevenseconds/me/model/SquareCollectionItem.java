/*
 * Gson maps a collected square post here: create_time and collect_time both stay strings, photo
 * fills imgHeader and img fills imgArticle.
 */
package com.welmelio.sevenseconds.me.model;

import com.google.gson.annotations.SerializedName;

public class SquareCollectionItem {
	
	@SerializedName("id")
	public long id;
	@SerializedName("create_time")
	public String creteTime;
	@SerializedName("collect_time")
	public String collectTime;
	@SerializedName("content")
	public String articleContent;
	@SerializedName("nickname")
	public String nickName;
	@SerializedName("photo")
	public String imgHeader;
	@SerializedName("img")
	public String imgArticle;
}
