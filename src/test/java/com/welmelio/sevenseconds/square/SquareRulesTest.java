/*
 * Checks rules behind the 秀秀 square that SquareTest's flows do not reach. These cover how a
 * forwarded post shows its source before and after the source is deleted, and what the city tab
 * shows when no city code is set. They also cover how recent search words are kept, and which post
 * a recycled timeline row opens in the gallery. The tall h3000dp screen lets the lists lay out
 * many rows as children, so assertions can see them.
 */
package com.welmelio.sevenseconds.square;

import static com.welmelio.sevenseconds.AppDriver.visibleTexts;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import com.alibaba.fastjson.JSON;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.pretty.activity.ImageGalleryActivity;
import com.welmelio.sevenseconds.pretty.adapter.TimeLineAdapter;
import com.welmelio.sevenseconds.pretty.manager.RecentSearchManager;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import com.welmelio.sevenseconds.weijia.model.Model_dynamic;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rules under the 秀秀 jobs: forwards, the city tab, recent words, the gallery of a recycled row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class SquareRulesTest {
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
	public void aForwardShowsItsSourceUntilTheSourceIsDeletedAndTheCityTabNeedsACityCode() throws Exception {
		// From the array app.user returns, index 0 is used as the token in request paths and index
		// 1 as the id to follow.
		String[] ann = app.user("13500001031", "Ann");
		String[] ben = app.user("13500001032", "Ben");
		long src = app.post("weihome/addDynamic/" + ann[0], "{\"content\":\"原帖\",\"imgs\":[],\"view_type\":1,"
				+ "\"adcode\":\"350203\",\"adname\":\"思明区\",\"tags\":[]}").getLong("id");
		// The forward carries an empty adcode, unlike its source.
		app.post("weihome/forwardDynamic/" + ben[0], "{\"source_id\":" + src + ",\"content\":\"转给大家\",\"view_type\":1,"
				+ "\"adcode\":\"\",\"adname\":\"\"}");
		MainActivity main = app.signIn("13500001033", "pw1033");
		// Only the forwarder is followed, so the source appears on the follow tab solely through
		// the forward.
		app.post("weihome/attentionUser/" + UserCache.getInstance(main).getToken() + "/" + ben[1], "{}");
		SquareTest.openSquare(main);
		// The pager must have created the city page as well before both pages are read.
		waitFor(() -> page(main, 1) != null);

		View follow = page(main, 0);
		waitFor(() -> visibleTexts(follow).contains("转给大家"));
		// The forward row shows the source author as 'Ann : ' followed by the source text.
		assertTrue(visibleTexts(follow).containsAll(Arrays.asList("Ann : ", "原帖")));
		View city = page(main, 1);
		waitFor(() -> visibleTexts(city).contains(UserCache.getInstance(main).getNickname()));
		// With no city code set, the city tab shows the user's own nickname but not the source
		// post.
		assertFalse(visibleTexts(city).contains("原帖"));

		app.post("weihome/deleteDynamic/" + ann[0] + "/" + src, "{}");
		// After the delete, the action.updateUI broadcast makes the square reload.
		main.sendBroadcast(new Intent("action.updateUI"));
		waitFor(() -> visibleTexts(follow).contains("帖子已被删除"));
		// The forward stays listed but shows the deleted notice in place of the source text.
		assertFalse(visibleTexts(follow).contains("原帖"));
	}

	@Test
	public void recentSearchesKeepTheTenNewestAndMoveARepeatToTheFront() {
		RecentSearchManager recent = new RecentSearchManager();
		for (int i = 1; i <= 11; i++)
			recent.putSearchString2Sp("词" + i);
		// Repeating 词5 moves it to the front without adding a copy, so the list stays at ten,
		// giving 词5, 词11 down to 词6, then 词4 down to 词2.
		recent.putSearchString2Sp("词5");
		// A second manager reads the same stored list, so the order must have been saved and not
		// just held in memory.
		List<String> list = new RecentSearchManager().getRecentSearchList().list;
		assertEquals(Arrays.asList("词5", "词11", "词10", "词9", "词8", "词7", "词6", "词4", "词3", "词2"), list);
	}

	@Test
	public void aRecycledTimelineRowOpensTheGalleryOfItsOwnPost() {
		List<Model_dynamic> posts = JSON.parseArray("[" + post(1, "a") + "," + post(2, "b") + "]", Model_dynamic.class);
		TimeLineAdapter adapter = new TimeLineAdapter(RuntimeEnvironment.getApplication(), posts);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// Row 0 is built for post a, then passed back as convertView for post b.
		View row = adapter.getView(0, null, parent);
		// The adapter must reuse the row it was handed.
		assertSame(row, adapter.getView(1, row, parent));
		GridView grid = row.findViewById(R.id.noScrollgridview);
		// Tapping image 1 in the reused row must open post b's images, not the ones the row was
		// first built with.
		grid.performItemClick(null, 1, 1);
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(Arrays.asList("b0", "b1"), gallery.getStringArrayListExtra("originImageList"));
		// The gallery opens at the tapped index.
		assertEquals(1, gallery.getIntExtra("currentPos", -1));
	}

	private static String post(long id, String img) {
		// Image names are the prefix plus 0 or 1, and small images add an s, so each post's URLs
		// differ.
		return "{\"id\":" + id + ",\"user_id\":9,\"name\":\"N\",\"text\":\"t\",\"image\":[\"" + img + "0\",\"" + img
				+ "1\"],\"small_img\":[\"" + img + "0s\",\"" + img + "1s\"],\"comment\":[],\"create_date\":\"2016-03-05 03:07:09\"}";
	}

	private static View page(MainActivity main, int pos) {
		// Idles the main looper first so pending fragment work is done; the tag is the one a
		// FragmentPagerAdapter gives each page, and the result is null until that page exists.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.xiu_viewpager + ":" + pos);
		return f == null ? null : f.getView();
	}
}
