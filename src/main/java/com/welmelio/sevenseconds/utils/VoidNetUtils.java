package com.welmelio.sevenseconds.utils;

import android.content.Context;

import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

/**
 * Requests whose answer the caller does not wait for; it updates its own row at once.
 */
public class VoidNetUtils {

	/**
	 * Toggles the signed-in user's praise on a dynamic. Nothing is sent without a token.
	 */
	public static void praiseDynamic(Context context, long id) {
		String token = UserCache.getInstance(context).getToken();
		if (token != null) {
			NetUtil.getInstance().sendPost(context, "weihome/praiseDynamic/" + token + "/" + id, null,
					new MyJsonHttpResponseHandler(context));
		}
	}
}
