package com.welmelio.sevenseconds.mainscreen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.utils.Tools;
import java.util.Base64;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Other users made through the backend's paths as their own app would, and view lookups of the main screen. */
final class Screens {
	private Screens() {
	}

	/** Registers and logs in another user with the given nickname; returns {token, id}. */
	static String[] user(AppDriver app, String mobile, String nickname) throws Exception {
		int codeId = app.post("system/sendVerifyCode", "{\"type\":0,\"mobile\":\"" + mobile + "\"}").getInt("code_id");
		String pw = Tools.getMD5Str("pw" + mobile);
		app.post("system/register", "{\"mobile\":\"" + mobile + "\",\"password\":\"" + pw + "\",\"code_id\":" + codeId
				+ ",\"code\":\"" + app.server.lastCode(mobile) + "\",\"invite_code\":\"\",\"channel\":1}");
		JSONObject d = app.post("system/login", "{\"type\":1,\"mobile\":\"" + mobile + "\",\"password\":\"" + pw + "\"}")
				.getJSONObject("data");
		String token = d.getString("token");
		app.post("usercenter/updateUserInfo/" + token, "{\"nickname\":\"" + nickname + "\"}");
		return new String[] {token, d.getString("user_id")};
	}

	/** A post with one uploaded picture, as SendService publishes it. */
	static void publish(AppDriver app, String token, String text) throws Exception {
		String img = Base64.getEncoder().encodeToString(new byte[] {1, 2, 3, 4});
		String url = app.post("system/uploadTmpImg/" + token, "{\"img\":\"" + img + "\"}").getString("tmp_url");
		app.post("weihome/addDynamic/" + token, "{\"content\":\"" + text + "\",\"imgs\":[\"" + url
				+ "\"],\"timetree\":1,\"anonymous\":1,\"record_date\":\"2016-03-05-03-07-09\",\"record_type\":1,"
				+ "\"record_objId\":[],\"view_type\":1,\"view_objId\":[],\"adcode\":\"\",\"adname\":\"\",\"tags\":[]}");
	}

	/** The visible row of the list that shows the text, or null. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppDriver.visibleTexts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		return null;
	}

	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits until the app starts an activity of the class; its intent, the screen not opened. */
	static Intent startedOf(Class<?> cls) {
		Intent[] got = new Intent[1];
		AppDriver.waitFor(() -> {
			Intent i = started();
			if (i != null && i.getComponent().getClassName().equals(cls.getName()))
				got[0] = i;
			return got[0] != null;
		});
		return got[0];
	}

	/** A chat message from one user to another, as ChatActivity sends it. */
	static void say(AppDriver app, String token, String toId, String text) throws Exception {
		app.post("usercenter/addPrivateMessage/" + token + "/0/" + toId, "{\"content\":\"" + text + "\"}");
	}

	/** Logs in a registered user through the login screen: the main screen it opens. */
	static com.welmelio.sevenseconds.weijia.activity.MainActivity login(String mobile) {
		com.welmelio.sevenseconds.login.activity.Activity_login login = org.robolectric.Robolectric
				.buildActivity(com.welmelio.sevenseconds.login.activity.Activity_login.class).setup().get();
		AppDriver.type(login, com.welmelio.sevenseconds.R.id.et_phone, mobile);
		AppDriver.type(login, com.welmelio.sevenseconds.R.id.et_password, "pw" + mobile);
		AppDriver.tap(login, com.welmelio.sevenseconds.R.id.btn_login);
		return AppDriver.next(com.welmelio.sevenseconds.weijia.activity.MainActivity.class);
	}

	/** The view of the tab the main screen shows (the others are hidden). */
	static View shown(android.app.Activity main) {
		ViewGroup fl = main.findViewById(com.welmelio.sevenseconds.R.id.fl);
		for (int i = 0; i < fl.getChildCount(); i++)
			if (fl.getChildAt(i).getVisibility() == View.VISIBLE)
				return fl.getChildAt(i);
		return null;
	}

}
