/*
 * Shares to the platform matching a tapped row of the share menu and reports the result as a
 * toast. action maps the row id to a platform and attaches the result listener. recommend fills
 * title and text with the app name, while share adds an image built from the icon string and a
 * target link.
 */
package com.welmelio.sevenseconds.common;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.welmelio.sevenseconds.R;

/**
 * 分享菜单(activity_share)的平台行：分享到该行的平台，结果用Toast告知
 */
public class UmengShareUtils {

	/** 推荐给好友：分享应用的名字 */
	public static void recommend(Activity activity, int rowId) {
		String name = activity.getString(R.string.app_name);
		// Title and text are both the app name, and no media or link is attached.
		action(activity, rowId).withTitle(name).withText(name).share();
	}

	/** 分享个人或微家的主页：名字、签名、头像和主页链接 */
	public static void share(Activity activity, int rowId, String name, String slogan, String icon, String url) {
		action(activity, rowId).withTitle(name).withText(slogan).withMedia(new UMImage(activity, icon))
				.withTargetUrl(url).share();
	}

	private static ShareAction action(Activity activity, int rowId) {
		// Any row id not listed below, including unknown ones, shares to QZONE.
		SHARE_MEDIA platform = SHARE_MEDIA.QZONE;// rlyt_share_Q_ZONE
		switch (rowId) {
		case R.id.rlyt_share_sina:
			platform = SHARE_MEDIA.SINA;
			break;
		case R.id.rlyt_share_wechat:
			platform = SHARE_MEDIA.WEIXIN;
			break;
		case R.id.rlyt_share_pengyouquan:
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		case R.id.rlyt_share_QQ:
			platform = SHARE_MEDIA.QQ;
			break;
		}
		// Each share gets a fresh listener bound to the calling activity.
		return new ShareAction(activity).setPlatform(platform).setCallback(listener(activity));
	}

	/** 分享结果用Toast告知 */
	public static UMShareListener listener(final Activity activity) {
		return new UMShareListener() {
			@Override public void onResult(SHARE_MEDIA platform) {
				// The toast begins with the platform enum's string form.
				Toast.makeText(activity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			}

			@Override public void onError(SHARE_MEDIA platform, Throwable t) {
				Toast.makeText(activity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			}

			@Override public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(activity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
			}
		};
	}
}
