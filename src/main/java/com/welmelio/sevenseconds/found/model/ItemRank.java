/*
 * Gson model of one rank entry: id, nickname, logo as header, level as lev, and value.
 */
package com.welmelio.sevenseconds.found.model;

import com.google.gson.annotations.SerializedName;

public class ItemRank {

	@SerializedName("id")
	public long id;

	@SerializedName("nickname")
	public String nickName;

	@SerializedName("logo")
	public String header;

	@SerializedName("level")
	public long lev;

	@SerializedName("value")
	public long value;

}
