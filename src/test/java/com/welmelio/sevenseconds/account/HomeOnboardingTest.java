/*
 * Takes a new user from the first login through building a home, following recommended homes and
 * applying to join a home found by search. The app screens are driven in Robolectric, while the
 * other users and their homes are made directly with app.post against the in-process server. Users
 * appear in two ways: firstLogin goes through the login screen, which lands on the home-building
 * screen, and owner posts to system/addWeiHome, so the home exists before the app asks for it.
 * List checks use row, item and rows, which skip the pull-to-refresh header so that index 0 is the
 * first data row. Results are checked on screen and in app.server.store. One test sets location
 * system properties and clears them in a finally block.
 */
package com.welmelio.sevenseconds.account;

import static com.welmelio.sevenseconds.AppDriver.toast;
import static com.welmelio.sevenseconds.AppDriver.popup;
import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.pullUp;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.type;
import static com.welmelio.sevenseconds.AppDriver.visibleTexts;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.Activity_select_area;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.login.activity.BulidMicroHomeActivity;
import com.welmelio.sevenseconds.login.activity.HomeApplicationActivity;
import com.welmelio.sevenseconds.login.activity.Home_Application01Activity;
import com.welmelio.sevenseconds.login.activity.InterestedFamilyActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.Store;

/** Onboarding after the first login: build a home, follow recommended homes, search and apply to join one. */
@RunWith(RobolectricTestRunner.class)
public class HomeOnboardingTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** A new user's first login on the login screen: the app opens the home-building screen. */
	private BulidMicroHomeActivity firstLogin(String mobile) throws Exception {
		// account creates the user on the server only; the login itself goes through the screen
		// below.
		app.account(mobile, "pw");
		Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
		type(login, R.id.et_phone, mobile);
		type(login, R.id.et_password, "pw");
		tap(login, R.id.btn_login);
		// A user without a home lands on BulidMicroHomeActivity after the first login, and next
		// returns that screen.
		return next(BulidMicroHomeActivity.class);
	}

	/** A user with a home, made through the server paths as the app makes them; returns the user's token. */
	private String owner(String mobile, String homeName, String city) throws Exception {
		// The token comes from the JSON that account returns and is used for every later call made
		// as this owner.
		String token = app.account(mobile, "pw").getString("token");
		// The body has the shape the building screen sends, with identity 1 and interest 2. Only
		// city_name is filled, and province_name and city_code are left empty.
		app.post("system/addWeiHome/" + token, "{\"nickname\":\"爸爸\",\"wei_nickname\":\"" + homeName
				+ "\",\"identity\":1,\"wedding_day\":\"\",\"interest\":[\"2\"],\"province_name\":\"\",\"city_name\":\""
				+ city + "\",\"city_code\":\"\"}");
		return token;
	}

	/** Row i of a list as the texts it shows, joined by "|". */
	private static String row(ListView list, int i) {
		// Texts are joined with "|", so a home row reads like "家园3|…|关注"; a one-text row such as
		// "上海市 >" has no separator.
		return String.join("|", visibleTexts(item(list, i)));
	}

	/** The view of row i, below the list's refresh header. */
	private static View item(ListView list, int i) {
		// getChildAt counts laid-out views, and the header counts as one of them. With one header,
		// row 0 is child 1, and only rows that are on screen can be reached.
		return list.getChildAt(i + list.getHeaderViewsCount());
	}

	/** The number of rows, without the refresh header. */
	private static int rows(ListView list) {
		// For example, 10 data rows plus 1 header give getCount 11, so rows returns 10.
		return list.getCount() - list.getHeaderViewsCount();
	}

	@Test
	public void firstLoginBuildsAHomeWithInterestsCityAndWeddingDay() throws Exception {
		BulidMicroHomeActivity build = firstLogin("13500000001");
		GridView grid = build.findViewById(R.id.gridview);
		// Waits for at least three cells because cells 0 and 2 are clicked next.
		waitFor(() -> grid.getChildCount() >= 3);
		grid.getChildAt(0).findViewById(R.id.cb_interest).performClick();
		// Cells 0 and 2 are stored as interests 1 and 3, as checked further down.
		grid.getChildAt(2).findViewById(R.id.cb_interest).performClick();

		tap(build, R.id.et_city);
		Activity_select_area area = next(Activity_select_area.class);
		ListView provinces = area.findViewById(R.id.lv_main);
		waitFor(() -> provinces.getChildCount() > 1);
		assertEquals("上海市 >", row(provinces, 1));
		// performItemClick takes the view, the position and the id; position 1 is the row checked
		// to show "上海市 >".
		provinces.performItemClick(provinces.getChildAt(1), 1, 1);
		// Tapping a province reloads the same list with its cities, so the test waits for row 0 to
		// change before tapping it.
		waitFor(() -> "上海市".equals(row(provinces, 0)));
		provinces.performItemClick(provinces.getChildAt(0), 0, 0);
		assertTrue(area.isFinishing());
		// Robolectric does not deliver a finished activity's result by itself. receiveResult hands
		// area's result code and intent to build's onActivityResult.
		shadowOf(build).receiveResult(area.getIntent(), shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		// Province and city are joined with no separator.
		assertEquals("上海市上海市", ((TextView) build.findViewById(R.id.et_city)).getText().toString());

		tap(build, R.id.rlyt_married);
		View wheel = popup().findViewById(R.id.year);
		// The three events share the down time and event time t and the x value 10. Only y
		// changes, from 200 to 120, which drags the year wheel 80 pixels up; this drag gives the
		// date 2012-01-01 checked below.
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 200 }, { MotionEvent.ACTION_MOVE, 120 },
				{ MotionEvent.ACTION_UP, 120 } }) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 10, e[1], 0));
		}
		assertEquals("2012-01-01", ((TextView) build.findViewById(R.id.tv_create_date)).getText().toString());

		type(build, R.id.et_nickname, "妈妈");
		type(build, R.id.et_microhome_nickname, "小太阳之家");
		((RadioButton) build.findViewById(R.id.rb_woman)).setChecked(true);
		tap(build, R.id.btn_build_microhome);
		next(InterestedFamilyActivity.class);

		Store.User u = app.server.store.byMobile("13500000001");
		Store.Home h = app.server.store.homeOf(u);
		assertEquals("小太阳之家", h.name);
		assertEquals(Arrays.asList(1L, 3L), h.interests);
		assertEquals("上海市", h.city);
		assertEquals("310100", h.adcode);
		assertEquals("2012-01-01", h.weddingDay);
		// rb_woman was checked, so the store records identity 2; the home fields above come from
		// the same build tap.
		assertEquals(2, u.identity);
		assertEquals("妈妈", u.nickname);
		// The home id in the local cache must match the one in the store.
		assertEquals(h.id, UserCache.getInstance(build).getHome_id());
	}

	@Test
	public void recommendedHomesAreFollowedPagedAndLeftForTheMainScreen() throws Exception {
		for (int i = 1; i <= 11; i++) {
			// Mobiles are "135000001" plus 10 + i. For example, i = 1 gives 13500000111, i = 3
			// gives 13500000113 (the only home in 上海市, named 家园3) and i = 11 gives 13500000121.
			owner("135000001" + (10 + i), "家园" + i, i == 3 ? "上海市" : "北京市");
		}
		app.signIn("13500000002", "pw2");
		// Reads the token that signIn left in the cache and builds this user's home in 上海市 with
		// code 310100, so one recommended home shares the user's city.
		String token = UserCache.getInstance(RuntimeEnvironment.getApplication()).getToken();
		app.post("system/addWeiHome/" + token, "{\"nickname\":\"我\",\"wei_nickname\":\"我家\",\"identity\":1,"
				+ "\"wedding_day\":\"\",\"interest\":[\"5\"],\"province_name\":\"上海市\",\"city_name\":\"上海市\",\"city_code\":\"310100\"}");
		InterestedFamilyActivity family = Robolectric.buildActivity(InterestedFamilyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InterestedFamilyActivity.class)).setup().get();
		PullToRefreshListView ptr = family.findViewById(R.id.listview);
		ListView list = ptr.getRefreshableView();
		// Eleven other homes fill a first page of 10. The test also waits for a row view to exist,
		// because item reads child views.
		waitFor(() -> rows(list) == 10 && list.getChildCount() > list.getHeaderViewsCount());
		// The home in the user's city comes first.
		assertTrue(row(list, 0), row(list, 0).startsWith("家园3|"));

		// Each tap on tv_attention switches between follow and unfollow for that row's home.
		item(list, 0).findViewById(R.id.tv_attention).performClick();
		toast("关注成功！");
		waitFor(() -> row(list, 0).endsWith("|已关注"));
		Store.User me = app.server.store.byMobile("13500000002");
		// 家园3 belongs to 13500000113, the owner made when i was 3.
		long followed = app.server.store.byMobile("13500000113").homeId;
		// Compares the follows as a list, so they must hold exactly that one id.
		assertEquals(Arrays.asList(followed), Arrays.asList(me.homeFollows.toArray()));

		item(list, 0).findViewById(R.id.tv_attention).performClick();
		toast("取消成功！");
		waitFor(() -> row(list, 0).endsWith("|关注"));
		assertTrue(me.homeFollows.isEmpty());

		// The first pull-up loads the eleventh home. The second finds no more and only shows a
		// toast.
		pullUp(ptr);
		waitFor(() -> rows(list) == 11);
		pullUp(ptr);
		toast("暂无更多数据");

		tap(family, R.id.tb_btn_right);
		next(MainActivity.class);
		assertTrue(family.isFinishing());
	}

	@Test
	public void aHomeFoundBySearchGetsAnApplicationItsOwnerSees() throws Exception {
		String ownerToken = owner("13500000201", "阳光之家", "北京市");
		// Two homes exist, and only 阳光之家 contains the search word, which is why exactly one row is
		// expected.
		owner("13500000202", "月亮湾", "北京市");
		BulidMicroHomeActivity build = firstLogin("13500000003");
		tap(build, R.id.tv_application_home);
		HomeApplicationActivity search = next(HomeApplicationActivity.class);
		type(search, R.id.et_application_search, "阳光");
		tap(search, R.id.iv_search);
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
		assertEquals(1, rows(list));
		assertTrue(row(list, 0), row(list, 0).startsWith("阳光之家|门号: "));
		// tv_application on the found row opens the application screen for that home.
		item(list, 0).findViewById(R.id.tv_application).performClick();

		Home_Application01Activity apply = next(Home_Application01Activity.class);
		type(apply, R.id.et_nickname, "小明");
		type(apply, R.id.et_information, "我是家里的女儿");
		((RadioButton) apply.findViewById(R.id.rb_woman)).setChecked(true);
		tap(apply, R.id.btn_home_application);
		toast("申请成功！");
		assertTrue(apply.isFinishing());

		// The owner's system messages are fetched with the owner's token, page 1 with 10 per page;
		// entry 0 is the new application.
		JSONObject note = app.post("usercenter/getSystemMsgList/" + ownerToken, "{\"page\":1,\"page_size\":10}")
				.getJSONArray("data").getJSONObject(0);
		assertEquals(2, note.getInt("msg_type"));
		// The message joins the applicant's nickname with the reason typed in et_information.
		assertEquals("小明申请加入微家：我是家里的女儿", note.getString("content"));
		// rb_woman on the application is stored as identity 2.
		assertEquals(2, app.server.store.homeApplies.get(0).identity);
	}

	@Test
	public void searchPagesUpAndANewSearchStartsAgain() throws Exception {
		for (int i = 1; i <= 11; i++) {
			// Makes eleven homes named 家园1 to 家园11, all in 北京市.
			owner("135000003" + (10 + i), "家园" + i, "北京市");
		}
		app.signIn("13500000004", "pw4");
		HomeApplicationActivity search = Robolectric.buildActivity(HomeApplicationActivity.class).setup().get();
		PullToRefreshListView ptr = search.findViewById(R.id.listview);
		ListView list = ptr.getRefreshableView();
		tap(search, R.id.iv_search);
		toast("搜索关键字不能为空！");
		type(search, R.id.et_application_search, "家园");
		tap(search, R.id.iv_search);
		// 家园 matches all eleven homes, so the first page shows 10.
		waitFor(() -> rows(list) == 10 && list.getChildCount() > list.getHeaderViewsCount());
		pullUp(ptr);
		waitFor(() -> rows(list) == 11);
		type(search, R.id.et_application_search, "家园1");
		tap(search, R.id.iv_search);
		// 家园1 matches 家园1, 家园10 and 家园11, so 3 rows replace the 11 shown before instead of being
		// added to them.
		waitFor(() -> rows(list) == 3);
		// a search that finds no server takes the earlier rows off the list
		app.server.stop();
		tap(search, R.id.iv_search);
		// Waits until the latest dialog is no longer showing, which marks that the failed request
		// has ended.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, rows(list));
	}

	@Test
	public void applyAndBuildChecks() throws Exception {
		owner("13500000401", "阳光之家", "北京市");
		// The owner's home id is kept so the application screen can be started directly with it as
		// the home_id extra.
		long homeId = app.server.store.byMobile("13500000401").homeId;
		BulidMicroHomeActivity build = firstLogin("13500000005");
		GridView grid = build.findViewById(R.id.gridview);
		// Waits for the interest grid to load before the first tap on the build button.
		waitFor(() -> grid.getChildCount() > 0);
		tap(build, R.id.btn_build_microhome);
		// Nothing is typed yet, so the nickname check is the one that fires.
		assertEquals("我的昵称不能为空！", ShadowToast.getTextOfLatestToast());
		type(build, R.id.et_nickname, "我");
		type(build, R.id.et_microhome_nickname, "我家");
		tap(build, R.id.btn_build_microhome);
		// Nickname and home name are now given but no city is chosen, so the city check fires.
		assertEquals("请选择所在城市！", ShadowToast.getTextOfLatestToast());

		// The owner is a man (identity 1): a second man is refused, a woman's apply goes through once.
		Activity apply = Robolectric.buildActivity(Home_Application01Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Home_Application01Activity.class).putExtra("home_id", homeId))
				.setup().get();
		// Taps apply with every field empty.
		tap(apply, R.id.btn_home_application);
		assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.et_nickname, "小明");
		type(apply, R.id.et_information, "你好");
		tap(apply, R.id.btn_home_application);
		toast("家庭成员身份已经存在！");
		// The refused application leaves the screen open.
		assertEquals(false, apply.isFinishing());
		// 999 is an id that the server answers as a missing home.
		Activity other = Robolectric.buildActivity(Home_Application01Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Home_Application01Activity.class).putExtra("home_id", 999L))
				.setup().get();
		type(other, R.id.et_nickname, "小明");
		type(other, R.id.et_information, "你好");
		tap(other, R.id.btn_home_application);
		toast("微家不存在！");
		// None of the three attempts stored an application.
		assertTrue(app.server.store.homeApplies.isEmpty());
	}

	@Test
	public void areaScreenKeepsTheLocatedCityAndOffersItsPlaces() throws Exception {
		// The properties are set before the login and cleared in the finally block, so later tests
		// in the same JVM do not see them. The comma in the poi value separates two place names.
		String[][] located = { { "baidu.province", "上海市" }, { "baidu.city", "上海市" }, { "baidu.citycode", "289" },
				{ "baidu.poi", "外滩,人民广场" } };
		for (String[] p : located) {
			System.setProperty(p[0], p[1]);
		}
		try {
			BulidMicroHomeActivity build = firstLogin("13500000006");
			tap(build, R.id.et_city);
			Activity_select_area area = next(Activity_select_area.class);
			// Waits for the cached city code to become 310100, which differs from the citycode
			// property.
			waitFor(() -> "310100".equals(UserCache.getInstance(area).getCity_code()));
			assertEquals("上海市", UserCache.getInstance(area).getCity_name());
			// Tapping rl_select_area shows the list of places.
			tap(area, R.id.rl_select_area);
			ListView places = area.findViewById(R.id.lv_poi);
			// One row for each of the two comma-separated names.
			waitFor(() -> places.getChildCount() == 2);
			// Position 1 is the second name, 人民广场, which the screen returns as the "poi" extra.
			places.performItemClick(places.getChildAt(1), 1, 1);
			assertEquals("人民广场", shadowOf(area).getResultIntent().getStringExtra("poi"));
			// The next building screen starts from the located city.
			BulidMicroHomeActivity again = Robolectric.buildActivity(BulidMicroHomeActivity.class).setup().get();
			assertEquals("上海市上海市", ((TextView) again.findViewById(R.id.et_city)).getText().toString());
		} finally {
			for (String[] p : located) {
				System.clearProperty(p[0]);
			}
		}
	}
}
