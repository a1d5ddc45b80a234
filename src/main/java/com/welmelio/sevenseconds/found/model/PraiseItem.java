/*
 * Gson model of one praiser, mapping id, photo as avatar, and nick_name.
 */
package com.welmelio.sevenseconds.found.model;

import com.google.gson.annotations.SerializedName;

public class PraiseItem {

	@SerializedName("id")
	public long id;
	
	@SerializedName("photo")
	public String avatar;

	@SerializedName("nick_name")
	public String nickname;
	
}
