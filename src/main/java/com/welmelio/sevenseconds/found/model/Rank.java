/*
 * Gson envelope for a rank page, with the code and page numbers read as long values and a list of
 * ItemRank entries.
 */
package com.welmelio.sevenseconds.found.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Rank {
	@SerializedName("current_page")
	public long currentPage;

	@SerializedName("max_page")
	public long maxPage;

	@SerializedName("code")
	public long code;

	@SerializedName("data")
	public List<ItemRank> data;

}
