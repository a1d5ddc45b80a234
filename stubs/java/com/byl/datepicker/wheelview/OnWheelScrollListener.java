package com.byl.datepicker.wheelview;

/**
 * Replacement of the wheel date picker's scroll listener, written for this app: told when the user
 * starts and stops turning a {@link WheelView}.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
