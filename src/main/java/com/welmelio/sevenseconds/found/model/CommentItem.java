/*
 * Gson model of one comment with its author, content, time and reply target.
 */
package com.welmelio.sevenseconds.found.model;

import com.google.gson.annotations.SerializedName;

public class CommentItem {

	  @SerializedName("to_reply")
		  public ToReply toReplyData;

	  @SerializedName("is_reply")
	  public int isReply;

	  /**
	   * Returns true when is_reply is 0; any other value gives false.
	   */
	  public boolean isReply() {
	    return isReply == 0;
	  }

	  @SerializedName("content")
	  public String content;

	  @SerializedName("id")
	  public long id;

	  @SerializedName("comment_time")
	  public String commentTime;

	  @SerializedName("comment_user")
	  public CommentUser commentUser;
}
