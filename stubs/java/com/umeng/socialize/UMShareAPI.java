package com.umeng.socialize;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng's login entry, written for this app with only the members it calls. No
 * platform app is reached: a platform counts as installed when it is named in the system property
 * umeng.installed (comma list, e.g. "QQ,WEIXIN"; none by default), and authorisation completes on
 * the main thread with the account id of the system property umeng.account, or is cancelled when
 * that is unset.
 */
public class UMShareAPI {

	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_GET_PROFILE = 2;

	private static UMShareAPI instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		String installed = System.getProperty("umeng.installed", "");
		return Arrays.asList(installed.split("\\s*,\\s*")).contains(platform.name());
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_AUTHORIZE, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_GET_PROFILE, listener);
	}

	/** Nothing to hand on: no platform activity is ever started. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		final String account = System.getProperty("umeng.account", "");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (account.length() == 0) {
					listener.onCancel(platform, action);
				} else {
					Map<String, String> data = new HashMap<String, String>();
					data.put("openid", account);
					data.put("uid", account);
					listener.onComplete(platform, action, data);
				}
			}
		});
	}
}
