package com.welmelio.sevenseconds.me.model;

/**
 * A notice about the user's post (usercenter/getDynamicMsgList row): type 1 praise, 2 comment, 3 forward.
 */
public class PostsMessageModel {
	private int type;//1 赞 2 评论 3 转发
	private long userId;//操作人id
	private String nickname;//操作人昵称
	private String photo;//操作人头像
	private long dynamicId;//帖子id
	private String img;//帖子图片
	private String dynamicContent;//评论内容
	private String content;//转发内容
	private String push_time;//时间

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public long getDynamicId() {
		return dynamicId;
	}
	public void setDynamicId(long dynamicId) {
		this.dynamicId = dynamicId;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getDynamicContent() {
		return dynamicContent;
	}
	public void setDynamicContent(String dynamicContent) {
		this.dynamicContent = dynamicContent;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPush_time() {
		return push_time;
	}
	public void setPush_time(String push_time) {
		this.push_time = push_time;
	}
}
