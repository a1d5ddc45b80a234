/*
 * Checks the screen that serves both the family-report and child-book tiles: category tabs in a
 * ViewPager, each tab an article list that pages in more rows when flung at its end. seedArticles
 * adds articles straight into the server's seed JSON before sign-in, since no screen creates
 * articles. listShowing walks the view tree to find which attached page's list holds a title, and
 * rows counts that list's data rows without its header and footer views. The second test also
 * opens the screen with a session token the server rejects and checks that the loading page ends
 * with no tabs.
 */
package com.welmelio.sevenseconds.found;

import static com.welmelio.sevenseconds.AppDriver.toast;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static com.welmelio.sevenseconds.found.Found.shows;
import static com.welmelio.sevenseconds.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.activity.FamilyChildActivity;
import com.welmelio.sevenseconds.found.model.ArticleItem;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 家庭小报 / 育儿宝典: category tabs, each tab's articles paged. */
@RunWith(RobolectricTestRunner.class)
public class FamilyChildTest {
	/**
	 * Owns the fake server whose seed is edited here.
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

	/** Articles are seed content (no screen writes them): n more in tab 12 of category 1. */
	private void seedArticles(int n) {
		// The seed array is changed in place, so the test calls this before signing in and opening
		// any screen.
		JsonArray articles = app.server.store.seed.getAsJsonArray("articles");
		for (int i = 1; i <= n; i++) {
			JsonObject a = new JsonObject();
			// Ids run from 301 to 300+n, all in category 1 and tab 12; view_num and create_time
			// grow with i, so article n is the newest.
			a.addProperty("id", 300 + i);
			a.addProperty("category", 1);
			a.addProperty("type_id", 12);
			a.addProperty("title", "相处之道" + i);
			a.addProperty("text", "摘要" + i);
			a.addProperty("body", "正文" + i);
			a.addProperty("image", "");
			a.addProperty("view_num", i);
			// %02d zero-pads i to two digits, keeping the time string fixed-width.
			a.addProperty("create_time", String.format("2016-04-%02d 10:00:00", i));
			articles.add(a);
		}
	}

	/** The article list (of the pager's pages) that holds an article of that title. */
	static ListView listShowing(View v, String title) {
		// Only a ListView whose adapter is a HeaderViewListAdapter qualifies, matching the cast in
		// rows(); a ListView is also a ViewGroup, so its children are still searched below.
		if (v instanceof ListView && ((ListView) v).getAdapter() instanceof HeaderViewListAdapter) {
			ListView l = (ListView) v;
			for (int i = 0; i < l.getCount(); i++) {
				if (l.getItemAtPosition(i) instanceof ArticleItem && title.equals(((ArticleItem) l.getItemAtPosition(i)).title)) {
					return l;
				}
			}
		}
		// Depth-first search that returns the first match, or null; only pager pages currently
		// attached as children are reached.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = listShowing(((ViewGroup) v).getChildAt(i), title);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	static int rows(ListView lv) {
		// Counting the wrapped adapter leaves out header and footer views; for example, a footer
		// shown while loading is not counted.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void browseACategoryAndPageIt() throws Exception {
		// Adds 11 articles to tab 12, one more than the 10 rows the first page shows.
		seedArticles(11);
		MainActivity main = app.signIn("13500013001", "secret1");
		FamilyChildActivity family = Found.openFromHub(main, R.id.family_report, FamilyChildActivity.class);
		View root = family.getWindow().getDecorView();
		waitFor(() -> shows(root, "一起做一顿家常晚餐"));
		assertTrue(shows(root, "家庭小报") && shows(root, "家庭生活") && shows(root, "夫妻相处"));
		assertTrue(shows(main.findViewById(R.id.family_report), "家庭小报")); // the tile is named as the screen it opens
		// newest first, with the date and the views
		ListView first = listShowing(root, "一起做一顿家常晚餐");
		// The first tab holds two articles from the seed.
		assertEquals(2, rows(first));
		assertTrue(shows(first, "2016-03-02") && shows(first, "5 浏览"));

		// Switching tabs loads that tab's first page, with the newest added article on top.
		tapText(root, "夫妻相处");
		waitFor(() -> listShowing(root, "相处之道11") != null);
		ListView second = listShowing(root, "相处之道11");
		assertEquals(10, rows(second));
		// Selecting the last position and waiting until it is laid out puts the list at its end;
		// fling(0) then drives the scroll callbacks that ask for the next page.
		second.setSelection(second.getCount() - 1);
		waitFor(() -> second.getLastVisiblePosition() == second.getCount() - 1);
		second.fling(0);
		// 12 rows means all 11 added articles plus the seed's own article of that tab, which the
		// next assertion finds in this same list.
		waitFor(() -> rows(second) == 12);
		assertTrue(listShowing(second, "好好说话的三个小习惯") == second);
		// The other category's tabs never appear on this screen.
		assertFalse(shows(root, "孕期"));
	}

	@Test
	public void theOtherCategoryHasItsOwnTabsAndARefusedTabRequestEndsTheLoadingPage() throws Exception {
		MainActivity main = app.signIn("13500013002", "secret1");
		// The child_book tile opens the same activity class with a different category.
		FamilyChildActivity books = Found.openFromHub(main, R.id.child_book, FamilyChildActivity.class);
		View root = books.getWindow().getDecorView();
		waitFor(() -> shows(root, "孕期饮食小贴士"));
		assertTrue(shows(root, "育儿宝典") && shows(root, "孕期") && shows(root, "早教"));
		assertTrue(shows(main.findViewById(R.id.child_book), "育儿宝典"));
		assertFalse(shows(root, "家庭生活"));

		// an unknown session: the tab request is refused
		UserCache.getInstance(main).setToken("ended");
		tap(main, R.id.family_report);
		FamilyChildActivity refused = next(FamilyChildActivity.class);
		toast("登录超时");
		// The test treats the pager's parent reaching two children as the end of the loading page.
		ViewGroup content = (ViewGroup) refused.findViewById(R.id.viewpager).getParent();
		waitFor(() -> content.getChildCount() == 2);
		// No tabs arrived, so the pager never gets an adapter.
		assertEquals(null, ((ViewPager) refused.findViewById(R.id.viewpager)).getAdapter());
	}
}
