/*
 * Holds one post row as plain fields with getters and setters and no logic. The nested Comment and
 * ForwardData types hold the latest comments and the forwarded post. Nothing is checked or derived
 * here. Every setter stores its argument as given, and every getter returns the stored value or
 * reference, so any consistency between the counters, the lists and sourceId comes from whoever
 * fills the object.
 */
package com.welmelio.sevenseconds.weijia.model;

import java.util.List;

/**
 * A post in the list form (userDynamic / homeDynamic / xiuxiu square rows): sourceId 0 for an
 * original, else forward_data describes the forwarded post; comment holds up to two latest comments.
 */
public class Model_dynamic {
	/**
	 * Boxed Long, so id is null until it is set, unlike user_id, which is a primitive and reads 0.
	 */
	private Long id;
	private long user_id;//作者id
	private String name;//作者昵称
	private String avatar_url;//作者头像
	private String text;//内容
	/**
	 * image and small_img are separate lists, and nothing here ties their sizes or order together.
	 * A caller pairing thumbnails with full images by index must check both lengths.
	 */
	private List<String> image;//图片
	private List<String> small_img;//缩略图
	/**
	 * Boxed, so it can be null as well as 0, and unboxing a null throws NullPointerException.
	 * Check it for null before comparing it with 0.
	 */
	private Long sourceId;//0 原创, 否则被转发的帖子
	/**
	 * Only meaningful when sourceId is not 0. Nothing here clears it when the post is an original.
	 */
	private ForwardData forward_data;//被转发的帖子
	private String record_date;//记录时间
	private String create_date;//发布时间
	private String adname;//地点
	/**
	 * The three counters are plain ints that start at 0, and this class never updates them.
	 * comment_num is the total, while the comment list holds only the latest few.
	 */
	private int comment_num;
	private int praise_num;
	private int forward_num;
	private int isLiked;//0 未赞 1 已赞
	private Long family_count;//天数
	private List<Comment> comment;//最新评论

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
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
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * Returns the stored list itself, not a copy, so edits made through it change this post. The
	 * same holds for every list getter here.
	 */
	public List<String> getImage() {
		return image;
	}
	public void setImage(List<String> image) {
		this.image = image;
	}
	public List<String> getSmall_img() {
		return small_img;
	}
	public void setSmall_img(List<String> small_img) {
		this.small_img = small_img;
	}
	public Long getSourceId() {
		return sourceId;
	}
	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}
	public ForwardData getForward_data() {
		return forward_data;
	}
	public void setForward_data(ForwardData forward_data) {
		this.forward_data = forward_data;
	}
	public String getRecord_date() {
		return record_date;
	}
	public void setRecord_date(String record_date) {
		this.record_date = record_date;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getAdname() {
		return adname;
	}
	public void setAdname(String adname) {
		this.adname = adname;
	}
	public int getComment_num() {
		return comment_num;
	}
	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}
	public int getPraise_num() {
		return praise_num;
	}
	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}
	public int getForward_num() {
		return forward_num;
	}
	public void setForward_num(int forward_num) {
		this.forward_num = forward_num;
	}
	public int getIsLiked() {
		return isLiked;
	}
	public void setIsLiked(int isLiked) {
		this.isLiked = isLiked;
	}
	public Long getFamily_count() {
		return family_count;
	}
	public void setFamily_count(Long family_count) {
		this.family_count = family_count;
	}
	public List<Comment> getComment() {
		return comment;
	}
	public void setComment(List<Comment> comment) {
		this.comment = comment;
	}

	/** One of the latest comments shown under the post. */
	public static class Comment {
		private String user_name;
		private String user_avatar;
		private String content;
		public String getUser_name() {
			return user_name;
		}
		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
		public String getUser_avatar() {
			return user_avatar;
		}
		public void setUser_avatar(String user_avatar) {
			this.user_avatar = user_avatar;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
	/** The forwarded post; fdelete 1 when it was deleted. */
	public static class ForwardData {
		private String fname;
		private String ftext;
		private List<String> fimage;
		private List<String> fsmall_img;
		/**
		 * Stays 0 unless set, so a forwarded post reads as not deleted by default.
		 */
		private int fdelete;
		public String getFname() {
			return fname;
		}
		public void setFname(String fname) {
			this.fname = fname;
		}
		public String getFtext() {
			return ftext;
		}
		public void setFtext(String ftext) {
			this.ftext = ftext;
		}
		public List<String> getFimage() {
			return fimage;
		}
		public void setFimage(List<String> fimage) {
			this.fimage = fimage;
		}
		public List<String> getFsmall_img() {
			return fsmall_img;
		}
		public void setFsmall_img(List<String> fsmall_img) {
			this.fsmall_img = fsmall_img;
		}
		public int getFdelete() {
			return fdelete;
		}
		public void setFdelete(int fdelete) {
			this.fdelete = fdelete;
		}
	}
}
