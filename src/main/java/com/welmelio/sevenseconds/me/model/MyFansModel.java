package com.welmelio.sevenseconds.me.model;

/**
 * A fan of a user or home (getFansList / getHomeFansList row); is_attention 1 when followed back.
 */
public class MyFansModel {
	private long id;
	private String nickname;
	private String avatar_url;//头像
	private int is_attention;//0 未关注 1 已关注

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public int getIs_attention() {
		return is_attention;
	}
	public void setIs_attention(int is_attention) {
		this.is_attention = is_attention;
	}
}
