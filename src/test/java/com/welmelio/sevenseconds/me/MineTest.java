/*
 * Drives the profile hub through an AppDriver against the in-process server Store, then checks
 * both what the screens show and what the Store holds. Each test opens the hub with
 * MeFlow.openMine under its own mobile number and walks one path: sharing and feedback, the
 * new-message notice switch, cache clearing, the fortune tab across recreation, and logging out.
 * setUp builds a fresh AppDriver and tearDown closes it, so no server state or session carries
 * from one test to the next.
 */
package com.welmelio.sevenseconds.me;

import static com.welmelio.sevenseconds.AppDriver.toast;
import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.startedOf;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.type;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.group.cache.Disker;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.me.activity.FeedbackActivity;
import com.welmelio.sevenseconds.me.activity.MineActivity;
import com.welmelio.sevenseconds.me.activity.MyCoinsActivity;
import com.welmelio.sevenseconds.me.activity.MySettingActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.Store;

/** The profile hub's jobs: recommend, feedback and settings (notice, cache, log out). */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
	/**
	 * Rebuilt in setUp for every test and closed in tearDown; its server.store field is the Store
	 * that the assertions read.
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

	/**
	 * Opens settings from the hub and returns only once the latest dialog has stopped showing, so
	 * callers start on an idle settings screen. A dialog must already exist, because
	 * getLatestDialog is dereferenced without a null check.
	 */
	private MySettingActivity openSettings(MineActivity mine) {
		MeFlow.tapText(mine, "设置");
		MySettingActivity s = next(MySettingActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return s;
	}

	@Test
	public void feedbackIsSentAndAWrongContactIsRefused() throws Exception {
		MineActivity mine = MeFlow.openMine(app, "13500001001");
		MeFlow.tapText(mine, "推荐给好友");
		// The share sheet is a PopupWindow rather than an activity, so it is taken from the
		// application shadow instead of through next.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AppDriver.tapText(share.getContentView(), "微信");
		toast("WEIXIN 分享成功啦");
		// A successful share must also close the sheet.
		assertFalse(share.isShowing());

		MeFlow.tapText(mine, "意见反馈");
		FeedbackActivity fb = next(FeedbackActivity.class);
		type(fb, R.id.edit_content, "图片加载慢");
		// This number fails the app's phone check, and the isEmpty assertion below proves the
		// refusal happens before any feedback reaches the Store.
		type(fb, R.id.edit_phone, "16000000000");
		tap(fb, R.id.btn_submit);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(app.server.store.feedback.isEmpty());

		// Only the contact changes here; the content typed earlier is still in the field, which is
		// why the stored record carries it.
		type(fb, R.id.edit_phone, "13500001001");
		tap(fb, R.id.btn_submit);
		toast("提交成功！");
		assertTrue(fb.isFinishing());
		assertEquals("图片加载慢", app.server.store.feedback.get(0).get("content"));
		assertEquals("13500001001", app.server.store.feedback.get(0).get("phone"));
	}

	@Test
	public void newMessageNoticeTurnedOffIsReadBack() throws Exception {
		MineActivity mine = MeFlow.openMine(app, "13500001002");
		MySettingActivity s = openSettings(mine);
		CheckBox cb = s.findViewById(R.id.me_cb_newMsgNotice);
		// A fresh user starts with the switch checked, so the single click below turns the notice
		// off.
		assertTrue(cb.isChecked());
		// Fetched once before the click; waitFor then reads the live notice field as the server
		// updates it.
		Store.User me = app.server.store.byMobile("13500001002");
		cb.performClick();
		waitFor(() -> me.notice == 0);
		// Finishing and reopening makes the new screen read the setting back rather than reuse the
		// old CheckBox state.
		s.finish();

		MySettingActivity again = openSettings(mine);
		assertFalse(((CheckBox) again.findViewById(R.id.me_cb_newMsgNotice)).isChecked());
		assertEquals(0, me.notice);
	}

	@Test
	public void clearCacheEmptiesTheCacheDirectory() throws Exception {
		MineActivity mine = MeFlow.openMine(app, "13500001003");
		// A 4096-byte file in a nested folder of the cache dir, so clearing has to remove nested
		// files and the size label has something to show.
		File junk = new File(mine.getCacheDir(), "img/a.jpg");
		junk.getParentFile().mkdirs();
		Files.write(junk.toPath(), new byte[4096]);
		MySettingActivity s = openSettings(mine);
		// Only the KB suffix is asserted, not the figure in front of it.
		assertTrue(((TextView) s.findViewById(R.id.tv_cache_size)).getText().toString().endsWith("KB"));
		tap(s, R.id.me_ll_clearcache);
		assertEquals("缓存清理完成", ShadowToast.getTextOfLatestToast());
		assertFalse(junk.exists());
		// After clearing, the file is gone, Disker reports size 0 and the size label is an empty
		// string rather than a zero.
		assertEquals(0, new Disker(s).getSize());
		assertEquals("", ((TextView) s.findViewById(R.id.tv_cache_size)).getText().toString());
	}

	@Test
	public void theFortuneTabKeepsItsKindWhenTheCoinsScreenIsRecreated() throws Exception {
		// The tap only records a start intent; the screen is then built by hand from that intent
		// so the test holds an ActivityController that can recreate it.
		MeFlow.tapText(MeFlow.openMine(app, "13500001005"), "我的财富值");
		ActivityController<MyCoinsActivity> coins = Robolectric.buildActivity(MyCoinsActivity.class, startedOf(MyCoinsActivity.class)).setup();
		tap(coins.get(), R.id.btn_2);
		// recreate destroys the activity and builds a new one, so the second tap lands on the new
		// instance, whose "tab1" fragment must still show the same label.
		coins.recreate();
		tap(coins.get(), R.id.btn_2);
		View fortune = coins.get().getSupportFragmentManager().findFragmentByTag("tab1").getView();
		assertEquals("消费财富值", ((TextView) fortune.findViewById(R.id.tv_charisma01)).getText().toString());
	}

	@Test
	public void logOutLandsOnLoginWithTheSessionGone() throws Exception {
		MineActivity mine = MeFlow.openMine(app, "13500001004");
		MySettingActivity s = openSettings(mine);
		tap(s, R.id.me_btn_exit);
		// The exit button first raises a confirmation AlertDialog; only its positive button logs
		// out.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(Activity_login.class);
		// Read after the login screen starts: a null token, user id 0 and the first-login flag set
		// show the session was wiped.
		UserCache cache = UserCache.getInstance(s);
		assertNull(cache.getToken());
		assertEquals(0, cache.getUserId());
		assertTrue(cache.getIsFirstLogin());
	}
}
