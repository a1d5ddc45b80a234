/*
 * Drives the account screens in Robolectric against the in-process server held by AppDriver, then
 * checks both what the screens show and what app.server.store recorded. Each test types into
 * fields and taps views through the AppDriver helpers and takes the screen a tap opens with next.
 * Messages are read through toast or straight from ShadowToast. Registration, password reset and
 * password change each get one test for the success path and one for the inputs that must be
 * refused. Stored passwords are compared with Tools.getMD5Str of the plain text, because that is
 * the form the assertions find in the store.
 */
package com.welmelio.sevenseconds.account;

import static com.welmelio.sevenseconds.AppDriver.toast;
import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.type;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.LaunchActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_change_password;
import com.welmelio.sevenseconds.login.activity.Activity_clause;
import com.welmelio.sevenseconds.login.activity.Activity_forget_password;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.login.activity.Activity_register;
import com.welmelio.sevenseconds.me.activity.MySettingActivity;
import com.welmelio.sevenseconds.utils.Tools;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, reset and change the password, from the screens that open them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Built anew in setUp and closed in tearDown, so each test gets its own driver; the tests also
	 * use different mobiles, for example 13600000001 and 13600000002.
	 */
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** The login screen the splash opens on a fresh install. */
	private static Activity_login loginScreen() {
		// The launch activity is only set up so that it opens the login screen, which next then
		// returns to the caller.
		Robolectric.buildActivity(LaunchActivity.class).setup();
		return next(Activity_login.class);
	}

	/**
	 * Fills phone and password and taps login without waiting, so the caller checks the outcome
	 * with toast, next or the started-activity queue.
	 */
	private static void logIn(Activity_login login, String mobile, String password) {
		type(login, R.id.et_phone, mobile);
		type(login, R.id.et_password, password);
		tap(login, R.id.btn_login);
	}

	@Test
	public void registersAfterReadingTheAgreement() {
		tap(loginScreen(), R.id.tv_register);
		Activity_register register = next(Activity_register.class);
		tap(register, R.id.tv_clause);
		Activity_clause clause = next(Activity_clause.class);
		TextView content = clause.findViewById(R.id.tv_content);
		// The agreement text is not in place when the screen opens, so the test waits for it to
		// begin with its heading before pressing back.
		waitFor(() -> content.getText().toString().startsWith("用户协议"));
		tap(clause, R.id.iv_back);
		assertTrue(clause.isFinishing());

		type(register, R.id.et_phone, "13600000001");
		tap(register, R.id.svb_testgetcode);
		toast("获取验证码成功");
		// Once a code has been sent, the get-code button must stay disabled.
		assertFalse(register.findViewById(R.id.svb_testgetcode).isEnabled());
		// The code is read from the server the driver holds, so the test can type the code that
		// was really sent.
		type(register, R.id.et_verification_code, app.server.lastCode("13600000001"));
		type(register, R.id.et_password, "secret1");
		((CheckBox) register.findViewById(R.id.cb)).setChecked(true);
		// The agreement box was checked on the line above; the next test shows that registration
		// is refused without it.
		tap(register, R.id.btn_register);
		next(Activity_login.class);
		assertTrue(register.isFinishing());
		// The store keeps the MD5 form of the password, so the hash of "secret1" must match it.
		assertEquals(Tools.getMD5Str("secret1"), app.server.store.byMobile("13600000001").password);
	}

	@Test
	public void registerRefusesABadPhoneAnUncheckedAgreementAndAWrongCode() throws Exception {
		// Registers 13600000009 first, so that asking for a code for it is refused as already
		// registered.
		app.register("13600000009", "x");
		Activity_register register = Robolectric.buildActivity(Activity_register.class).setup().get();
		// Seven digits, too short to pass the phone check.
		type(register, R.id.et_phone, "1360000");
		tap(register, R.id.svb_testgetcode);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_phone, "13600000009");
		tap(register, R.id.svb_testgetcode);
		toast("手机已经注册");

		type(register, R.id.et_phone, "13600000002");
		tap(register, R.id.svb_testgetcode);
		toast("获取验证码成功");
		String code = app.server.lastCode("13600000002");
		type(register, R.id.et_password, "secret2");
		type(register, R.id.et_verification_code, code);
		tap(register, R.id.btn_register);
		// Phone, password and the real code are all filled in, but the agreement box is still
		// unchecked, so nothing is registered yet.
		assertEquals("请先阅读并同意条款", ShadowToast.getTextOfLatestToast());

		((CheckBox) register.findViewById(R.id.cb)).setChecked(true);
		// Picks a code that always differs from the sent one: if the server sent 000000 the test
		// types 111111, and otherwise it types 000000.
		type(register, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
		tap(register, R.id.btn_register);
		toast("验证码失效或错误，请重新获取验证码");
		assertFalse(register.isFinishing());
		// null shows that no user was created for 13600000002 after the two refused attempts.
		assertNull(app.server.store.byMobile("13600000002"));
	}

	@Test
	public void resetPasswordThenLogsInWithTheNewOne() throws Exception {
		app.register("13600000003", "old3");
		Activity_login login = loginScreen();
		tap(login, R.id.tv_forget_password);
		Activity_forget_password forget = next(Activity_forget_password.class);
		// The reset screen must not offer the register link.
		assertFalse(AppDriver.visibleTexts(forget.getWindow().getDecorView()).contains("注册"));
		type(forget, R.id.et_phone, "13600000003");
		tap(forget, R.id.svb_testgetcode);
		toast("获取验证码成功");
		type(forget, R.id.et_verification_code, app.server.lastCode("13600000003"));
		type(forget, R.id.et_password, "new3");
		tap(forget, R.id.btn_accomplish);
		toast("重置密码成功");
		assertTrue(forget.isFinishing());

		// The old password is tried after the reset and must now fail.
		logIn(login, "13600000003", "old3");
		toast("用户名或密码错误");
		// A failed login must not start any activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		logIn(login, "13600000003", "new3");
		next(MainActivity.class);
	}

	@Test
	public void resetRefusesAnUnknownPhoneAndAWrongCode() throws Exception {
		app.register("13600000004", "old4");
		Activity_forget_password forget = Robolectric.buildActivity(Activity_forget_password.class).setup().get();
		type(forget, R.id.et_phone, "13600000005");
		tap(forget, R.id.svb_testgetcode);
		toast("用户不存在");
		type(forget, R.id.et_phone, "13600000004");
		tap(forget, R.id.svb_testgetcode);
		toast("获取验证码成功");
		String code = app.server.lastCode("13600000004");
		type(forget, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
		type(forget, R.id.et_password, "new4");
		tap(forget, R.id.btn_accomplish);
		toast("验证码失效或错误，请重新获取验证码");
		assertEquals(Tools.getMD5Str("old4"), app.server.store.byMobile("13600000004").password);
	}

	@Test
	public void changePasswordSendsTheUserBackToLogin() throws Exception {
		// signIn leaves a logged-in user in place, so MySettingActivity can be opened directly.
		app.signIn("13600000006", "old6");
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		tap(settings, R.id.me_ll_changepassword);
		Activity_change_password change = next(Activity_change_password.class);
		assertFalse(AppDriver.visibleTexts(change.getWindow().getDecorView()).contains("注册"));
		type(change, R.id.et_phone, "13600000006");
		type(change, R.id.et_password_old, "old6");
		type(change, R.id.et_password_new, "new6");
		type(change, R.id.et_password_confirm, "new6");
		tap(change, R.id.btn_accomplish);
		toast("修改密码成功，请重新登录");
		Activity_login login = next(Activity_login.class);
		// Masks the intent's flags with FLAG_ACTIVITY_CLEAR_TASK; a result of 0 would mean the
		// login screen was started without clearing the back stack.
		assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// After a password change, the cache reports a first login again.
		assertTrue(UserCache.getInstance(login).getIsFirstLogin());
		assertEquals(Tools.getMD5Str("new6"), app.server.store.byMobile("13600000006").password);
	}

	@Test
	public void changeRefusesAMismatchAWrongOldPasswordAndAnotherPhone() throws Exception {
		// 13600000008 is a real account but not the signed-in one; it is typed at the last step to
		// test a phone that belongs to someone else.
		app.register("13600000008", "x");
		app.signIn("13600000007", "old7");
		Activity_change_password change = Robolectric.buildActivity(Activity_change_password.class).setup().get();
		type(change, R.id.et_phone, "13600000007");
		type(change, R.id.et_password_old, "old7");
		type(change, R.id.et_password_new, "new7");
		// The confirmation differs from the new password ("new7" against "new8").
		type(change, R.id.et_password_confirm, "new8");
		tap(change, R.id.btn_accomplish);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		type(change, R.id.et_password_confirm, "new7");
		type(change, R.id.et_password_old, "bad7");
		tap(change, R.id.btn_accomplish);
		toast("用户名或密码错误");
		type(change, R.id.et_password_old, "old7");
		type(change, R.id.et_phone, "13600000008");
		tap(change, R.id.btn_accomplish);
		// The registered but foreign phone 13600000008 gets the same message as an unknown user.
		toast("用户不存在");
		assertFalse(change.isFinishing());
		// After all three refusals, the stored password is still the hash of "old7".
		assertEquals(Tools.getMD5Str("old7"), app.server.store.byMobile("13600000007").password);
	}
}
