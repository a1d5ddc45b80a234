/*
 * Holds one member row as plain fields with getters and setters. id is a boxed Long and so stays
 * null until set, while level is an int that reads 0 when never set.
 */
package com.welmelio.sevenseconds.weijia.model;

/**
 * A member shown on a home's information page (weihome/homeData members).
 */
public class Model_family_information_member {
	private Long id;
	private String name;
	private String avatar_url;//头像
	private int level;//等级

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
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
}
