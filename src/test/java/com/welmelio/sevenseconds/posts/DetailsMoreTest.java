/*
 * Opens the detail screen of the newest own post from the main screen's own-posts tab, after
 * publishing posts straight to the server with the same body SendService sends. One test shares
 * through a platform and then, with the umeng.installed property naming QQ, through a system
 * chooser. The other drags the post's pull-to-refresh scroll view to step to the older and newer
 * neighbouring post, checking that the current screen finishes and a new detail screen shows the
 * neighbour's text. openNewestPost, shown and text are shared by both tests.
 */
package com.welmelio.sevenseconds.posts;

import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.popup;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.toast;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.app.MyApp;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.weijia.activity.DetailsActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The post detail screen opened from the 我的 tab: sharing a post and swiping to the neighbouring posts. */
@RunWith(RobolectricTestRunner.class)
public class DetailsMoreTest {
	/**
	 * Rebuilt for every test in setUp and closed in tearDown.
	 */
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		// Cleared before close so a value a test set never reaches a later test; clearing a
		// property that was never set does nothing.
		System.clearProperty("umeng.installed");
		app.close();
	}

	/** Signs in, publishes the texts (the last one newest) as SendService does, opens 我的 and taps the first row. */
	private DetailsActivity openNewestPost(String mobile, String... texts) throws Exception {
		MainActivity main = app.signIn(mobile, "secret");
		JSONArray none = new JSONArray();
		for (int i = 0; i < texts.length; i++) {
			// Ages are whole hours that shrink as i grows, so the last text is the newest: with
			// two texts i=0 gives 2 hours ago and i=1 gives 1 hour ago.
			long ago = (texts.length - i) * 3600 * 1000L;
			// record_date uses hyphens between every field, yyyy-MM-dd-HH-mm-ss, and the other
			// keys are sent empty or with fixed values, as in a plain text post.
			app.post("weihome/addDynamic/" + UserCache.getInstance(main).getToken(), new JSONObject()
					.put("content", texts[i]).put("imgs", none).put("timetree", 0).put("anonymous", 1)
					.put("record_date", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(System.currentTimeMillis() - ago)))
					.put("record_type", 1).put("record_objId", none).put("view_type", 1).put("view_objId", none)
					.put("adcode", "").put("adname", "").put("tags", none).toString());
		}
		// Switching tabs only after the tag list has arrived keeps the main screen from changing
		// tabs under the test.
		waitFor(() -> ((MyApp) main.getApplication()).getTagList() != null);
		tap(main, R.id.tv_mine);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fl);
		// The own-posts tab is taken as the last child of the R.id.fl container, and its ListView
		// is found inside it.
		ListView rows = (ListView) tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.listview);
		// One row per published text must be laid out; row 0 is the newest post.
		waitFor(() -> rows.getChildCount() == texts.length);
		rows.getChildAt(0).performClick();
		return shown(next(DetailsActivity.class));
	}

	private static DetailsActivity shown(DetailsActivity details) {
		// The test treats a visible rlyt_wzf view as the sign that a detail screen has loaded.
		waitFor(() -> details.findViewById(R.id.rlyt_wzf).getVisibility() == View.VISIBLE);
		return details;
	}

	/**
	 * Reads tv_describe, the post text the screen shows.
	 */
	private static String text(DetailsActivity details) {
		return ((TextView) details.findViewById(R.id.tv_describe)).getText().toString();
	}

	/**
	 * Drags a finger over the post's scroll view by dy (negative: up, towards the next post), once
	 * the post is scrolled to the edge the finger pulls past: its top for a pull down, its end for a
	 * pull up.
	 */
	private static void swipe(DetailsActivity details, float dy) {
		// Idles the main looper so pending layout is done before the content height is read.
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshScrollView scroll = details.findViewById(R.id.scv_shopping_address);
		ScrollView post = scroll.getRefreshableView();
		// A pull down starts from scrollY 0; a pull up asks for the full content height, which
		// ScrollView clamps to its furthest scroll position, the bottom.
		post.scrollTo(0, dy > 0 ? 0 : post.getChildAt(0).getHeight());
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The finger starts at the vertical middle; with dy 300 it moves to y+150, then y+300 and
		// lifts there, every event at time t and x 10.
		float y = scroll.getHeight() / 2f;
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, y }, { MotionEvent.ACTION_MOVE, y + dy / 2 },
				{ MotionEvent.ACTION_MOVE, y + dy }, { MotionEvent.ACTION_UP, y + dy } }) {
			// Events go through dispatchTouchEvent so the pull-to-refresh view's own touch
			// interception sees them as a real drag would.
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 10, e[1], 0));
		}
		// Idles again so whatever the gesture triggered, a toast or a new activity, is in place
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void postIsSharedToAPlatformOrItsApp() throws Exception {
		DetailsActivity details = openNewestPost("13500007201", "海边日落");
		tap(details, R.id.tb_img_right);
		// The wechat entry finishes with a toast; the QQ entry below runs with the property set
		// and ends in a chooser instead.
		popup().findViewById(R.id.rlyt_share_wechat).performClick();
		toast("WEIXIN 分享成功啦");
		System.setProperty("umeng.installed", "QQ");
		tap(details, R.id.tb_img_right);
		popup().findViewById(R.id.rlyt_share_QQ).performClick();
		// The chooser wraps the actual send intent in EXTRA_INTENT, which must target the QQ
		// package with an image MIME type.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.tencent.mobileqq", send.getComponent().getPackageName());
		assertEquals("image/*", send.getType());
	}

	@Test
	public void swipingMovesBetweenTheOwnPosts() throws Exception {
		DetailsActivity first = openNewestPost("13500007202", "旧的一条", "新的一条");
		assertEquals("新的一条", text(first));
		// On the newest post a pull down has nothing newer, so the screen stays and shows the
		// no-more toast.
		swipe(first, 300);
		toast("没有更多内容了");
		assertFalse(first.isFinishing());
		// A pull up finishes this screen and opens the older post.
		swipe(first, -300);
		assertTrue(first.isFinishing());
		DetailsActivity second = shown(next(DetailsActivity.class));
		assertEquals("旧的一条", text(second));
		// Resetting the toast log keeps the next toast check from matching the toast already
		// shown.
		ShadowToast.reset();
		swipe(second, -300);
		toast("没有更多内容了");
		assertFalse(second.isFinishing());
		// On the older post the directions swap: up has nothing further, and down returns to the
		// newest post.
		swipe(second, 300);
		assertTrue(second.isFinishing());
		assertEquals("新的一条", text(shown(next(DetailsActivity.class))));
	}
}
