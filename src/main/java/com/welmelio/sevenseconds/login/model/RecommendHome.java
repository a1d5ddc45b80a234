/*
 * Plain data holder for one recommended home: seven fields, each with a getter and a setter, and
 * no other logic.
 */
package com.welmelio.sevenseconds.login.model;

import java.util.List;

/**
 * A recommended home (system/recommendHome row); imgs are its latest photos, is_attention 1 when followed.
 */
public class RecommendHome {
	private int id;
	private String icon;//微家头像
	private String nickname;//微家名称
	private String slogan;//微家签名
	/**
	 * An int that stays 0 until set, as does is_attention.
	 */
	private int charm_level;//魅力等级
	private int is_attention;//0 未关注 1 已关注
	/**
	 * Stays null until setImgs is called, so readers of getImgs must allow for null.
	 */
	private List<String> imgs;//照片墙

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	public int getCharm_level() {
		return charm_level;
	}
	public void setCharm_level(int charm_level) {
		this.charm_level = charm_level;
	}
	public int getIs_attention() {
		return is_attention;
	}
	public void setIs_attention(int is_attention) {
		this.is_attention = is_attention;
	}
	public List<String> getImgs() {
		return imgs;
	}
	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}
}
