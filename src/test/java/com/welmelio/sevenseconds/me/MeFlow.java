package com.welmelio.sevenseconds.me;

import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.waitFor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.me.activity.MineActivity;
import com.welmelio.sevenseconds.utils.Tools;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import org.json.JSONObject;

/** Steps shared by the "我" tests: the profile hub from the main screen, and other users on the server. */
final class MeFlow {
	private MeFlow() {
	}

	/** Signs in through the login screen, opens the 我的 tab and its profile hub. */
	static MineActivity openMine(AppDriver app, String mobile) throws Exception {
		return openMine(app.signIn(mobile, "secret1"));
	}

	/** From the main screen: the 我的 tab and its profile hub. */
	static MineActivity openMine(MainActivity main) {
		tap(main, R.id.tv_mine);
		waitFor(() -> main.findViewById(R.id.tv_user_info) != null);
		main.findViewById(R.id.tv_user_info).performClick();
		return next(MineActivity.class);
	}

	/** Another user, registered and logged in on the server as the app does; returns its login data (token, user_id). */
	static JSONObject other(AppDriver app, String mobile) throws Exception {
		int codeId = app.post("system/sendVerifyCode", "{\"type\":0,\"mobile\":\"" + mobile + "\"}").getInt("code_id");
		String pw = Tools.getMD5Str("other1");
		app.post("system/register", "{\"mobile\":\"" + mobile + "\",\"password\":\"" + pw + "\",\"code_id\":" + codeId
				+ ",\"code\":\"" + app.server.lastCode(mobile) + "\",\"invite_code\":\"\",\"channel\":1}");
		return app.post("system/login", "{\"type\":1,\"mobile\":\"" + mobile + "\",\"password\":\"" + pw + "\"}")
				.getJSONObject("data");
	}

	/** Taps what shows that text as a person would: the view itself, the clickable view holding it, or its list row. */
	static void tapText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no view shows " + text);
		}
		while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (!v.hasOnClickListeners() && v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int pos = list.getPositionForView(v);
			list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		} else {
			v.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static boolean shows(Activity a, String text) {
		return AppDriver.visibleTexts(a.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
	}
}
