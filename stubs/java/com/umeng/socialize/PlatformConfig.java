package com.umeng.socialize;

/**
 * Stand-in for Umeng's platform configuration, written for this app: the app keys it registers
 * are not used, since no platform SDK is contacted.
 */
public class PlatformConfig {

	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setQQZone(String appId, String appKey) {
	}
}
