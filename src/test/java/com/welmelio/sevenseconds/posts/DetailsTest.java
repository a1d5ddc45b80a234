/*
 * Publishes one post through the server, opens it from the own-posts tab, and drives the detail
 * screen's comment, praise and delete paths. Every test goes through openOwnPost, which also
 * captures the Store's record of that post in the post field; assertions then poll that record for
 * server-side effects before checking what the screen shows. The last test also builds a detail
 * screen by hand as if opened from a message, after deleting the post directly on the server.
 */
package com.welmelio.sevenseconds.posts;

import static com.welmelio.sevenseconds.AppDriver.toast;
import static com.welmelio.sevenseconds.AppDriver.popup;
import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.type;
import static com.welmelio.sevenseconds.AppDriver.visibleTexts;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.app.MyApp;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.weijia.activity.DetailsActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import com.welmelio.sevenseconds.weijia.activity.PraiseListActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.Store;

/** The post detail screen, opened from a row of the own timeline tab: comment, praise, delete. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
	private AppDriver app;
	/**
	 * Set by openOwnPost to the Store's record of the post it published; the tests poll its
	 * fields.
	 */
	private Store.Post post;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** Signs in, publishes through addDynamic as SendService does, opens the 我的 tab and taps the post. */
	private DetailsActivity openOwnPost(String mobile, long recordedAgo) throws Exception {
		MainActivity main = app.signIn(mobile, "secret");
		JSONArray none = new JSONArray();
		// recordedAgo moves record_date back from now in milliseconds; 0 means recorded now.
		app.post("weihome/addDynamic/" + UserCache.getInstance(main).getToken(), new JSONObject()
				.put("content", "周末爬山").put("imgs", none).put("timetree", 0).put("anonymous", 1)
				.put("record_date", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(System.currentTimeMillis() - recordedAgo)))
				.put("record_type", 1).put("record_objId", none).put("view_type", 1).put("view_objId", none)
				.put("adcode", "").put("adname", "").put("tags", none).toString());
		// Each test starts with a fresh Store and publishes exactly one post, so the first value
		// is that post.
		post = app.server.store.posts.values().iterator().next();
		// The main screen re-shows tab 0 when its tag list arrives: let it settle first.
		waitFor(() -> ((MyApp) main.getApplication()).getTagList() != null);
		tap(main, R.id.tv_mine);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fl);
		// The own-posts tab is the last child of the R.id.fl container.
		View mine = tabs.getChildAt(tabs.getChildCount() - 1);
		ListView rows = (ListView) mine.findViewById(R.id.listview);
		waitFor(() -> rows.getChildCount() > 0);
		rows.getChildAt(0).performClick();
		DetailsActivity details = next(DetailsActivity.class);
		// Returns only once rlyt_wzf is visible, the test's sign that the post has loaded.
		waitFor(() -> details.findViewById(R.id.rlyt_wzf).getVisibility() == View.VISIBLE);
		return details;
	}

	@Test
	public void commentIsAddedThenDeleted() throws Exception {
		DetailsActivity details = openOwnPost("13500007101", 0);
		type(details, R.id.et_issue, "风景真好");
		tap(details, R.id.tv_issue);
		// The Store is polled first and the list afterwards, since the list can only show the
		// comment after the server has it.
		waitFor(() -> post.comments.size() == 1);
		assertEquals("风景真好", post.comments.get(0).content);
		ListView comments = (ListView) details.findViewById(R.id.listview);
		waitFor(() -> comments.getChildCount() == 1);
		assertTrue(visibleTexts(comments).contains("风景真好"));
		// The long-click listener is invoked directly for the first row at position 0; its
		// dialog's tv_user_sign view is the entry that deletes the comment.
		comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_sign).performClick();
		waitFor(() -> post.comments.isEmpty());
		// Both the Store and the adapter count must reach zero.
		waitFor(() -> comments.getAdapter().getCount() == 0);
	}

	@Test
	public void praiseShowsThePraiserInTheList() throws Exception {
		DetailsActivity details = openOwnPost("13500007102", 0);
		tap(details, R.id.tv_like);
		// The user's id, which is the key of the post's praise map.
		long me = app.server.store.byMobile("13500007102").id;
		waitFor(() -> post.praises.containsKey(me));
		// The like counter must show 1 and the praise row must appear, since tapping that row
		// opens the praiser list.
		waitFor(() -> visibleTexts(details.findViewById(R.id.tv_like)).contains("1"));
		waitFor(() -> details.findViewById(R.id.rlyt_praise).getVisibility() == View.VISIBLE);
		tap(details, R.id.rlyt_praise);
		PraiseListActivity praisers = next(PraiseListActivity.class);
		// The test expects the praiser listed as 用户 plus the last four digits of the mobile:
		// 13500007102 gives 用户7102.
		waitFor(() -> visibleTexts(praisers.findViewById(R.id.listview)).contains("用户7102"));
	}

	@Test
	public void ownPostShowsItsRecordTimeInHoursAndIsDeleted() throws Exception {
		// Five hours and one minute ago; the extra 60000 ms keeps the age past the five-hour mark,
		// so the label reads 5小时前.
		DetailsActivity details = openOwnPost("13500007103", 5 * 3600 * 1000L + 60000);
		assertEquals("5小时前", ((android.widget.TextView) details.findViewById(R.id.tv_create_date)).getText().toString());
		// The whole decor view is searched, so 未支付 must appear nowhere on the screen.
		assertFalse(visibleTexts(details.getWindow().getDecorView()).contains("未支付"));
		tap(details, R.id.tb_img_right);
		// The menu's delete entry asks for confirmation, and only the positive button carries out
		// the delete.
		popup().findViewById(R.id.tv_detele).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> post.deleted);
		toast("删除成功！");
		assertTrue(details.isFinishing());
	}

	@Test
	public void emptyCommentAndDeletedPostAreRefused() throws Exception {
		DetailsActivity details = openOwnPost("13500007105", 0);
		// Tapping send with nothing typed is refused on screen with a toast.
		tap(details, R.id.tv_issue);
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		// The post is deleted on the server directly, then a detail screen is built from a message
		// intent carrying the post id and fromMsg; it must show the deleted toast and finish.
		app.post("weihome/deleteDynamic/" + UserCache.getInstance(details).getToken() + "/" + post.id, "{}");
		DetailsActivity fromMessage = Robolectric.buildActivity(DetailsActivity.class,
				new Intent(details, DetailsActivity.class).putExtra("id", post.id).putExtra("fromMsg", true)).setup().get();
		toast("帖子已被删除");
		assertTrue(fromMessage.isFinishing());
		// The empty comment tap earlier added nothing to the post.
		assertTrue(post.comments.isEmpty());
	}
}
