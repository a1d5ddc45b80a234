package com.welmelio.sevenseconds.model;

/**
 * One entry of the province/city/county tables: its area code (type) and name.
 */
public class Model_Type {

	public String type;
	public String name;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
