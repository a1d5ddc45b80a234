/*
 * Holds one praise row as plain fields with getters and setters. user_id is a primitive long that
 * reads 0 when unset, and create_time stays as unparsed text.
 */
package com.welmelio.sevenseconds.weijia.model;

/**
 * A user who praised a post (weihome/getDynamicPraiseList row).
 */
public class Model_praise {
	private long user_id;
	private String nick_name;
	private String photo;//头像
	private String create_time;//点赞时间

	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
