package com.welmelio.sevenseconds.me;

import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.waitFor;

import android.app.Activity;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.me.activity.MineActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;

/** Steps shared by the "我" tests: the profile hub from the main screen, and what a screen shows. */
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

	/** Taps what shows exactly that text on the screen, as a person would. */
	static void tapText(Activity a, String text) {
		AppDriver.tapText(a.getWindow().getDecorView(), text);
	}

	static boolean shows(Activity a, String text) {
		return AppDriver.visibleTexts(a.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
	}
}
