/*
 * Checks what the main screen loads after login, and the publish menu it opens. The start-up test
 * seeds a home with a second member, a home tag, a background picture and an unread chat. It then
 * logs in and reads the results from the MyApp object, UserCache and the unread dot. It also
 * expects SendService to be started and the push key to be set. The menu test presses each publish
 * button in turn and checks which screen starts, its publishType, and that a double tap starts
 * only one screen.
 */
package com.welmelio.sevenseconds.mainscreen;

import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.baidu.android.pushservice.PushManager;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.SelectActivity;
import com.welmelio.sevenseconds.app.MyApp;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.service.SendService;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import com.welmelio.sevenseconds.weijia.activity.SendMessageActivity;
import com.welmelio.sevenseconds.weijia.activity.SendTimeBoxActivity;
import java.time.Duration;
import java.util.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.Store;

/** The main screen as login opens it: what it loads at start-up, and the publish menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.close();
	}

	@Test
	public void startUpLoadsMembersTagsUnreadDotAndBackground() throws Exception {
		String[] me = app.user("13500000501", "Eve");
		String[] bob = app.user("13500000502", "Bob");
		// The member added next brings the home's member list to two, so index 1 is the added
		// member "小宝".
		long home = app.post("system/addWeiHome/" + me[0], "{\"wei_nickname\":\"Eve家\",\"identity\":1}").getLong("home_id");
		app.post("weihome/addMember/" + me[0] + "/" + home, "{\"nickName\":\"小宝\"}");
		Store.Tag tag = new Store.Tag(); // home tags: no screen makes them
		tag.id = 9001;
		tag.ownerType = 1;
		// ownerId ties the tag to the home just created, so it is expected in the tag list loaded
		// at start-up.
		tag.ownerId = home;
		tag.name = "旅行";
		app.server.store.tags.add(tag);
		String bg = Base64.getEncoder().encodeToString(new byte[] {9, 8, 7});
		// The background is sent Base64-encoded, and the URL the server answers with is what
		// UserCache must hold after login.
		String bgUrl = app.post("usercenter/updateUserBack/" + me[0], "{\"background\":\"" + bg + "\"}").getString("background");
		// An unread chat from bob makes the message tab's dot visible, and the dot shows empty
		// text rather than a count.
		Screens.say(app, bob[0], me[1], "hi");

		// The password is "pw" followed by the mobile number.
		MainActivity main = AppDriver.logIn("13500000501", "pw13500000501");
		MyApp myApp = (MyApp) RuntimeEnvironment.getApplication();
		waitFor(() -> myApp.getMemberList() != null && myApp.getMemberList().size() == 2
				&& myApp.getTagList() != null && myApp.getTagList().size() == 1);
		assertEquals("小宝", myApp.getMemberList().get(1).getNickName());
		assertEquals("旅行", myApp.getTagList().get(0).getName());
		waitFor(() -> bgUrl.equals(UserCache.getInstance(main).getBackground_url()));
		View dot = main.findViewById(R.id.tv_point01);
		waitFor(() -> dot.getVisibility() == View.VISIBLE);
		assertEquals("", ((android.widget.TextView) dot).getText().toString());
		// getNextStartedService takes the next service start Robolectric queued, which must be
		// SendService.
		assertEquals(SendService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(PushManager.apiKey != null);

		tap(main, R.id.tv_message);
		// Tapping the message tab clears the dot at once, with no wait.
		assertEquals(View.INVISIBLE, dot.getVisibility());
	}

	@Test
	public void releaseMenuOpensEachPublishScreen() throws Exception {
		MainActivity main = app.signIn("13500000503", "pw503");
		int[] buttons = {R.id.iv_photo_album, R.id.iv_take_photo, R.id.iv_text_daily, R.id.iv_time_machine};
		// These are the expected publishType values in button order: album 1, take photo 2, text
		// 3, and 0 for the time machine, which opens SendTimeBoxActivity instead.
		int[] types = {1, 2, 3, 0};
		for (int i = 0; i < buttons.length; i++) {
			tap(main, R.id.iv_release);
			SelectActivity menu = next(SelectActivity.class);
			tap(menu, buttons[i]);
			tap(menu, buttons[i]);
			Intent opened = AppDriver.startedOf(i == 3 ? SendTimeBoxActivity.class : SendMessageActivity.class);
			assertEquals(types[i], opened.getIntExtra("publishType", 0));
			// The menu finishes itself after launching, so each loop pass opens a fresh
			// SelectActivity from iv_release.
			assertTrue(menu.isFinishing());
			// a second tap before the menu closes opens nothing more
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}
}
