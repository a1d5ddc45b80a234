/*
 * Holds one time-tree post with full-size and thumbnail image URLs. Adapter_timetree_lv shows the
 * day part of record_date and the first small_img entry.
 */
package com.welmelio.sevenseconds.weijia.model;

import java.util.List;

/**
 * A time tree (纪念日) post (weihome/timeTree row), in the post list form.
 */
public class Model_Time_Tree_lv {
	/**
	 * Boxed, so an id that was never set stays null.
	 */
	private Long id;
	private String text;//内容
	private List<String> image;//图片
	private List<String> small_img;//缩略图
	private String record_date;//纪念日期

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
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
	public String getRecord_date() {
		return record_date;
	}
	public void setRecord_date(String record_date) {
		this.record_date = record_date;
	}
}
