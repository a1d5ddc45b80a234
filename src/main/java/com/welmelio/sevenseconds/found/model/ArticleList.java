/*
 * Gson envelope for an article list page: a code, page numbers and the items; FragmentListManager
 * reads code, maxPage and data.
 */
package com.welmelio.sevenseconds.found.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleList {
	
	@SerializedName("code")
	public int code;

	@SerializedName("current_page")
	public int currentPage;
	
	@SerializedName("max_page")
	public int maxPage;
	
	@SerializedName("data")
	public List<ArticleItem> data;

}
