package com.welmelio.sevenseconds.capsule;

import static com.welmelio.sevenseconds.AppDriver.popup;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.byl.datepicker.wheelview.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import java.util.Map;
import org.json.JSONObject;

/** Users and homes made through the backend's paths as their own app would, and the gestures of the capsule screens. */
final class CapsuleFlow {
	private CapsuleFlow() {
	}

	/** Registers and logs in a user through the server paths (password "pw" + mobile); returns {token, id}. */
	static String[] user(AppDriver app, String mobile) throws Exception {
		JSONObject d = app.account(mobile, "pw" + mobile);
		return new String[] {d.getString("token"), d.getString("user_id")};
	}

	/** A home built by the first user, joined by the second (applied and approved): {owner, member} as {token, id}. */
	static String[][] family(AppDriver app, String ownerMobile, String ownerNick, String memberMobile, String memberNick)
			throws Exception {
		String[] owner = user(app, ownerMobile), member = user(app, memberMobile);
		long home = app.post("system/addWeiHome/" + owner[0], "{\"nickname\":\"" + ownerNick + "\",\"wei_nickname\":\"家"
				+ ownerMobile + "\",\"identity\":1,\"wedding_day\":\"\",\"interest\":[],\"province_name\":\"\",\"city_name\":\"\",\"city_code\":\"\"}")
				.getLong("home_id");
		app.post("system/applyJoinHome/" + member[0], "{\"home_id\":" + home + ",\"identity\":2,\"nickname\":\""
				+ memberNick + "\",\"reason\":\"\"}");
		long apply = app.server.store.homeApplies.get(app.server.store.homeApplies.size() - 1).id;
		app.post("system/auditHomeApply/" + owner[0], "{\"record_id\":" + apply + ",\"audit\":1}");
		return new String[][] {owner, member};
	}

	/** A capsule sent through capsule/addCapsule as SendTimeBoxActivity sends it. */
	static void capsule(AppDriver app, String token, String to, String title, String content, String openTime)
			throws Exception {
		app.post("capsule/addCapsule/" + token, "{\"receiver_id\":" + to + ",\"title\":\"" + title + "\",\"content\":\""
				+ content + "\",\"imgs\":[],\"open_time\":\"" + openTime + "\"}");
	}

	/** Logs in through the login screen: the main screen, once it has the home's member list. */
	static MainActivity login(String mobile) {
		MainActivity main = AppDriver.logIn(mobile, "pw" + mobile);
		waitFor(() -> ((com.welmelio.sevenseconds.app.MyApp) main.getApplication()).getMemberList() != null);
		return main;
	}

	/** The 我的 tab of the main screen. */
	static View mine(MainActivity main) {
		tap(main, R.id.tv_mine);
		ViewGroup fl = main.findViewById(R.id.fl);
		for (int i = 0; i < fl.getChildCount(); i++)
			if (fl.getChildAt(i).getVisibility() == View.VISIBLE)
				return fl.getChildAt(i);
		throw new AssertionError("no tab shown");
	}

	static ListView list(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The app's own adapter of a pull-to-refresh list, without the refresh header. */
	static android.widget.ListAdapter rows(ListView list) {
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The row of the list that shows the text once it is there. */
	static View row(ListView list, String text) {
		View[] found = new View[1];
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++)
				if (AppDriver.visibleTexts(list.getChildAt(i)).contains(text))
					found[0] = list.getChildAt(i);
			return found[0] != null;
		});
		return found[0];
	}

	/** Taps a row of a pull-to-refresh list; its position counts the refresh header as row 0. */
	static void tapRow(ListView list, View row) {
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** In the open recipient popup of the send screen, picks the name. */
	static void pickRecipient(String name) {
		ListView names = popup().findViewById(R.id.listView1);
		waitFor(() -> names.getAdapter() != null);
		for (int i = 0; i < names.getAdapter().getCount(); i++)
			if (name.equals(((Map<?, ?>) names.getAdapter().getItem(i)).get("tv"))) {
				names.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no recipient " + name + " in " + names.getAdapter().getCount());
	}

	/** Drags the year wheel of the open date popup up by the given number of years. */
	static void dragYears(int years) {
		dragWheel(R.id.year, years);
	}

	/** Drags a wheel of the open date popup up by the given number of items. */
	static void dragWheel(int id, int items) {
		WheelView wheel = popup().findViewById(id);
		float step = (int) (36 * wheel.getResources().getDisplayMetrics().density);
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 600 }, { MotionEvent.ACTION_MOVE, 600 - step * items - 2 },
				{ MotionEvent.ACTION_UP, 600 - step * items - 2 } })
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 10, e[1], 0));
	}
}
