/*
 * Holds one capsule row as plain fields with getters and setters and no logic. view_status and
 * can_open are independent int flags that both read 0 when unset, and nothing here keeps them
 * consistent with open_time.
 */
package com.welmelio.sevenseconds.weijia.model;

/**
 * A time capsule sent or received (capsule/getUserCapsuleList row); can_open 1 once it may be read.
 */
public class Model_user_capsule {
	private int id;
	private String avatar_url;//对方头像
	private String nickname;//对方昵称
	private int view_status;//0 未开启 1 已开启
	/**
	 * Stored as text, and nothing here compares it with the current time, so can_open is the only
	 * openable signal this class carries.
	 */
	private String open_time;//开启时间
	private int can_open;//1 可开启

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getView_status() {
		return view_status;
	}
	public void setView_status(int view_status) {
		this.view_status = view_status;
	}
	public String getOpen_time() {
		return open_time;
	}
	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}
	public int getCan_open() {
		return can_open;
	}
	public void setCan_open(int can_open) {
		this.can_open = can_open;
	}
}
