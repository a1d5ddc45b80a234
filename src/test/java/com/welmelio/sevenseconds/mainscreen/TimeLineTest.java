/*
 * Checks the timeline tab. After the user follows bob and 'action.updateUI' is broadcast, the feed
 * shows bob's post. The first test likes it through the praise popup, then opens the comment entry
 * in DetailsActivity, the picture gallery, and the author card leading to chat. The second test
 * pages the feed by tens inside a PullToRefreshScrollView, pulling up with dispatched touch
 * events, and checks that a reused row drops a deleted post's comment. Posts come from
 * Screens.publish, so each carries one uploaded image, which the gallery check uses.
 */
package com.welmelio.sevenseconds.mainscreen;

import static com.welmelio.sevenseconds.AppDriver.popup;
import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.pretty.activity.ImageGalleryActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.activity.ChatActivity;
import com.welmelio.sevenseconds.weijia.activity.DetailsActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import server.Store;

/** Tab 0, the timeline: a followed user's post in the feed, like, comment, photo, avatar card, paging. */
@RunWith(RobolectricTestRunner.class)
public class TimeLineTest {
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
	public void followedUsersPostShowsAfterRefreshAndIsLiked() throws Exception {
		String[] bob = app.user("13500000101", "Bob");
		Screens.publish(app, bob[0], "B的第一条");
		MainActivity main = app.signIn("13500000102", "pw102");
		String token = UserCache.getInstance(main).getToken();
		app.post("weihome/attentionUser/" + token + "/" + bob[1], "{}");
		// The follow is made after sign-in, and this broadcast makes the feed reload.
		main.sendBroadcast(new Intent("action.updateUI"));
		ListView list = main.findViewById(R.id.listview);
		waitFor(() -> Screens.row(list, "B的第一条") != null);
		View row = Screens.row(list, "B的第一条");
		assertTrue(AppDriver.visibleTexts(row).contains("Bob"));

		row.findViewById(R.id.tv_praise).performClick();
		// popup() gives the praise popup's content view, whose like entry sends the praise.
		View pop = popup();
		pop.findViewById(R.id.ll_like).performClick();
		// The first stored post is taken as bob's post.
		Store.Post post = app.server.store.posts.values().iterator().next();
		waitFor(() -> post.praises.size() == 1);
		// The praise label shows the count followed by a space: "1 " after one like.
		assertEquals("1 ", ((android.widget.TextView) row.findViewById(R.id.tv_praise)).getText().toString());

		row.findViewById(R.id.tv_praise).performClick();
		popup().findViewById(R.id.ll_comment).performClick();
		// The comment entry starts DetailsActivity with the post id and the input extra set to
		// true.
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(post.id, detail.getLongExtra("id", 0));
		assertTrue(detail.getBooleanExtra("input", false));

		GridView grid = row.findViewById(R.id.noScrollgridview);
		// Idling the main looper lets the grid lay out its children, so getChildAt(0) is a real
		// cell.
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ImageGalleryActivity gallery = next(ImageGalleryActivity.class);
		// The gallery's extras are searched in string form for the post's first image URL, rather
		// than read under a fixed key.
		assertTrue(gallery.getIntent().getExtras().toString().contains(post.images.get(0)));

		row.findViewById(R.id.riv).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog card = ShadowDialog.getLatestDialog();
		// The "1" in the card's about line matches bob's single post.
		assertTrue(((android.widget.TextView) card.findViewById(R.id.tv_user_about)).getText().toString().endsWith(" , 1个瞬间"));
		card.findViewById(R.id.btn_send_message).performClick();
		ChatActivity chat = next(ChatActivity.class);
		assertEquals(Long.parseLong(bob[1]), chat.getIntent().getLongExtra("fromId", 0));
	}

	@Test
	public void feedPagesByTenOnPullUpAndRestartsOnPullDown() throws Exception {
		String[] bob = app.user("13500000111", "Bob");
		// Eleven posts make one full page of ten plus one more. A comment on the one published
		// last sets up the row-reuse check.
		for (int i = 1; i <= 11; i++)
			Screens.publish(app, bob[0], "帖子" + i);
		long last = app.server.store.posts.values().stream().filter(p -> p.text.equals("帖子11")).findFirst().get().id;
		app.post("weihome/commentDynamic/" + bob[0], "{\"id\":" + last + ",\"content\":\"下次带爸妈一起来\",\"to_reply\":0}");
		MainActivity main = app.signIn("13500000112", "pw112");
		app.post("weihome/attentionUser/" + UserCache.getInstance(main).getToken() + "/" + bob[1], "{}");
		main.sendBroadcast(new Intent("action.updateUI"));
		ListView list = main.findViewById(R.id.listview);
		// Ten rows is one page, and pullUp then asks for the next.
		waitFor(() -> list.getAdapter().getCount() == 10);
		com.handmark.pulltorefresh.library.PullToRefreshScrollView ptr = main.findViewById(R.id.scv_shopping_address);
		// the feed scrolls inside the refresh view, so it can be pulled at its end
		assertSame(ptr.getRefreshableView().getChildAt(0), list.getParent());
		pullUp(ptr);
		// The second page holds the one remaining post, 11 in all. A further pull finds none and
		// only shows a toast, leaving the count at 11.
		waitFor(() -> list.getAdapter().getCount() == 11 && !ptr.isRefreshing());
		pullUp(ptr);
		waitFor(() -> "暂无更多数据".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) && !ptr.isRefreshing());
		assertEquals(11, list.getAdapter().getCount());
		assertTrue(AppDriver.visibleTexts(list).contains("下次带爸妈一起来"));
		// the newest post's row goes to the next post once it is deleted: its comment does not stay
		app.post("weihome/deleteDynamic/" + bob[0] + "/" + last, "{}");
		// The pull-down reloads from page one. With the eleventh post deleted there are ten rows,
		// and the row that showed the comment now shows another post without it.
		ptr.setRefreshing();
		waitFor(() -> !ptr.isRefreshing() && list.getChildCount() == 10);
		assertEquals(10, list.getAdapter().getCount());
		assertFalse(AppDriver.visibleTexts(list).contains("下次带爸妈一起来"));
	}

	/** Scrolls the feed to its end and pulls up, as a finger would. */
	private static void pullUp(com.handmark.pulltorefresh.library.PullToRefreshScrollView ptr) {
		android.widget.ScrollView sv = ptr.getRefreshableView();
		// Scrolling the inner ScrollView to content height minus view height puts the feed at its
		// end, so the upward drag is taken as a pull-up.
		sv.scrollTo(0, sv.getChildAt(0).getHeight() - sv.getHeight());
		float y = ptr.getHeight() - 5;
		// The touch sequence is down 5 px above the bottom edge, then moves up 100 and 200 px
		// before lifting, with x fixed at 10 and meta state 0.
		for (float[] e : new float[][] { { android.view.MotionEvent.ACTION_DOWN, y }, { android.view.MotionEvent.ACTION_MOVE, y - 100 },
				{ android.view.MotionEvent.ACTION_MOVE, y - 200 }, { android.view.MotionEvent.ACTION_UP, y - 200 } })
			ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, (int) e[0], 10, e[1], 0));
	}
}
