package com.welmelio.sevenseconds.weijia.model;

/**
 * A tag chosen for a new post; sent as {id, name} in addDynamic's tags.
 */
public class Model_ChooseTagList {
	private int id;
	private String name;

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
