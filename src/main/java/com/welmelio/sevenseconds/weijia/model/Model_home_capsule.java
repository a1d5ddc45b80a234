/*
 * Holds one member's capsule summary as plain fields with getters and setters and no logic.
 * view_num and capsule_num are separate counters. Nothing here keeps them consistent with each
 * other or with the capsule list, which holds only the latest received ones.
 */
package com.welmelio.sevenseconds.weijia.model;

import java.util.List;

/**
 * A home member's time capsules (capsule/getHomeCapsuleList row): counts and the latest received.
 */
public class Model_home_capsule {
	private int id;//成员id
	private int virtual;//1 宝宝(虚拟用户)
	private String avatar_url;//头像
	private String nickname;
	private int level;//等级
	/**
	 * The unopened count is capsule_num minus view_num: for example, 5 received and 2 opened
	 * leaves 3. Nothing here keeps view_num at or below capsule_num.
	 */
	private int view_num;//已开启数
	private int capsule_num;//收到的总数
	/**
	 * getCapsule returns this list itself rather than a copy.
	 */
	private List<Model_capsule> capsule;//最近收到的时光胶囊

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getVirtual() {
		return virtual;
	}
	public void setVirtual(int virtual) {
		this.virtual = virtual;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getView_num() {
		return view_num;
	}
	public void setView_num(int view_num) {
		this.view_num = view_num;
	}
	public int getCapsule_num() {
		return capsule_num;
	}
	public void setCapsule_num(int capsule_num) {
		this.capsule_num = capsule_num;
	}
	public List<Model_capsule> getCapsule() {
		return capsule;
	}
	public void setCapsule(List<Model_capsule> capsule) {
		this.capsule = capsule;
	}
}
