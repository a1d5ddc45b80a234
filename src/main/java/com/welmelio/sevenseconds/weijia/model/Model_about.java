/*
 * Plain bean for a user's profile summary: a slogan, a count of dynamic posts, and the
 * registration time kept as the server's string.
 */
package com.welmelio.sevenseconds.weijia.model;

public class Model_about {
	private String slogan;//个性签名
	private int dynamic_num;//动态数量
	private String reg_time;//注册时间
	public int getDynamic_num() {
		return dynamic_num;
	}
	public void setDynamic_num(int dynamic_num) {
		this.dynamic_num = dynamic_num;
	}
	public String getReg_time() {
		return reg_time;
	}
	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
}
