/*
 * Gson envelope for tab lists; TabManager reads only code and data, not the page fields.
 */
package com.welmelio.sevenseconds.found.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleTabList {

	@SerializedName("code")
	public int code;
	
	@SerializedName("current_page")
	public int curragePage;
	
	@SerializedName("max_page")
	public int maxPage;
	
	@SerializedName("data")
	public List<ArticleTab> data;
	
}
