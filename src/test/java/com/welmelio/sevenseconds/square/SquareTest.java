/*
 * Walks the three square tabs, search with recent words and the photo gallery through a signed-in
 * app. Posts are seeded on the server with publish, which uploads each picture first and puts the
 * returned temporary URLs in the post body. openSquare switches the main screen to the square, and
 * page finds each tab's fragment by the pager's fragment tag. Row lookups search only the laid-out
 * children of the first ListView on a page, so the tall h3000dp screen keeps the rows under test
 * laid out.
 */
package com.welmelio.sevenseconds.square;

import static com.welmelio.sevenseconds.AppDriver.popup;
import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.visibleTexts;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.pretty.activity.ImageGalleryActivity;
import com.welmelio.sevenseconds.pretty.activity.XiuXiuSearchActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import com.welmelio.sevenseconds.widgets.photoview.ViewPagerFixed;
import java.util.Base64;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 秀秀: the three square tabs, search with recent words, the photo gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class SquareTest {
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
	public void eachSquareTabListsItsPosts() throws Exception {
		String[] ann = app.user("13500001001", "Ann");
		String[] ben = app.user("13500001002", "Ben");
		String[] cat = app.user("13500001003", "Cat");
		// Adcodes 350203 and 350206 fall in the city tab once the user's city code is 350200;
		// 110101 does not.
		publish(ann[0], "安的厦门帖", "350203", 0);
		long benPost = publish(ben[0], "本的厦门帖", "350206", 0);
		publish(cat[0], "猫的北京帖", "110101", 0);
		// The praise by Cat gives Ben's post a count of 1 and places it above Ann's on the hot
		// tab.
		app.post("weihome/praiseDynamic/" + cat[0] + "/" + benPost, "{}");
		MainActivity main = app.signIn("13500001004", "pw1004");
		// Only Ann is followed, so the follow tab must leave Ben's post out.
		app.post("weihome/attentionUser/" + UserCache.getInstance(main).getToken() + "/" + ann[1], "{}");
		UserCache.getInstance(main).setCity_code("350200");
		View square = openSquare(main);

		View follow = page(main, 0);
		waitFor(() -> visibleTexts(follow).contains("安的厦门帖"));
		assertFalse(visibleTexts(follow).contains("本的厦门帖"));

		tapTab(square, "同城");
		View city = page(main, 1);
		waitFor(() -> visibleTexts(city).contains("本的厦门帖"));
		assertTrue(visibleTexts(city).contains("安的厦门帖"));
		assertFalse(visibleTexts(city).contains("猫的北京帖"));

		tapTab(square, "热门");
		View hot = page(main, 2);
		waitFor(() -> visibleTexts(hot).contains("猫的北京帖"));
		List<String> texts = visibleTexts(hot);
		// Ben's praised post is listed above Ann's unpraised one.
		assertTrue(texts.indexOf("本的厦门帖") < texts.indexOf("安的厦门帖"));

		TextView praise = (TextView) rowOf(hot, "本的厦门帖", R.id.praise_num);
		assertEquals("1", praise.getText().toString());
		praise.performClick();
		popup().findViewById(R.id.ll_like).performClick();
		// The count rises to 2 on screen at once; the server catches up afterwards, which is what
		// the wait below checks.
		assertEquals("2", praise.getText().toString());
		waitFor(() -> app.server.store.post(benPost).praises.size() == 2);
	}

	@Test
	public void searchAWordShowsResultsAndKeepsTheWordAmongRecentSearches() throws Exception {
		String[] ann = app.user("13500001011", "Ann");
		String[] ben = app.user("13500001012", "Ben");
		long spring = publish(ann[0], "春天的花开了", "", 0);
		publish(ann[0], "秋天的叶子", "", 0);
		app.post("weihome/praiseDynamic/" + ben[0] + "/" + spring, "{}");
		MainActivity main = app.signIn("13500001013", "pw1013");
		View square = openSquare(main);
		square.findViewById(R.id.iv_search).performClick();
		XiuXiuSearchActivity search = next(XiuXiuSearchActivity.class);
		View root = search.getWindow().getDecorView();
		// The search screen's initial word list must load before any search is made.
		waitFor(() -> visibleTexts(root).contains("旅行"));

		tap(search, R.id.iv_search);
		// Searching with an empty box shows this toast and runs no search.
		assertEquals("清输入搜索内容", ShadowToast.getTextOfLatestToast());

		AppDriver.type(search, R.id.et_search_content, "春天");
		tap(search, R.id.iv_search);
		waitFor(() -> visibleTexts(root).contains("春天的花开了"));
		List<String> texts = visibleTexts(root);
		assertTrue(texts.contains("共搜索到1个结果"));
		assertFalse(texts.contains("秋天的叶子"));
		// The header shows the word in the form ' # 春天 # ' and the count 共1条.
		assertTrue(texts.contains(" # 春天 # ") && texts.contains("共1条"));
		assertEquals("1", ((TextView) rowOf(root, "春天的花开了", R.id.tv_like_num)).getText().toString());

		// Back is consumed by the screen rather than closing it; it returns to the recent-words
		// view and clears the results.
		assertTrue(search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(Looper.getMainLooper()).idle();
		View recent = search.findViewById(R.id.ll_recent_search);
		// The recent area holds exactly the one word searched.
		assertEquals("[春天]", visibleTexts(recent).toString());
		assertFalse(visibleTexts(root).contains("春天的花开了"));

		((View) recent.findViewById(R.id.tv_recent_content).getParent()).performClick();
		waitFor(() -> visibleTexts(root).contains("春天的花开了"));
	}

	@Test
	public void openAPhotoOfTheSquareInTheGalleryAndSwipeToTheNext() throws Exception {
		String[] ann = app.user("13500001021", "Ann");
		publish(ann[0], "五张照片", "", 5);
		MainActivity main = app.signIn("13500001022", "pw1022");
		app.post("weihome/attentionUser/" + UserCache.getInstance(main).getToken() + "/" + ann[1], "{}");
		openSquare(main);
		View follow = page(main, 0);
		ListView list = listIn(follow);
		waitFor(() -> rowWith(list, R.id.img1, 1) != null);
		// The store holds this single post, so its images list gives the gallery's order.
		List<String> images = app.server.store.posts.values().iterator().next().images;

		// The second laid-out row holding an img1 view; tapping it opens the gallery at 4/5, which
		// is image index 3.
		rowWith(list, R.id.img1, 1).findViewById(R.id.img1).performClick();
		ImageGalleryActivity gallery = next(ImageGalleryActivity.class);
		TextView pos = gallery.findViewById(R.id.tv_pos);
		assertEquals("4/5", pos.getText().toString());
		ViewPagerFixed pager = gallery.findViewById(R.id.view_pager);
		assertEquals(images.get(3), shownUrl(gallery, pager));

		swipeLeft(pager);
		// A swipe from right to left moves the pager from item 3 to item 4.
		waitFor(() -> pager.getCurrentItem() == 4);
		assertEquals("5/5", pos.getText().toString());
		assertEquals(images.get(4), shownUrl(gallery, pager));
	}

	/** The 秀秀 tab of the main screen. */
	static View openSquare(MainActivity main) {
		// tv_02 is the main screen's tab for the square; the square is ready once page 0 has a
		// view.
		tap(main, R.id.tv_02);
		waitFor(() -> page(main, 0) != null);
		// The pager's parent also holds the search icon and the tab strip that tapTab uses.
		return (View) main.findViewById(R.id.xiu_viewpager).getParent();
	}

	private static View page(MainActivity main, int pos) {
		// Unlike the SquareRulesTest helper, this does not idle first, so callers wait or idle
		// themselves.
		Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.xiu_viewpager + ":" + pos);
		return f == null ? null : f.getView();
	}

	private static void tapTab(View square, String title) {
		// The first child of the tabs view is the strip of tab titles; every title equal to the
		// given one is clicked, then the looper is idled to apply the switch.
		ViewGroup strip = (ViewGroup) ((ViewGroup) square.findViewById(R.id.tabs)).getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++)
			if (((TextView) strip.getChildAt(i)).getText().toString().equals(title))
				strip.getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView listIn(View v) {
		// Depth-first search: returns the view itself if it is a ListView, else the first one
		// among its children in order.
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = listIn(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	/** The n-th shown row (0-based) holding a view of that id, or null. */
	private static View rowWith(ListView list, int id, int n) {
		// Because of the &&, n counts down only on rows that hold the id, so n = 1 picks the
		// second such row.
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).findViewById(id) != null && n-- == 0)
				return list.getChildAt(i);
		return null;
	}

	/** The view of that id in the first list row after the row that shows the text (a post's rows follow each other). */
	private static View rowOf(View screen, String text, int id) {
		ListView list = listIn(screen);
		// seen is set before the id check, so the row that shows the text can itself supply the
		// view; once set, it stays set.
		boolean seen = false;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			seen |= visibleTexts(row).contains(text);
			if (seen && row.findViewById(id) != null)
				return row.findViewById(id);
		}
		// Fails the test when no laid-out row shows the text with the id at or after it.
		throw new AssertionError("no row " + text);
	}

	private static String shownUrl(ImageGalleryActivity gallery, ViewPagerFixed pager) {
		Fragment f = gallery.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + pager.getCurrentItem());
		// The fragment shown for the current item keeps its full-size URL in the originImage
		// argument.
		return f.getArguments().getString("originImage");
	}

	private static void swipeLeft(View pager) {
		// Drags from 90% to 10% of the width at mid-height in eight moves 10 ms apart: move i sits
		// at (0.9 − 0.1·i)·w, so move 8 reaches 0.1·w, and the up follows at t + 90 ms.
		float w = pager.getWidth(), y = pager.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
	}

	/** A public post with n uploaded pictures, as SendService publishes it; its id. */
	private long publish(String token, String text, String adcode, int n) throws Exception {
		StringBuilder imgs = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Each picture is four bytes whose last byte is its index, so every upload has
			// distinct content.
			String img = Base64.getEncoder().encodeToString(new byte[] {1, 2, 3, (byte) i});
			// The first URL gets only an opening quote and later ones a comma before it, producing
			// a valid JSON string array; n = 0 leaves it empty.
			imgs.append(i == 0 ? "\"" : ",\"")
					.append(app.post("system/uploadTmpImg/" + token, "{\"img\":\"" + img + "\"}").getString("tmp_url")).append('"');
		}
		// Only the text and adcode vary between callers; the reply's id is the new post's id.
		return app.post("weihome/addDynamic/" + token, "{\"content\":\"" + text + "\",\"imgs\":[" + imgs
				+ "],\"timetree\":1,\"anonymous\":1,\"record_date\":\"2016-03-05-03-07-09\",\"record_type\":1,"
				+ "\"record_objId\":[],\"view_type\":1,\"view_objId\":[],\"adcode\":\"" + adcode
				+ "\",\"adname\":\"\",\"tags\":[]}").getLong("id");
	}
}
