package com.group.manager;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a list answer, parsed with Gson from {"code", "current_page", "max_page", "data"}.
 * Code 0 is success.
 */
public class Response<T> {

	@SerializedName("code")
	public int code;

	@SerializedName("current_page")
	public int currentPage;

	@SerializedName("max_page")
	public int maxPage;

	@SerializedName("data")
	public List<T> list;

	public Response() {
	}

	public Response(int code) {
		this.code = code;
	}

	public boolean isSuccess() {
		return code == 0;
	}
}
