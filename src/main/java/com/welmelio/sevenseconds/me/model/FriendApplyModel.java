package com.welmelio.sevenseconds.me.model;

/**
 * A friend request to the user (usercenter/getApplyFriendList row); id is the record to audit,
 * status 0 pending, 1 agreed, 2 refused.
 */
public class FriendApplyModel {
	private long id;//申请记录id
	private long user_id;//申请人id
	private String nickname;//申请人昵称
	private String avatar_url;//申请人头像
	private String content;//申请理由
	private int status;//0 未处理 1 同意 2 拒绝
	private String create_time;//申请时间

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
