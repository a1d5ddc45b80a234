/*
 * Gson maps a collected-article JSON record here; the keys content and mainImg fill articleContent
 * and imgArticle.
 */
package com.welmelio.sevenseconds.me.model;

import com.google.gson.annotations.SerializedName;

public class ArticleCollectionItem {

	@SerializedName("id")
	public int id;
	@SerializedName("create_time")
	public String createTime;
	@SerializedName("title")
	public String title;
	@SerializedName("content")
	public String articleContent;
	@SerializedName("mainImg")
	public String imgArticle;
}
