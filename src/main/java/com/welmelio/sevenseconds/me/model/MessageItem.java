/*
 * Gson maps a message record here; create_time fills time and img fills image.
 */
package com.welmelio.sevenseconds.me.model;

import com.google.gson.annotations.SerializedName;

public class MessageItem {

	@SerializedName("id")
	public int id;

	@SerializedName("create_time")
	public String time;

	@SerializedName("content")
	public String content;

	@SerializedName("img")
	public String image;
}
