package com.welmelio.sevenseconds.weijia.model;

/**
 * A hot word (xiuxiu/getHotList row).
 */
public class Model_getHotList {
	private String text;

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
