/*
 * Builds homes with known follow and post counts on the fake server, then checks the rank screen's
 * podium tiles and the list below it. It switches between the charm and wealth orderings and
 * between the nationwide and same-city scopes. Found.owner makes each home, Found.follow gives the
 * followed user's home charm, and post adds a dynamic as the given user. The second test also
 * checks that after the scope changes back, a podium tile opens the right home's info screen.
 */
package com.welmelio.sevenseconds.found;

import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static com.welmelio.sevenseconds.found.Found.follow;
import static com.welmelio.sevenseconds.found.Found.owner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.activity.RankActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import com.welmelio.sevenseconds.weijia.activity.MicroHomeInformationActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 排行榜: homes ordered by charm or wealth, the podium and the list below it. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {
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
	 * Throws if the id is not a TextView on the rank screen.
	 */
	private static String text(RankActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void post(JSONObject u) throws Exception {
		// A text-only dynamic with no images, posted through the server with the user's token.
		app.post("weihome/addDynamic/" + u.getString("token"), "{\"content\":\"今天\",\"imgs\":[],\"view_type\":1}");
	}

	@Test
	public void ranksAreOrderedByCharmOrWealth() throws Exception {
		// Four homes whose names give their expected charm order.
		JSONObject a = owner(app, "13500012101", "一号家"), b = owner(app, "13500012102", "二号家"),
				c = owner(app, "13500012103", "三号家"), d = owner(app, "13500012104", "四号家");
		// The first home gets 3 followers, the second 2, the third 1 and the fourth none, so the
		// charm podium reads first, second, third with a top value of 3.
		follow(app, b, a);
		follow(app, c, a);
		follow(app, d, a);
		follow(app, c, b);
		follow(app, d, b);
		follow(app, d, c);
		// The fourth home posts twice and the third once; the wealth ordering then puts the fourth
		// first and the third second.
		post(d);
		post(d);
		post(c);
		MainActivity main = app.signIn("13500012001", "secret1");
		RankActivity rank = Found.openFromHub(main, R.id.rank, RankActivity.class);

		// Waits until the podium is filled through third place.
		waitFor(() -> "三号家".equals(text(rank, R.id.tv_third_nickname)));
		assertEquals("一号家", text(rank, R.id.tv_first_nickname));
		assertEquals("3", text(rank, R.id.tv_first_values));
		assertEquals("二号家", text(rank, R.id.tv_second_nickname));
		assertEquals("三号家", text(rank, R.id.tv_third_nickname));
		assertEquals("魅力值", text(rank, R.id.tv_first_charm));
		// The fourth home falls below the podium; listShows scrolls to the end before looking, and
		// its charm of 0 matches its zero followers.
		assertTrue(Found.listShows(rank, "四号家") && Found.listShows(rank, "魅力值: 0"));

		// The wealth tab swaps the podium and its labels, and the top home shows 10.
		tap(rank, R.id.tv_wealth);
		waitFor(() -> "四号家".equals(text(rank, R.id.tv_first_nickname)));
		assertEquals("10", text(rank, R.id.tv_first_values));
		assertEquals("三号家", text(rank, R.id.tv_second_nickname));
		assertEquals("财富值", text(rank, R.id.tv_first_charm));
		waitFor(() -> Found.listShows(rank, "消费财富值: 0"));
	}

	@Test
	public void sameCityNarrowsThePodiumAndItsTilesOpenHomesAgainAfterwards() throws Exception {
		// Three homes in three different city codes.
		JSONObject a = owner(app, "13500012201", "厦门家", "350200"), b = owner(app, "13500012202", "北京家", "110100"),
				c = owner(app, "13500012203", "上海家", "310100");
		// Followers: the first home 2, the second 1, the third 0, so the national podium is filled
		// in that order.
		follow(app, b, a);
		follow(app, c, a);
		follow(app, c, b);
		MainActivity main = app.signIn("13500012002", "secret1");
		// the city the phone was located in
		UserCache.getInstance(main).setCity_code("350200");
		RankActivity rank = Found.openFromHub(main, R.id.rank, RankActivity.class);
		waitFor(() -> "上海家".equals(text(rank, R.id.tv_third_nickname)));

		tap(rank, R.id.national);
		// The area tab opens a popup taken from the shadow application; the test reuses this same
		// popup object after the second tap.
		PopupWindow areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		areas.getContentView().findViewById(R.id.city_rank).performClick();
		// In the same-city scope only the first home is left, the second and third tiles are
		// blank, and the tab label changes.
		waitFor(() -> text(rank, R.id.tv_second_nickname).isEmpty());
		assertEquals("厦门家", text(rank, R.id.tv_first_nickname));
		assertEquals("", text(rank, R.id.tv_third_nickname));
		assertEquals("同城排行", text(rank, R.id.tvAreaTab));

		tap(rank, R.id.national);
		// Going back to nationwide restores all three homes.
		areas.getContentView().findViewById(R.id.national_rank).performClick();
		waitFor(() -> "上海家".equals(text(rank, R.id.tv_third_nickname)));
		// The tile with id right opens the third-place home; the started intent carries that
		// home's id from the store.
		rank.findViewById(R.id.right).performClick();
		Intent opened = shadowOf(rank).getNextStartedActivity();
		assertEquals(MicroHomeInformationActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(app.server.store.users.get(c.getLong("user_id")).homeId, opened.getLongExtra("homeId", 0));
	}
}
