package com.welmelio.sevenseconds.found;

import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.visibleTexts;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import org.json.JSONObject;

/** Steps shared by the 发现 tests: the hub from the main screen, other users and homes on the server. */
final class Found {
	private Found() {
	}

	/** From the main screen: the 发现 tab, then one of its tiles; returns the screen the tile opens. */
	static <T extends Activity> T openFromHub(MainActivity main, int tile, Class<T> cls) {
		tap(main, R.id.tv_01);
		waitFor(() -> main.findViewById(tile) != null);
		tap(main, tile);
		return next(cls);
	}

	/** Another user who builds a home of that name (as the build-home screen does); returns its login data. */
	static JSONObject owner(AppDriver app, String mobile, String home) throws Exception {
		return owner(app, mobile, home, "350200");
	}

	static JSONObject owner(AppDriver app, String mobile, String home, String cityCode) throws Exception {
		JSONObject u = app.account(mobile, "other1");
		app.post("system/addWeiHome/" + u.getString("token"), "{\"wei_nickname\":\"" + home
				+ "\",\"province_name\":\"福建\",\"city_name\":\"厦门\",\"city_code\":\"" + cityCode + "\",\"identity\":1,\"interest\":[]}");
		return u;
	}

	/** The first user follows the second (a follow is charm for the followed one's home). */
	static void follow(AppDriver app, JSONObject from, JSONObject to) throws Exception {
		app.post("weihome/attentionUser/" + from.getString("token") + "/" + to.getLong("user_id"), "{}");
	}

	/** Scrolls the screen's list to its end; whether it then shows the text. */
	static boolean listShows(Activity a, String text) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.root_list)).getRefreshableView();
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		return shows(lv, text);
	}

	/** Whether a row of the screen's pull list (listId) shows the text, laid out or not. */
	static boolean rowShows(Activity a, int listId, String text) {
		ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			if (shows(lv.getAdapter().getView(i, null, lv), text)) {
				return true;
			}
		}
		return false;
	}

	static boolean shows(View root, String text) {
		return visibleTexts(root).contains(text);
	}
}
