package com.baidu.location;

/**
 * Stand-in for Baidu location's request options, written for this app with only the members it
 * calls. Only the scan span (repeat interval) and whether POIs are wanted change what
 * {@link LocationClient} delivers; the other settings have nothing to act on here.
 */
public class LocationClientOption {

	/** Accuracy/power trade-off of the location request. */
	public enum LocationMode {
		Battery_Saving
	}

	int scanSpan;
	boolean isNeedLocationPoiList;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String type) {
	}

	/** Repeat interval in ms; below 1000 the location is given once. */
	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void setEnableSimulateGps(boolean enable) {
	}

	public void setIsNeedLocationDescribe(boolean need) {
	}

	public void setIsNeedLocationPoiList(boolean need) {
		isNeedLocationPoiList = need;
	}
}
