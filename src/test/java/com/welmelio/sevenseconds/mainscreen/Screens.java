package com.welmelio.sevenseconds.mainscreen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.welmelio.sevenseconds.AppDriver;
import java.util.Base64;

/** Posts and messages made through the backend's paths as their own app would, and view lookups of the main screen. */
final class Screens {
	private Screens() {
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

	/** A chat message from one user to another, as ChatActivity sends it. */
	static void say(AppDriver app, String token, String toId, String text) throws Exception {
		app.post("usercenter/addPrivateMessage/" + token + "/0/" + toId, "{\"content\":\"" + text + "\"}");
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
