/*
 * Handler that turns HttpUtil's error messages into short toasts. Token failure and re-login show
 * a fixed "logged in elsewhere" text, and the other known error codes show msg.obj. Any other
 * what, including a caller's success code, is ignored, so subclasses override handleMessage and
 * call super for the errors.
 */
package com.welmelio.sevenseconds.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class MyHandler extends Handler {

	/**
	 * Used only to build the toast; a null context silences all toasts.
	 */
	private Context activity;
	private Intent intent;

	public MyHandler(Context context) {
		activity = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
	    case HttpUtil.TOKEN_FAILURE:
		// Ignores obj and shows the same fixed text as RE_LOGIN.
		showToast( "该账户在其他客户端登录，请重新登录");
				break;
		case HttpUtil.USER_NOT_EXIST:
			showToast(msg.obj.toString());
			break;
		case HttpUtil.FAILURE:
			showToast(msg.obj.toString());
			break;
		case HttpUtil.CODE_FAILURE:// 验证码验证失败
			showToast(msg.obj.toString());
			break;
		case HttpUtil.IS_REGISTERD: // 改手机已注册
			showToast(msg.obj.toString());
			break;
		case HttpUtil.SYSTEM_ERROR:
			showToast(msg.obj.toString());
			break;
		case HttpUtil.RE_LOGIN:// 缓存token失效，请求用户重新登录
			showToast("该账户在其他客户端登录，请重新登录");
			break;
		case HttpUtil.USER_WAS_DISABLED: // 用户被禁用
			showToast( msg.obj.toString());
			break;
		case HttpUtil.USER_PASSWORD_ERROR:
			showToast( msg.obj.toString());
			break;
		case HttpUtil.HAVE_BEEN_STAY:
			showToast(msg.obj.toString());
			break;
		}
	}

	/**
	 * One Toast is reused, so rapid errors replace the shown text instead of queueing several
	 * toasts.
	 */
	private Toast mToast;

	private void showToast(String msg) {
		// A null message or context shows nothing.
		if (msg != null && activity != null) {
			if (mToast == null) {
				mToast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
			} else {
				mToast.setText(msg);
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}
}
