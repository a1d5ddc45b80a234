/*
 * Gson model of a comment submission reply that carries only its code.
 */
package com.welmelio.sevenseconds.found.model;

import com.google.gson.annotations.SerializedName;

public class CommitComment {

	@SerializedName("code")
	public int code;
}
