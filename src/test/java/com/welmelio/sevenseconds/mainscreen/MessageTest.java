/*
 * Checks the message tab: one conversation row per sender with its last text and unread count, the
 * posts badge raised by a like, pull-to-refresh picking up a new sender, opening chat, deleting a
 * conversation, and the two message screens it links to. The h2000dp qualifier makes the screen
 * tall, so every row can be laid out as a child view, which Screens.row needs because it searches
 * children only.
 */
package com.welmelio.sevenseconds.mainscreen;

import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.visibleTexts;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.activity.ChatActivity;
import com.welmelio.sevenseconds.me.activity.PostsMessageActivity;
import com.welmelio.sevenseconds.me.activity.SystemMessageActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tab 2, messages: badges, conversations, pull refresh, the message screens, chat, delete. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class MessageTest {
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
	public void conversationsOpenChatAndAreDeleted() throws Exception {
		String[] bob = app.user("13500000301", "Bob");
		String[] amy = app.user("13500000302", "Amy");
		MainActivity main = app.signIn("13500000303", "pw303");
		String token = UserCache.getInstance(main).getToken();
		String me = String.valueOf(UserCache.getInstance(main).getUserId());
		Screens.publish(app, token, "我的帖子");
		// The first key of the store's posts map is taken as the id of the post just published.
		long postId = app.server.store.posts.keySet().iterator().next();
		// bob's like on that post is what makes the posts badge read "1".
		app.post("weihome/praiseDynamic/" + bob[0] + "/" + postId, "{}");
		Screens.say(app, bob[0], me, "你好");
		tap(main, R.id.tv_message);
		View tab = Screens.shown(main);
		PullToRefreshListView ptr = tab.findViewById(R.id.listview);
		ListView list = ptr.getRefreshableView();
		waitFor(() -> Screens.row(list, "Bob") != null);
		View row = Screens.row(list, "Bob");
		assertTrue(visibleTexts(row).contains("你好"));
		// tv_point holds the unread count for this conversation: bob's single message.
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_point)).getText().toString());
		TextView posts = tab.findViewById(R.id.tv_point03);
		waitFor(() -> posts.getVisibility() == View.VISIBLE);
		assertEquals("1", posts.getText().toString());

		Screens.say(app, amy[0], me, "在吗");
		// Amy's message appears only after a pull refresh. Waiting for the refresh to end as well
		// keeps the next lookups from landing mid-update.
		ptr.setRefreshing();
		waitFor(() -> Screens.row(list, "Amy") != null && !ptr.isRefreshing());

		// The row is looked up again because the refresh may have rebound the views.
		row = Screens.row(list, "Bob");
		row.performClick();
		ChatActivity chat = next(ChatActivity.class);
		assertEquals(Long.parseLong(bob[1]), chat.getIntent().getLongExtra("fromId", 0));
		// Opening the chat clears that row's unread count at once.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_point).getVisibility());

		row.performLongClick();
		// The long-press dialog's tv_user_sign button deletes the conversation. The server records
		// the deletion in clears under the key "myId:bobId".
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_sign).performClick();
		waitFor(() -> Screens.row(list, "Bob") == null);
		assertTrue(app.server.store.clears.containsKey(me + ":" + bob[1]));

		tab.findViewById(R.id.rlyt_tzxx).performClick();
		// Opening the posts-message screen hides its badge immediately.
		assertEquals(View.INVISIBLE, posts.getVisibility());
		AppDriver.startedOf(PostsMessageActivity.class);
		tab.findViewById(R.id.rlyt_notification).performClick();
		AppDriver.startedOf(SystemMessageActivity.class);
	}
}
