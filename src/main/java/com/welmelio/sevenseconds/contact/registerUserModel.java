package com.welmelio.sevenseconds.contact;

/**
 * A registered user whose phone is in the phone book (usercenter/matchPhone row); attention 1 when followed.
 */
public class registerUserModel {
	private String phone;//手机号, 与上传的一致
	private Long id;
	private String nickname;
	private int attention;//0 未关注 1 已关注

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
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
	public int getAttention() {
		return attention;
	}
	public void setAttention(int attention) {
		this.attention = attention;
	}
}
