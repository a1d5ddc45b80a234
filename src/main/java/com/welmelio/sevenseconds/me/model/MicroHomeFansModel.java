package com.welmelio.sevenseconds.me.model;

/**
 * A home fans group (usercenter/getFansGroupList row): the home and how many people are in it.
 */
public class MicroHomeFansModel {
	private long id;//微家id
	private String name;//群组名称
	private String icon;//群组头像
	private int num;//群组人数

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
