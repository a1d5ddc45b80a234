/*
 * Gson model of one article row in a list page; the JSON text field maps to content and view_num
 * to a long viewNum.
 */
package com.welmelio.sevenseconds.found.model;

import com.google.gson.annotations.SerializedName;

public class ArticleItem {
	
	@SerializedName("id")
	public int id;

	@SerializedName("isCollect")
	public int isCollect;

	@SerializedName("title")
	public String title;

	@SerializedName("text")
	public String content;

	@SerializedName("image")
	public String image;

	@SerializedName("view_num")
	public long viewNum;

    @SerializedName("create_time")
	public String createTime;


}
