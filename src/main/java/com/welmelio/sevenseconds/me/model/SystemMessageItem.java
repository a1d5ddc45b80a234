/*
 * Gson maps a system message record here; msg_type, ref_id and deal_status arrive as int codes,
 * nickname fills nickName and img fills imgHeader.
 */
package com.welmelio.sevenseconds.me.model;

import com.google.gson.annotations.SerializedName;

public class SystemMessageItem {
	@SerializedName("id")
	public int id;
	@SerializedName("create_time")
	public String createTime;
	@SerializedName("content")
	public String content;
	@SerializedName("msg_type")
	public int messageType;
	@SerializedName("ref_id")
	public int refId;
	@SerializedName("deal_status")
	public int dealStatus;
	@SerializedName("nickname")
	public String nickName;
	@SerializedName("img")
	public String imgHeader;
}
