package com.welmelio.sevenseconds.weijia.model;

/**
 * A tag of a home or user (weihome/getTagList row); site is its place in the order.
 */
public class Model_TagList {
	private int id;
	private String name;
	private int site;//排序

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSite() {
		return site;
	}
	public void setSite(int site) {
		this.site = site;
	}
}
