package com.welmelio.sevenseconds.login.model;

/**
 * A user found by search (system/searchUser row); is_attention 1 when already a friend or applied.
 */
public class SearchUserModel {
	private Long id;
	private String nickName;//昵称, JSON key nickname
	private String slogan;//个性签名
	private String avatar_url;//头像
	private int is_attention;//0 未添加 1 已添加

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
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
