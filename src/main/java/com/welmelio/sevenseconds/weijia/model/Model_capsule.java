/*
 * Plain bean for a time capsule entry: its id, an integer view status and an open time kept as a
 * string, read and written through getters and setters.
 */
package com.welmelio.sevenseconds.weijia.model;

public class Model_capsule {
	private int id;
	private int view_status;//时光胶囊状态
	private String open_time;//开启时间
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getView_status() {
		return view_status;
	}
	public void setView_status(int view_status) {
		this.view_status = view_status;
	}
	public String getOpen_time() {
		return open_time;
	}
	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

}
