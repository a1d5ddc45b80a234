package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu location's result, written for this app with only the members it calls: the
 * address of a location and how it was found (Baidu's result codes).
 */
public class BDLocation {

	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final int locType;
	private final String province;
	private final String city;
	private final String cityCode;
	private final List<Poi> poiList;

	BDLocation(int locType, String province, String city, String cityCode, List<String> poiNames) {
		this.locType = locType;
		this.province = province;
		this.city = city;
		this.cityCode = cityCode;
		if (poiNames == null) {
			poiList = null;
		} else {
			poiList = new ArrayList<Poi>();
			for (String name : poiNames) {
				poiList.add(new Poi(name));
			}
		}
	}

	public int getLocType() {
		return locType;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	/** The places near the location, or null when none were asked for or found. */
	public List<Poi> getPoiList() {
		return poiList;
	}
}
