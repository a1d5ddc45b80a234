/*
 * Holds one member row as plain fields with getters and setters and no checks, so out-of-range
 * codes are stored exactly as given.
 */
package com.welmelio.sevenseconds.weijia.model;

/**
 * A member of a home (weihome/memberList row).
 */
public class Model_member {
	private int id;
	private String nickName;
	private String avatar_url;//头像
	private String slogan;//签名
	/**
	 * An int that reads 0 when never set, and 0 matches none of the listed codes.
	 */
	private int family_identity;//1 男主人 2 女主人 3 宝宝
	/**
	 * A String, so a missing value is null rather than one of the three letters. Compare it with
	 * equals, not ==.
	 */
	private String gender;//M/F/N
	/**
	 * Kept as the text it arrives as; nothing here parses it into a time.
	 */
	private String nearest_time;//最近登录
	private int dynamic_count;//动态数
	private int charm_level;//魅力等级

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	public int getFamily_identity() {
		return family_identity;
	}
	public void setFamily_identity(int family_identity) {
		this.family_identity = family_identity;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getNearest_time() {
		return nearest_time;
	}
	public void setNearest_time(String nearest_time) {
		this.nearest_time = nearest_time;
	}
	public int getDynamic_count() {
		return dynamic_count;
	}
	public void setDynamic_count(int dynamic_count) {
		this.dynamic_count = dynamic_count;
	}
	public int getCharm_level() {
		return charm_level;
	}
	public void setCharm_level(int charm_level) {
		this.charm_level = charm_level;
	}
}
