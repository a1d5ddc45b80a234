package com.welmelio.sevenseconds.weijia.model;

import java.util.List;

/**
 * A year of the time tree axis with its months ("yyyy-MM").
 */
public class ModelTimefusion {
	private String year;
	private List<String> month;//yyyy-MM

	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public List<String> getMonth() {
		return month;
	}
	public void setMonth(List<String> month) {
		this.month = month;
	}
}
