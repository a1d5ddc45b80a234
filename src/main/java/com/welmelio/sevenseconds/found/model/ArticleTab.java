/*
 * Gson model of one tab, holding its id and the JSON text as tab.
 */
package com.welmelio.sevenseconds.found.model;

import com.google.gson.annotations.SerializedName;

public class ArticleTab {

	@SerializedName("id")
	public int id;
	
	@SerializedName("text")
	public String tab;
	
}
