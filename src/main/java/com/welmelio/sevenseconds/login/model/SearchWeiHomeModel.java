/*
 * Data holder for one home returned by search. id, icon, nickName, home_num, slogan, is_attention
 * and small_img have both getters and setters. create_day, adcode, city_name and province_name
 * have only setters, so they can be filled but not read through this class.
 */
package com.welmelio.sevenseconds.login.model;

import java.util.List;

/**
 * A home found by search (system/searchWeiHome row); small_img holds its latest thumbnails.
 */
public class SearchWeiHomeModel {
	/**
	 * A boxed Long, so it is null until set, whereas the int is_attention defaults to 0.
	 */
	private Long id;
	private String icon;//微家头像
	private String nickName;//微家名称, JSON key nickname
	private String home_num;//门号
	private String slogan;//微家签名
	private String create_day;//创建日期
	private String adcode;//城市编码
	private String city_name;
	private String province_name;
	private int is_attention;//0 未关注 1 已关注
	/**
	 * Null until setSmall_img is called; callers of getSmall_img must allow for that.
	 */
	private List<String> small_img;//最新照片缩略图

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getHome_num() {
		return home_num;
	}
	public void setHome_num(String home_num) {
		this.home_num = home_num;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	public void setCreate_day(String create_day) {
		this.create_day = create_day;
	}
	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
	public int getIs_attention() {
		return is_attention;
	}
	public void setIs_attention(int is_attention) {
		this.is_attention = is_attention;
	}
	public List<String> getSmall_img() {
		return small_img;
	}
	public void setSmall_img(List<String> small_img) {
		this.small_img = small_img;
	}
}
