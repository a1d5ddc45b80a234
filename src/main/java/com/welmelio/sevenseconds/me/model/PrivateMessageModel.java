package com.welmelio.sevenseconds.me.model;

/**
 * One private conversation (usercenter/getPrivateMessage row): the other party, last message, unread count.
 */
public class PrivateMessageModel {
	private int user_id;//对方id
	private String nick_name;//对方昵称
	private String avatar_url;//对方头像
	private String content;//最后一条消息
	private String send_time;//发送时间
	private int num;//未读条数

	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSend_time() {
		return send_time;
	}
	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
