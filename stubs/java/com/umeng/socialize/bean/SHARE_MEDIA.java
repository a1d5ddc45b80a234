package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's platform list, written for this app: the platforms it logs in with and
 * shares to.
 */
public enum SHARE_MEDIA {
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
