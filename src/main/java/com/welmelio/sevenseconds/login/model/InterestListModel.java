package com.welmelio.sevenseconds.login.model;

/**
 * An interest a new home can pick (system/getInterestList row): id and name.
 */
public class InterestListModel {
	private int id;
	private String name;//兴趣名称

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
}
