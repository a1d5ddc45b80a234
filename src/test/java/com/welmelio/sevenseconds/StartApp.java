/*
 * Starts the app against a fresh backend through AppDriver and shows the splash screen. It then
 * registers the given number through the app's own screens using the shared StartTest helper, logs
 * in, and prints each screen's visible texts on the way. The try-with-resources stops the backend
 * when the run ends, even on failure.
 */
package com.welmelio.sevenseconds;

import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.type;

import android.app.Activity;
import com.welmelio.sevenseconds.activity.LaunchActivity;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (README): the replacement backend, then LaunchActivity under Robolectric; registers
 * -Dmobile/-Dpassword through the app, logs in, and prints what each screen shows on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void run() throws Exception {
		String mobile = System.getProperty("mobile", "13900000000");
		String password = System.getProperty("password", "123456");
		try (AppDriver app = new AppDriver()) {
			// This splash is printed right after setup. registerThroughApp builds its own
			// LaunchActivity to continue the flow.
			show(Robolectric.buildActivity(LaunchActivity.class).setup().get());
			Activity_login login = StartTest.registerThroughApp(app, mobile, password);
			show(login);
			type(login, R.id.et_phone, mobile);
			type(login, R.id.et_password, password);
			tap(login, R.id.btn_login);
			// next waits, driving the main looper, until the login screen starts MainActivity.
			show(next(MainActivity.class));
		}
	}

	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + " ==");
		// Texts come depth-first from the window's decor view, so they follow layout order; empty
		// texts and hidden subtrees are left out.
		for (String text : AppDriver.visibleTexts(a.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
