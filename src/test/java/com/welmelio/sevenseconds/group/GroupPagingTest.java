/*
 * Checks paging on the activity-message list screen against the server: seeded notes arrive ten at
 * a time, scrolling to the end fetches the next page, and the footer text reports end of data or
 * an error code. Each test gets a fresh AppDriver in setUp and closes it in tearDown, so seeded
 * notes and the signed-in account stay within one test. The helpers open the screen from the
 * message centre and count data rows through the adapter that the header adapter wraps.
 */
package com.welmelio.sevenseconds.group;

import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static com.welmelio.sevenseconds.group.GroupScreensTest.list;
import static com.welmelio.sevenseconds.group.GroupScreensTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.me.activity.MessageActivity;
import com.welmelio.sevenseconds.me.activity.MineMessageActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.Store;

/** Paging of the list framework (pages of 10) through the activity message screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupPagingTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** Activity messages are seeded content (no screen writes them): the server holds n of them. */
	private void holdActivityMessages(int n) {
		Store s = app.server.store;
		// Clearing first makes n the exact count. Notes are numbered 1 to n in the order they are
		// added, and with n = 21 the first page is expected to show the one numbered 21.
		s.activityNotes.clear();
		for (int i = 1; i <= n; i++) {
			Store.Note note = new Store.Note();
			note.id = s.id();
			note.content = "活动" + i;
			note.img = "";
			note.time = "2016-03-01 10:00:00";
			s.activityNotes.add(note);
		}
	}

	private MineMessageActivity open(String mobile) throws Exception {
		app.signIn(mobile, "pw" + mobile);
		// The message centre is built directly with Robolectric. Tapping its row starts
		// MineMessageActivity, which next() returns.
		MessageActivity centre = Robolectric.buildActivity(MessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
		tap(centre, R.id.rlyt_wjhd);
		return next(MineMessageActivity.class);
	}

	private static int rows(MineMessageActivity a) {
		// The list carries header and footer views, so its adapter is a HeaderViewListAdapter. The
		// wrapped adapter's count is data rows only: 10 after the first page.
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount();
	}

	/** Scrolls to the end of the list and lets it come to rest. */
	private static void scrollToEnd(MineMessageActivity a) {
		ListView lv = list(a);
		// Here getCount() includes the header and footer views, so count − 1 is the last view of
		// all.
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		lv.fling(0);
	}

	private static TextView footer(MineMessageActivity a) {
		return (TextView) a.findViewById(R.id.tv_more);
	}

	@Test
	public void pagesThroughToTheLastPageAndRefreshStartsOver() throws Exception {
		// 21 notes give three loads of 10, 10 and 1, after which a fourth request has nothing
		// left.
		holdActivityMessages(21);
		MineMessageActivity a = open("13500000501");
		waitFor(() -> rows(a) == 10);
		assertTrue(shows(a, "活动21"));

		scrollToEnd(a);
		waitFor(() -> rows(a) == 20);
		// the "loading" footer stops once the page is in
		waitFor(() -> footer(a) != null);
		assertEquals(View.INVISIBLE, footer(a).getVisibility());

		// The third load adds only 21 − 20 = 1 row. The scroll after it finds no more, so the
		// footer becomes visible with its end-of-data text while the count stays at 21.
		scrollToEnd(a);
		waitFor(() -> rows(a) == 21);
		scrollToEnd(a);
		waitFor(() -> footer(a).getVisibility() == View.VISIBLE && "没有更多数据了".equals(footer(a).getText().toString()));
		assertEquals(21, rows(a));

		// pulling down reloads page 1 and clears "no more data"
		((PullToRefreshListView) a.findViewById(R.id.root_list)).setRefreshing();
		// The refresh replaces the rows rather than appending, so the count falls from 21 back to
		// 10.
		waitFor(() -> rows(a) == 10);
		assertEquals(View.INVISIBLE, footer(a).getVisibility());
	}

	@Test
	public void emptyListShowsItsPage() throws Exception {
		holdActivityMessages(0);
		MineMessageActivity a = open("13500000502");
		waitFor(() -> shows(a, "暂无活动消息"));
		assertEquals(0, rows(a));
	}

	@Test
	public void failedLoadsShowTheNoNetworkPageOrTheFooterCode() throws Exception {
		holdActivityMessages(11);
		MineMessageActivity a = open("13500000503");
		waitFor(() -> rows(a) == 10);
		// Stopping the server after page one makes the next request fail. The footer then shows
		// the error-code text, and the 10 rows already loaded stay.
		app.server.stop();
		scrollToEnd(a);
		waitFor(() -> footer(a) != null && "错误代码:4096".equals(footer(a).getText().toString()));
		assertEquals(10, rows(a));

		// Opening the screen again while the server is still stopped makes its very first load
		// fail, which shows the whole-screen no-network text instead of a footer code.
		MessageActivity centre = Robolectric.buildActivity(MessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
		tap(centre, R.id.rlyt_wjhd);
		MineMessageActivity offline = next(MineMessageActivity.class);
		waitFor(() -> shows(offline, "无网络..请检查网络设置"));
	}
}
