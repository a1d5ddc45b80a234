/*
 * Checks list screens built on a pull-to-refresh list against the server: join-home requests
 * answered from the notice screen, a collected post opening its detail, and collected articles
 * split by type across two screens. Each test first creates its data through app.post with JSON
 * bodies, then reaches the screen by tapping through the UI and checks it by shown text. The
 * static helpers list, shows, collections and answer are shared, and GroupPagingTest imports list
 * and shows. A fresh AppDriver per test keeps store state and the signed-in user apart.
 */
package com.welmelio.sevenseconds.group;

import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.visibleTexts;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.activity.FamilyChildCollectionActivity;
import com.welmelio.sevenseconds.me.activity.MineActivity;
import com.welmelio.sevenseconds.me.activity.MyCollectionActivity;
import com.welmelio.sevenseconds.me.activity.SquareCollectionActivity;
import com.welmelio.sevenseconds.me.activity.SystemMessageActivity;
import com.welmelio.sevenseconds.weijia.activity.DetailsActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The four list screens of the com.group framework, each from the screen that opens it, against the server. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.close();
	}

	static ListView list(Activity a) {
		// Each screen here keeps a PullToRefreshListView under root_list. The rows live in the
		// ListView it wraps, and a screen whose root_list has another type fails the cast.
		return ((PullToRefreshListView) a.findViewById(R.id.root_list)).getRefreshableView();
	}

	static boolean shows(Activity a, String text) {
		// contains matches a whole element of the collection, so the text must equal one view's
		// text exactly, not just part of it.
		return visibleTexts(a.getWindow().getDecorView()).contains(text);
	}

	/** The collection menu, reached as a person does: 我的 tab, the profile hub, 我的收藏. */
	static MyCollectionActivity collections(MainActivity main) {
		// tv_mine switches the main screen to the mine tab first. tv_user_info is then tapped and
		// starts MineActivity, where the collection entry is found by its text.
		tap(main, R.id.tv_mine);
		tap(main, R.id.tv_user_info);
		MineActivity mine = next(MineActivity.class);
		AppDriver.tapText(mine.getWindow().getDecorView(), "我的收藏");
		return next(MyCollectionActivity.class);
	}

	/** Taps 同意 or 拒绝 in the popup of the notice row that shows text. */
	static void answer(SystemMessageActivity notices, String text, int choice) {
		ListView rows = list(notices);
		// Only attached child views are searched, so the row must be laid out. Every row showing
		// the text gets its choice button clicked; if none shows it, nothing is clicked.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (visibleTexts(rows.getChildAt(i)).contains(text))
				rows.getChildAt(i).findViewById(R.id.tv_choice).performClick();
		// The popup is the most recent PopupWindow Robolectric recorded for the application, so a
		// row click must have just shown it. choice is the id of a button inside it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(choice).performClick();
	}

	@Test
	public void ownerAgreesToOneJoinHomeApplyAndRefusesAnother() throws Exception {
		MainActivity main = app.signIn("13500000401", "pw401");
		String owner = UserCache.getInstance(main).getToken();
		// The owner creates the home and keeps the returned home_id. Each applicant is a separate
		// account whose token goes into the request path.
		long homeId = app.post("system/addWeiHome/" + owner, "{\"nickname\":\"爸爸\",\"wei_nickname\":\"快乐家\",\"identity\":1,"
				+ "\"interest\":[],\"province_name\":\"\",\"city_name\":\"\",\"city_code\":\"\"}").getLong("home_id");
		String mother = app.account("13500000402", "pw").getString("token");
		app.post("system/applyJoinHome/" + mother, "{\"identity\":2,\"home_id\":" + homeId
				+ ",\"nickname\":\"妈妈\",\"reason\":\"我是妈妈\"}");
		String stranger = app.account("13500000406", "pw").getString("token");
		app.post("system/applyJoinHome/" + stranger, "{\"identity\":2,\"home_id\":" + homeId
				+ ",\"nickname\":\"路人\",\"reason\":\"让我进去\"}");

		// The notice screen is reached through the message tab's notification row.
		tap(main, R.id.tv_message);
		tap(main, R.id.rlyt_notification);
		SystemMessageActivity notices = next(SystemMessageActivity.class);
		waitFor(() -> shows(notices, "妈妈申请加入微家：我是妈妈") && shows(notices, "路人申请加入微家：让我进去"));
		answer(notices, "妈妈申请加入微家：我是妈妈", R.id.tv_agree);
		waitFor(() -> shows(notices, "已同意"));
		answer(notices, "路人申请加入微家：让我进去", R.id.tv_refuse);
		waitFor(() -> shows(notices, "已拒绝"));
		// Agreeing sets the applicant's homeId in the store to the home. Refusing leaves the other
		// applicant's homeId at 0.
		assertEquals(homeId, app.server.store.byToken.get(mother).homeId);
		assertEquals(0, app.server.store.byToken.get(stranger).homeId);
		// a new request, pulled in, takes an answered row: it offers the choice again
		String son = app.account("13500000407", "pw").getString("token");
		app.post("system/applyJoinHome/" + son, "{\"identity\":3,\"home_id\":" + homeId
				+ ",\"nickname\":\"小宝\",\"reason\":\"我是小宝\"}");
		((PullToRefreshListView) notices.findViewById(R.id.root_list)).setRefreshing();
		waitFor(() -> shows(notices, "小宝申请加入微家：我是小宝"));
		// The reused row must show '处理' again, not the label of the answered request it showed
		// before.
		assertTrue(shows(notices, "处理"));
	}

	@Test
	public void collectedPostOpensItsDetail() throws Exception {
		MainActivity main = app.signIn("13500000403", "pw403");
		String token = UserCache.getInstance(main).getToken();
		// The id the server returns for the post is what the detail screen must receive as its
		// "id" extra.
		long post = app.post("weihome/addDynamic/" + token, "{\"content\":\"今天去公园\",\"view_type\":1}").getLong("id");
		app.post("weihome/collectDynamic/" + token + "/" + post, "{}");

		tap(collections(main), R.id.my_collection_square);
		SquareCollectionActivity square = next(SquareCollectionActivity.class);
		waitFor(() -> shows(square, "今天去公园"));
		ListView rows = list(square);
		// The matching row is found among the attached children and clicked directly. That click
		// starts DetailsActivity, which next() returns.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (visibleTexts(rows.getChildAt(i)).contains("今天去公园"))
				rows.getChildAt(i).performClick();
		DetailsActivity detail = next(DetailsActivity.class);
		assertEquals(post, detail.getIntent().getLongExtra("id", 0));
	}

	@Test
	public void collectedArticlesAreListedByType() throws Exception {
		MainActivity main = app.signIn("13500000404", "pw404");
		String token = UserCache.getInstance(main).getToken();
		// The article with id 101 is collected before the menu opens. It is expected under the
		// family screen and not under the child screen.
		app.post("discovery/collectArticle/" + token, "{\"article_id\":101}");
		MyCollectionActivity menu = collections(main);

		// Both buttons start FamilyChildCollectionActivity from the same menu object, and each
		// started screen lists only its own type.
		tap(menu, R.id.my_collection_family);
		FamilyChildCollectionActivity family = next(FamilyChildCollectionActivity.class);
		waitFor(() -> shows(family, "周末全家出游的五个好去处"));

		tap(menu, R.id.my_collection_child);
		FamilyChildCollectionActivity child = next(FamilyChildCollectionActivity.class);
		// The child screen shows its empty text, and the family article must not appear there.
		waitFor(() -> shows(child, "暂无收藏"));
		assertTrue(!shows(child, "周末全家出游的五个好去处"));
	}
}
