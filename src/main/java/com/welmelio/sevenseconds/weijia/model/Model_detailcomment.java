/*
 * Holds one comment on a post: its text and time, the user who wrote it and, for a reply, the user
 * being answered. Each user is the nested User type, with an id, a name and an avatar URL.
 */
package com.welmelio.sevenseconds.weijia.model;

/**
 * A comment of a post (weihome/getDynamicCommentList row); to_reply is the answered user when is_reply is 1.
 */
public class Model_detailcomment {
	/**
	 * Public and without accessors, unlike the other fields, so callers read and set it directly.
	 */
	public User to_reply;//被回复的人
	private long id;
	private String content;
	private String comment_time;//评论时间
	private int is_reply;//1 回复
	/**
	 * The nested User type, the same as to_reply.
	 */
	private User comment_user;//评论人

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getComment_time() {
		return comment_time;
	}
	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}
	public int getIs_reply() {
		return is_reply;
	}
	public void setIs_reply(int is_reply) {
		this.is_reply = is_reply;
	}
	public User getComment_user() {
		return comment_user;
	}
	public void setComment_user(User comment_user) {
		this.comment_user = comment_user;
	}

	/** A user as a comment names it. */
	public static class User {
		/**
		 * Boxed, so a user without an id keeps null rather than 0.
		 */
		private Long id;
		private String name;
		private String avatar_url;
		public Long getId() {
			return id;
		}
		public void setId(Long id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getAvatar_url() {
			return avatar_url;
		}
		public void setAvatar_url(String avatar_url) {
			this.avatar_url = avatar_url;
		}
	}
}
