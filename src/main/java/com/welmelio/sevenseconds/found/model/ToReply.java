/*
 * Gson model of the user a comment answers, using the same JSON keys as CommentUser.
 */
package com.welmelio.sevenseconds.found.model;

import com.google.gson.annotations.SerializedName;

public class ToReply {
	  @SerializedName("name")
	  public String nickname;

	  @SerializedName("avatar_url")
	  public String avatar;
	  
	  @SerializedName("id")
	  public int id;
}
