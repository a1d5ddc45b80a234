/*
 * Tests the start job under Robolectric. Each test gets a fresh AppDriver, with its own backend
 * and a reset user cache, which is closed afterwards. registerThroughApp is shared with StartApp:
 * it walks splash, login and register and returns the login screen that registration opens.
 */
package com.welmelio.sevenseconds;

import static com.welmelio.sevenseconds.AppDriver.toast;
import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import com.welmelio.sevenseconds.activity.LaunchActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.login.activity.Activity_register;
import com.welmelio.sevenseconds.utils.Tools;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start job: splash, register through the app, log in, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		// A new backend per test, plus AppDriver's reset of the UserCache singleton, keeps
		// accounts and preferences from leaking between tests.
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** From the splash screen: registers mobile/password through Activity_register; returns the login screen it opens. */
	static Activity_login registerThroughApp(AppDriver app, String mobile, String password) {
		// The splash opens login on its own; next waits for that start while running the looper's
		// delayed tasks.
		Robolectric.buildActivity(LaunchActivity.class).setup();
		Activity_login login = next(Activity_login.class);
		tap(login, R.id.tv_register);
		Activity_register register = next(Activity_register.class);
		type(register, R.id.et_phone, mobile);
		tap(register, R.id.svb_testgetcode);
		// Waiting for the success toast means the backend has answered the code request, so
		// lastCode has a code to return.
		toast("获取验证码成功");
		type(register, R.id.et_verification_code, app.server.lastCode(mobile));
		type(register, R.id.et_password, password);
		((CheckBox) register.findViewById(R.id.cb)).setChecked(true);
		// The terms checkbox is ticked just above.
		tap(register, R.id.btn_register);
		return next(Activity_login.class);
	}

	@Test
	public void registeredUserLogsInToTheMainScreen() {
		Activity_login login = registerThroughApp(app, "13800000001", "secret1");
		type(login, R.id.et_phone, "13800000001");
		type(login, R.id.et_password, "secret1");
		tap(login, R.id.btn_login);
		MainActivity main = next(MainActivity.class);
		// After a real login the cache must record that this is not the first login. It must also
		// hold a token other than the literal "token".
		assertEquals(false, UserCache.getInstance(main).getIsFirstLogin());
		assertEquals(false, "token".equals(UserCache.getInstance(main).getToken()));
	}

	@Test
	public void leavingTheSplashWithinThreeSecondsAndComingBackStillOpensLogin() {
		ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class).setup();
		// Pausing and stopping the splash, then idling 5 s, lets its three-second delay pass while
		// it is in the background. After restart it must still open login.
		splash.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		splash.restart();
		next(Activity_login.class);
	}

	@Test
	public void qqSignInOpensTheMainScreen() {
		// These properties are set only for this test and cleared in finally, so later tests in
		// the same JVM do not see them.
		System.setProperty("umeng.installed", "QQ");
		System.setProperty("umeng.account", "qq-openid-1");
		try {
			Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
			tap(login, R.id.iv_qq);
			next(MainActivity.class);
		} finally {
			System.clearProperty("umeng.installed");
			System.clearProperty("umeng.account");
		}
	}

	@Test
	public void aLoginElsewhereEndsTheSessionAndAnUnreachableServerIsReported() throws Exception {
		MainActivity main = app.signIn("13800000003", "secret4");
		// A second login for the same account, sent straight to the backend, ends the app's
		// session. The next authenticated request from the main screen is then answered with the
		// logged-elsewhere message.
		app.post("system/login", "{\"mobile\":\"13800000003\",\"password\":\"" + Tools.getMD5Str("secret4")
				+ "\",\"type\":1,\"account\":\"\"}");
		tap(main, R.id.tv_message);
		toast("该用户在其他地方登录，请重新登录");

		// With the backend stopped, a login attempt must fail with the network error toast.
		app.server.stop();
		Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
		type(login, R.id.et_phone, "13800000003");
		type(login, R.id.et_password, "secret4");
		tap(login, R.id.btn_login);
		toast("网络异常，请重试");
	}
}
