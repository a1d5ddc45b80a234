/*
 * Integer result codes for requests and local operations, with helpers to classify them. Values
 * are 0, 4096, -4096, 12288 and 8192; CODE_NO_MORE also equals 0.
 */
package com.welmelio.sevenseconds.app;

/**
 *  通讯接口/操作返回值代码定义
 */
public class ReturnCode {
	
	/** 请求成功 */
	public static final int CODE_SUCCESS = 0;

	/** 无更多数据 */
	public static final int CODE_NO_MORE = 0;

	/** 无有效网络 */
	public static final int CODE_OFF_NETWORK = 1 << 12;

	/** 请求的本地操作已取消*/
	public static final int RS_GESTURE_CANCEL = -1 << 12;

	/** 空数据 */
	public static final int CODE_EMPTY_ERROR = 3 << 12;
	
	/** 本地无更多数据 */
	public static final int RS_LOCAL_NO_MORE_DATA = 2 << 12;	
	
	
	
	/**
	 * Code是否为“空数据”
	 * @param code
	 */
	public static boolean isEmptyCode (int code) {
		// Two distinct codes, 12288 and 8192, both count as empty.
		return code == CODE_EMPTY_ERROR || code == RS_LOCAL_NO_MORE_DATA;
	}
	
	/**
	 * Code是否为“操作成功”
	 * @param code
	 * @return
	 */
	public static boolean isSuccess (int code)  {
		// Because CODE_NO_MORE is also 0, it passes this check too.
		return code == CODE_SUCCESS;
	}
	
}
