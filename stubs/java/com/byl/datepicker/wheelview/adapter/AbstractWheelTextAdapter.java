package com.byl.datepicker.wheelview.adapter;

/**
 * Replacement of the wheel date picker's text adapter base, written for this app: the number of
 * items of a wheel, the text of each and the colour it is drawn in.
 */
public abstract class AbstractWheelTextAdapter {

	private int textColor = 0xFF585858;

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
