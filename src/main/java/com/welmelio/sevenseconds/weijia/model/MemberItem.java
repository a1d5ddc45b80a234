/*
 * Gson-mapped member entry that binds the JSON fields "id" and "nickname".
 */
package com.welmelio.sevenseconds.weijia.model;

import com.google.gson.annotations.SerializedName;

public class MemberItem {
	@SerializedName("id") 
	public long id;
	@SerializedName("nickname") 
	public String nickname;
}
