package com.welmelio.sevenseconds.weijia.model;

/**
 * Unread count of one message kind (usercenter/getMsgCount row): type 1 system, 2 activity, 3 posts.
 */
public class MessageModel {
	private int type;//1 系统通知 2 活动 3 帖子消息
	private int nums;//未读条数

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getNums() {
		return nums;
	}
	public void setNums(int nums) {
		this.nums = nums;
	}
}
