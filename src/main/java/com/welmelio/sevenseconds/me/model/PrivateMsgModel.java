package com.welmelio.sevenseconds.me.model;

/**
 * A chat message (usercenter/getPrivateMsgList row): user_id is the sender, type 0 text, 1 image.
 * Ordered by send_time, oldest first, as the chat shows them.
 */
public class PrivateMsgModel implements Comparable<PrivateMsgModel> {
	private Long user_id;//发送人id
	private String avatar_url;//发送人头像
	private int type;//0 文字 1 图片
	private String content;
	private String smImg;//图片缩略图
	private String send_time;//yyyy-MM-dd HH:mm:ss

	public Long getUser_id() {
		return user_id;
	}
	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSmImg() {
		return smImg;
	}
	public void setSmImg(String smImg) {
		this.smImg = smImg;
	}
	public String getSend_time() {
		return send_time;
	}
	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	@Override
	public int compareTo(PrivateMsgModel o) {
		return String.valueOf(send_time).compareTo(String.valueOf(o.send_time));
	}
}
