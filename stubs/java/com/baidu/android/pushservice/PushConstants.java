package com.baidu.android.pushservice;

/**
 * Stand-in for Baidu push's constants, written for this app: the login type it starts push with.
 */
public class PushConstants {

	public static final int LOGIN_TYPE_API_KEY = 0;
}
