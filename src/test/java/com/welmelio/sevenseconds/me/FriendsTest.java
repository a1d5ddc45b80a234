/*
 * Covers friendship and following between the signed-in user and a second account made on the
 * server. The other account acts through server paths, and the signed-in user answers on screen.
 * The outcome is checked both on screen and in the server's stored users.
 */
package com.welmelio.sevenseconds.me;

import static com.welmelio.sevenseconds.AppDriver.toast;
import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.activity.FriendApplyActivity;
import com.welmelio.sevenseconds.me.activity.MineActivity;
import com.welmelio.sevenseconds.me.activity.MyFansActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.Store;

/** Friend requests and fans: accept a request, follow back a fan. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	/**
	 * Replaced before each test and closed after it.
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

	@Test
	public void acceptingAFriendRequestMakesBothFriends() throws Exception {
		JSONObject b = app.account("13500003101", "other1");
		MainActivity main = app.signIn("13500003001", "secret1");
		long me = UserCache.getInstance(main).getUserId();
		// The other account sends this user a friend request, with a reason that the request
		// screen must show.
		app.post("usercenter/addFriend/" + b.getString("token"), "{\"friend_id\":" + me + ",\"reason\":\"我是老同学\"}");

		tap(main, R.id.tv_friend);
		// Waits until the friends tab has built its request entry before tapping it.
		waitFor(() -> main.findViewById(R.id.rl_application) != null);
		tap(main, R.id.rl_application);
		FriendApplyActivity applies = next(FriendApplyActivity.class);
		waitFor(() -> MeFlow.shows(applies, "我是老同学"));
		MeFlow.tapText(applies, "处理");
		// The 处理 tap shows a PopupWindow, and the application's shadow hands back the latest one.
		PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		choice.getContentView().findViewById(R.id.tv_agree).performClick();
		waitFor(() -> MeFlow.shows(applies, "已同意"));

		Store.User mine = app.server.store.users.get(me);
		Store.User theirs = app.server.store.users.get(b.getLong("user_id"));
		assertTrue(mine.follows.contains(theirs.id));
		assertTrue(theirs.follows.contains(me));
		// After agreeing, the first stored request has status 1.
		assertEquals(1, app.server.store.friendApplies.get(0).status);
		// the 好友 tab behind lists the new friend
		waitFor(() -> MeFlow.shows(main, theirs.nickname));
	}

	@Test
	public void aFanIsFollowedBackFromTheOwnFansList() throws Exception {
		JSONObject b = app.account("13500003102", "other1");
		MainActivity main = app.signIn("13500003002", "secret1");
		long me = UserCache.getInstance(main).getUserId();
		// The other account follows this user, which makes it a fan.
		app.post("weihome/attentionUser/" + b.getString("token") + "/" + me, "{}");
		String nick = app.server.store.users.get(b.getLong("user_id")).nickname;

		MineActivity mine = MeFlow.openMine(main);
		tap(mine, R.id.rlyt_my_fans);
		MyFansActivity fans = next(MyFansActivity.class);
		waitFor(() -> MeFlow.shows(fans, nick));
		// Before following back, no 已关注 label is shown.
		assertFalse(MeFlow.shows(fans, "已关注"));
		// tapText needs the exact text, so it taps 关注 and not 已关注.
		MeFlow.tapText(fans, "关注");
		toast("关注成功！");
		waitFor(() -> MeFlow.shows(fans, "已关注"));
		assertTrue(app.server.store.users.get(me).follows.contains(b.getLong("user_id")));
	}
}
