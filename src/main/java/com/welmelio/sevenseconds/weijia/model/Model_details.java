/*
 * Holds the detail of one post: author fields, content, full-size and thumbnail image URLs, record
 * time, place, comment and praise counts, the viewer's praise flag, a share link and a source post
 * id. It has plain fields with getters and setters. Nothing is computed or checked here, so each
 * value stays as it was set.
 */
package com.welmelio.sevenseconds.weijia.model;

import java.util.List;

/**
 * A post as weihome/getDynamicDetail sends it (author nick_name/photo, content, images).
 */
public class Model_details {
	/**
	 * Boxed Long, so an author id that was never set is null, and unboxing it would throw.
	 */
	private Long user_id;//作者id
	private String nick_name;//作者昵称
	private String photo;//作者头像
	private String slogan;//作者签名
	private String content;//内容
	private List<String> images;//图片
	private List<String> small_img;//缩略图
	private String record_date;//记录时间
	private String adname;//地点
	/**
	 * Primitive, so a count that was never set reads as 0.
	 */
	private int comment_num;
	private int praise_num;
	/**
	 * Kept as an int rather than a boolean; a flag that was never set reads as 0.
	 */
	private int isLiked;//0 未赞 1 已赞
	private String share_url;//分享链接
	/**
	 * Boxed, so a source id that was never set is null, which differs from the 0 the note gives
	 * for an original post.
	 */
	private Long sourceId;//0 原创, 否则被转发的帖子

	public Long getUser_id() {
		return user_id;
	}
	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<String> getImages() {
		return images;
	}
	public void setImages(List<String> images) {
		this.images = images;
	}
	public List<String> getSmall_img() {
		return small_img;
	}
	public void setSmall_img(List<String> small_img) {
		this.small_img = small_img;
	}
	public String getRecord_date() {
		return record_date;
	}
	public void setRecord_date(String record_date) {
		this.record_date = record_date;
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
	public int getIsLiked() {
		return isLiked;
	}
	public void setIsLiked(int isLiked) {
		this.isLiked = isLiked;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public Long getSourceId() {
		return sourceId;
	}
	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}
}
