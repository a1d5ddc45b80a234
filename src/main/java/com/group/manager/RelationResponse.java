package com.group.manager;

import com.google.gson.annotations.SerializedName;
import com.welmelio.sevenseconds.pretty.model.RelateItem;

import java.util.List;

/**
 * A search result page that also carries the related search terms ("relate_list").
 */
public class RelationResponse<T> extends Response<T> {

	@SerializedName("relate_list")
	public List<RelateItem> relateList;

	public RelationResponse() {
	}

	public RelationResponse(int code) {
		super(code);
	}
}
