/*
 * Checks the mine tab: only the signed-in user's own posts are listed, the header shows the
 * nickname from the store, and each header view starts its screen. SetImageActivity gets a
 * background extra of 0 for the avatar and 1 for the background. It then checks that a list row
 * reused for another post does not keep the previous post's comment preview. The tab reloads when
 * FragmentMine.ACTION_UPDATEUI is broadcast.
 */
package com.welmelio.sevenseconds.mainscreen;

import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.visibleTexts;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.SetImageActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.activity.MineActivity;
import com.welmelio.sevenseconds.weijia.activity.Activity_time_box_list;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import com.welmelio.sevenseconds.weijia.activity.TimeTreeActivity;
import com.welmelio.sevenseconds.weijia.fragment.FragmentMine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tab 3, mine: the own timeline and header, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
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
	public void ownPostsAndHeaderShowAndOpenTheirScreens() throws Exception {
		MainActivity main = app.signIn("13500000401", "pw401");
		String token = UserCache.getInstance(main).getToken();
		Screens.publish(app, token, "我的第一条");
		String[] bob = app.user("13500000402", "Bob");
		Screens.publish(app, bob[0], "别人的");
		tap(main, R.id.tv_mine);
		View tab = Screens.shown(main);
		ListView list = tab.findViewById(R.id.listview);
		waitFor(() -> Screens.row(list, "我的第一条") != null);
		// bob's post must not be listed here, so a count of 1 shows only the own post is loaded.
		assertEquals(1, list.getAdapter().getCount());
		// The nickname is looked up in the store by the cached user id and must appear somewhere
		// in the tab.
		String nick = app.server.store.users.get((long) UserCache.getInstance(main).getUserId()).nickname;
		assertTrue(visibleTexts(tab).contains(nick));

		tab.findViewById(R.id.tv_user_info).performClick();
		AppDriver.startedOf(MineActivity.class);
		tab.findViewById(R.id.tv_remember_day).performClick();
		AppDriver.startedOf(TimeTreeActivity.class);
		tab.findViewById(R.id.tv_time_box).performClick();
		AppDriver.startedOf(Activity_time_box_list.class);
		tab.findViewById(R.id.riv_user_head).performClick();
		assertEquals(0, AppDriver.startedOf(SetImageActivity.class).getIntExtra("background", 0));
		tab.findViewById(R.id.iv_user_bg).performClick();
		assertEquals(1, AppDriver.startedOf(SetImageActivity.class).getIntExtra("background", 0));

		// the row of a deleted post is reused by the next one: the comment it previewed goes with it
		Screens.publish(app, token, "第二条");
		// The second post's id is found by matching its text among the store's posts.
		long second = app.server.store.posts.values().stream().filter(p -> p.text.equals("第二条")).findFirst().get().id;
		app.post("weihome/commentDynamic/" + token, "{\"id\":" + second + ",\"content\":\"下次带爸妈一起来\",\"to_reply\":0}");
		// After this broadcast the newest post's row is expected to show the comment preview.
		main.sendBroadcast(new Intent(FragmentMine.ACTION_UPDATEUI));
		waitFor(() -> Screens.row(list, "下次带爸妈一起来") != null);
		app.post("weihome/deleteDynamic/" + token + "/" + second, "{}");
		main.sendBroadcast(new Intent(FragmentMine.ACTION_UPDATEUI));
		// Once the post is deleted and the tab reloaded, one child row remains, and it shows the
		// first post.
		waitFor(() -> list.getChildCount() == 1 && Screens.row(list, "我的第一条") != null);
		assertFalse(visibleTexts(list).contains("下次带爸妈一起来"));
	}
}
