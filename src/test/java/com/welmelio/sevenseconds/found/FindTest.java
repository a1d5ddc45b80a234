/*
 * Covers two search flows against the fake server: finding homes from the hub and following then
 * unfollowing one, and finding a user through the friend tab and sending a friend apply.
 * Found.owner creates other accounts, each with a home, before the searcher signs in. Assertions
 * check list rows through rowShows, which builds every adapter row so rows off the screen count
 * too, and they check the store's follow set and apply list. Empty and blank keywords are checked
 * to raise a toast without a request.
 */
package com.welmelio.sevenseconds.found;

import static com.welmelio.sevenseconds.AppDriver.toast;
import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.type;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static com.welmelio.sevenseconds.found.Found.rowShows;
import static com.welmelio.sevenseconds.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.activity.FindFriendActivity;
import com.welmelio.sevenseconds.found.activity.FindMicroHomeActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.activity.AddFriendActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.Store;

/** Finding homes (from the 发现 hub) and users (from 好友 → 添加好友). */
@RunWith(RobolectricTestRunner.class)
public class FindTest {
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
	public void findAHomeAndFollowIt() throws Exception {
		// Two other users each build a home; the signed-in third account does the searching.
		Found.owner(app, "13500011101", "阳光小家");
		Found.owner(app, "13500011102", "月亮之家");
		MainActivity main = app.signIn("13500011001", "secret1");
		FindMicroHomeActivity find = Found.openFromHub(main, R.id.find_small_home, FindMicroHomeActivity.class);
		View root = find.getWindow().getDecorView();
		waitFor(() -> rowShows(find, R.id.listview, "阳光小家") && rowShows(find, R.id.listview, "月亮之家"));

		// The keyword narrows the list to the home whose name contains it.
		type(find, R.id.et_attention_search, "阳光");
		tap(find, R.id.iv_search);
		waitFor(() -> rowShows(find, R.id.listview, "阳光小家") && !rowShows(find, R.id.listview, "月亮之家"));
		// Only one row remains, so its 添加 is the one tapped.
		tapText(root, "添加");
		toast("关注成功！");
		waitFor(() -> rowShows(find, R.id.listview, "已添加"));
		Store.User me = app.server.store.users.get((long) UserCache.getInstance(main).getUserId());
		// owner() returns login data, not the home id, so the home id is looked up by the owner's
		// mobile; get() fails the test if no user has it.
		long home = app.server.store.users.values().stream().filter(u -> "13500011101".equals(u.mobile)).findFirst().get().homeId;
		assertTrue(me.homeFollows.contains(home));

		// Tapping the same row again unfollows, and the store's follow set drops the home.
		tapText(root, "已添加");
		toast("取消成功！");
		assertFalse(me.homeFollows.contains(home));
	}

	@Test
	public void findAUserAndAddThem() throws Exception {
		// b has an account but no home; its user_id is what the apply must point to.
		JSONObject b = app.account("13500011201", "other1");
		MainActivity main = app.signIn("13500011002", "secret1");
		tap(main, R.id.tv_friend);
		// The friend tab's content is built after the tap, so the test waits for the add-friend
		// row.
		waitFor(() -> main.findViewById(R.id.rl_add_friend) != null);
		tap(main, R.id.rl_add_friend);
		AddFriendActivity add = next(AddFriendActivity.class);
		tap(add, R.id.rl_search);
		FindFriendActivity find = next(FindFriendActivity.class);
		View root = find.getWindow().getDecorView();

		// With an empty box the toast is raised at once, so no wait is needed.
		tap(find, R.id.iv_search);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		type(find, R.id.et_attention_search, "13500011201");
		tap(find, R.id.iv_search);
		String nick = app.server.store.users.get(b.getLong("user_id")).nickname;
		waitFor(() -> rowShows(find, R.id.listview, nick));
		tapText(root, "添加");
		toast("申请成功，请等待对方同意！");
		waitFor(() -> rowShows(find, R.id.listview, "已添加"));
		// The apply is read at index 0 and checked to run from the signed-in user to b.
		Store.Apply a = app.server.store.friendApplies.get(0);
		assertEquals(UserCache.getInstance(main).getUserId(), a.from);
		assertEquals(b.getLong("user_id"), a.to);

		// searching again shows the pending apply as already added
		tap(find, R.id.iv_search);
		waitFor(() -> rowShows(find, R.id.listview, nick));
		assertTrue(rowShows(find, R.id.listview, "已添加"));
		assertEquals(1, app.server.store.friendApplies.size());

		// an empty keyword sends nothing and takes the earlier results off the list
		type(find, R.id.et_attention_search, " ");
		tap(find, R.id.iv_search);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		ListView lv = ((PullToRefreshListView) find.findViewById(R.id.listview)).getRefreshableView();
		// Only header and footer views remain, so no data rows are left.
		assertEquals(lv.getHeaderViewsCount() + lv.getFooterViewsCount(), lv.getCount());
	}
}
