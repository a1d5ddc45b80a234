package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng's platform configuration, written for this app: records the app keys the
 * app registers for each platform (no platform SDK is contacted).
 */
public class PlatformConfig {

	static final Map<SHARE_MEDIA, String[]> configs = new HashMap<SHARE_MEDIA, String[]>();

	public static void setWeixin(String appId, String appSecret) {
		configs.put(SHARE_MEDIA.WEIXIN, new String[] { appId, appSecret });
		configs.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[] { appId, appSecret });
	}

	public static void setQQZone(String appId, String appKey) {
		configs.put(SHARE_MEDIA.QQ, new String[] { appId, appKey });
		configs.put(SHARE_MEDIA.QZONE, new String[] { appId, appKey });
	}
}
