package com.welmelio.sevenseconds.me.model;

/**
 * A followed user (usercenter/getAttentionList row).
 */
public class AttentionListModel {
	private Long id;
	private String nickname;
	private String avatar_url;//头像

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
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
}
