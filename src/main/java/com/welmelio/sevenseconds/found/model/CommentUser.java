/*
 * Gson model of a comment's author, mapping the JSON name, avatar_url and id.
 */
package com.welmelio.sevenseconds.found.model;

import com.google.gson.annotations.SerializedName;

public class CommentUser {
	  @SerializedName("name")
	  public String nickname;

	  @SerializedName("avatar_url")
	  public String avatar;
	  
	  @SerializedName("id")
	  public int id;
}
