/*
 * Exercises private chat between the signed-in user and a second account created on the server.
 * The second account writes through send. Either side's view of the conversation is read through
 * getPrivateMsgList, which returns messages newest first. The chat screen is read through rows and
 * visibleImageRows, which build each row fresh from the list's adapter. Several steps wait on the
 * server after a screen action, since the screen can show a row before the server has stored it.
 */
package com.welmelio.sevenseconds.me;

import static com.welmelio.sevenseconds.AppDriver.toast;
import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.type;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PictureCutActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.activity.ChatActivity;
import com.welmelio.sevenseconds.me.activity.MineActivity;
import com.welmelio.sevenseconds.me.activity.MyFansActivity;
import com.welmelio.sevenseconds.me.activity.ShieldMessageActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import server.Store;

/** Private chat: receive, send text with an emoji and a photo; shield and unshield; older pages and time headers. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Replaced before each test and closed after it.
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

	/**
	 * Posts a private message as the sender, using the token from its account object and an empty
	 * image.
	 */
	private void send(JSONObject from, long to, String text) throws Exception {
		app.post("usercenter/addPrivateMessage/" + from.getString("token") + "/0/" + to,
				new JSONObject().put("content", text).put("img", "").toString());
	}

	/** The conversation as the other user's app loads it (E3). */
	private JSONArray seen(JSONObject user, long other) {
		// Turns checked exceptions into AssertionError, so the call can sit inside a waitFor
		// lambda.
		try {
			return seenBy(user, other);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * First page of up to 20 messages, requested with an empty start time.
	 */
	private JSONArray seenBy(JSONObject user, long other) throws Exception {
		return app.post("usercenter/getPrivateMsgList/" + user.getString("token") + "/" + other,
				"{\"page_size\":20,\"start_time\":\"\"}").getJSONArray("data");
	}

	/** Messages tab of the main screen, then the conversation showing that text. */
	private ChatActivity openChat(MainActivity main, String text) {
		// Opens the messages tab and waits for the text there, then taps it and waits until the
		// chat shows it too.
		tap(main, R.id.tv_message);
		waitFor(() -> MeFlow.shows(main, text));
		MeFlow.tapText(main, text);
		ChatActivity chat = next(ChatActivity.class);
		waitFor(() -> MeFlow.shows(chat, text));
		return chat;
	}

	@Test
	public void receivesAndSendsTextWithEmojiAndAPhoto() throws Exception {
		JSONObject b = app.account("13500002101", "other1");
		MainActivity main = app.signIn("13500002001", "secret1");
		long me = UserCache.getInstance(main).getUserId();
		send(b, me, "在吗");
		ChatActivity chat = openChat(main, "在吗");
		// the send clears the rows before reloading them: the layout pass between must not throw
		type(chat, R.id.et_attention_search, "佳佳你好");
		tap(chat, R.id.tv_issue);
		// The one received message plus the one just sent.
		waitFor(() -> rows(chat).size() == 2);

		type(chat, R.id.et_attention_search, "好的");
		((EditText) chat.findViewById(R.id.et_attention_search)).setSelection(2);
		tap(chat, R.id.iv_add_expression);
		GridView emojis = find(chat.findViewById(R.id.fl_emojicons), GridView.class);
		// The first emoji of the grid that iv_add_expression opened.
		emojis.performItemClick(null, 0, 0);
		tap(chat, R.id.tv_issue);
		waitFor(() -> String.join("", rows(chat)).contains("好的\uD83D\uDE00"));

		tap(chat, R.id.iv_add_photo);
		// The photo button starts the picture cutter for a result. The test answers it with a 30
		// by 20 bitmap under the "bitmap" extra.
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(PictureCutActivity.class.getName(), pick.intent.getComponent().getClassName());
		Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("bitmap", photo));
		waitFor(() -> visibleImageRows(chat) == 1);
		// The photo row shows before the server has stored the message.
		waitFor(() -> app.server.store.images.size() > 0 && seen(b, me).length() == 4);

		// Newest first: index 0 is the photo (type 1) and index 1 is the emoji text from this
		// user. With the two earlier texts, that makes four.
		JSONArray got = seenBy(b, me);
		assertEquals(4, got.length());
		assertEquals(1, got.getJSONObject(0).getInt("type"));
		assertTrue(app.server.store.images.size() > 0);
		assertEquals("好的\uD83D\uDE00", got.getJSONObject(1).getString("content"));
		assertEquals(me, got.getJSONObject(1).getLong("user_id"));
	}

	@Test
	public void aShieldedUsersMessagesStopUntilUnshielded() throws Exception {
		JSONObject b = app.account("13500002102", "other1");
		MainActivity main = app.signIn("13500002002", "secret1");
		long me = UserCache.getInstance(main).getUserId();
		send(b, me, "在吗");
		ChatActivity chat = openChat(main, "在吗");
		tap(chat, R.id.tb_img_right);
		MeFlow.tapText(chat, "屏蔽此人消息");
		toast("屏蔽成功！");
		send(b, me, "看这里");
		// The message sent after shielding is not listed for this user, so only the first message
		// remains.
		assertEquals(1, app.post("usercenter/getPrivateMsgList/" + UserCache.getInstance(main).getToken() + "/"
				+ b.getLong("user_id"), "{\"page_size\":20,\"start_time\":\"\"}").getJSONArray("data").length());

		MineActivity mine = MeFlow.openMine(main);
		tap(mine, R.id.rlyt_my_fans);
		MyFansActivity fans = next(MyFansActivity.class);
		tap(fans, R.id.tb_btn_right);
		ShieldMessageActivity shields = next(ShieldMessageActivity.class);
		String nick = app.server.store.users.get(b.getLong("user_id")).nickname;
		waitFor(() -> MeFlow.shows(shields, nick));
		MeFlow.tapText(shields, "取消屏蔽");
		waitFor(() -> !MeFlow.shows(shields, nick));
		// Unshielding empties this user's shield set on the server.
		assertTrue(app.server.store.users.get(me).shields.isEmpty());

		send(b, me, "回来了");
		JSONArray got = app.post("usercenter/getPrivateMsgList/" + UserCache.getInstance(main).getToken() + "/"
				+ b.getLong("user_id"), "{\"page_size\":20,\"start_time\":\"\"}").getJSONArray("data");
		assertEquals("回来了", got.getJSONObject(0).getString("content"));
		// Newest first: the message sent after unshielding, then the first one.
		assertEquals(2, got.length());
	}

	@Test
	public void clearingTheChatHidesItsEarlierMessagesForThisUserOnly() throws Exception {
		JSONObject b = app.account("13500002104", "other1");
		MainActivity main = app.signIn("13500002004", "secret1");
		long me = UserCache.getInstance(main).getUserId();
		send(b, me, "旧消息");
		ChatActivity chat = openChat(main, "旧消息");
		tap(chat, R.id.tb_img_right);
		MeFlow.tapText(chat, "清空聊天记录");
		toast("清空成功！");
		assertTrue(rows(chat).isEmpty());

		// the clear covers its whole second: the next message comes in a later one
		String cleared = app.server.store.clears.get(me + ":" + b.getLong("user_id"));
		// The clear time is compared as a string. This fixed-width format sorts like time, so the
		// wait holds until the clock reaches a later second.
		waitFor(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).compareTo(cleared) > 0);
		send(b, me, "新消息");
		JSONArray mine = app.post("usercenter/getPrivateMsgList/" + UserCache.getInstance(main).getToken() + "/"
				+ b.getLong("user_id"), "{\"page_size\":20,\"start_time\":\"\"}").getJSONArray("data");
		assertEquals(1, mine.length());
		assertEquals("新消息", mine.getJSONObject(0).getString("content"));
		// The clear hides nothing from the other user, who still sees both messages.
		assertEquals(2, seenBy(b, me).length());
	}

	@Test
	public void olderPagesComeOnceAndTimeHeadersShowEachRowsOwnTime() throws Exception {
		JSONObject b = app.account("13500002103", "other1");
		MainActivity main = app.signIn("13500002003", "secret1");
		long me = UserCache.getInstance(main).getUserId();
		// 25 old messages, one a minute from 08:00, then one more an hour later (seeded: no screen writes past times).
		for (int i = 0; i <= 25; i++) {
			Store.Msg m = new Store.Msg();
			m.id = 900000 + i;
			m.from = i % 2 == 0 ? b.getLong("user_id") : me;
			m.to = i % 2 == 0 ? me : b.getLong("user_id");
			m.content = "第" + i + "条";
			// Message i for i below 25 is at minute i, and the last one comes 90 minutes after the
			// first.
			m.time = i < 25 ? String.format("2026-01-05 08:%02d:00", i) : "2026-01-05 09:30:00";
			app.server.store.msgs.add(m);
		}
		ChatActivity chat = openChat(main, "第25条");
		List<String> rows = rows(chat);
		// The first page holds the newest 20, messages 6 to 25. Message 25 is row 19 and carries a
		// time header after the long gap, while message 24, a minute earlier than its neighbour,
		// carries none.
		assertEquals(20, rows.size());
		assertEquals("2026-01-05 09:30:00|第25条", rows.get(19));
		assertEquals("第24条", rows.get(18));

		com.handmark.pulltorefresh.library.PullToRefreshScrollView scv = chat.findViewById(R.id.scv);
		// Pulling to refresh loads the older page. The six remaining messages come once, giving 26
		// rows.
		scv.setRefreshing();
		waitFor(() -> rows(chat).size() != 20);
		rows = rows(chat);
		// Row i now holds message i. Only row 0 gets a header, since messages 0 to 24 are a minute
		// apart.
		assertEquals(26, rows.size());
		assertEquals("2026-01-05 08:00:00|第0条", rows.get(0));
		for (int i = 1; i <= 24; i++) {
			assertEquals("第" + i + "条", rows.get(i));
		}
	}

	/** The rows of the chat list, top to bottom (as scrolled into view): each row's visible texts joined by "|". */
	private static List<String> rows(ChatActivity chat) {
		// getView with a null convert view builds each row fresh, so rows outside the visible area
		// are read too.
		ListView list = chat.findViewById(R.id.listview);
		ListAdapter a = list.getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(String.join("|", AppDriver.visibleTexts(a.getView(i, null, list))));
		}
		return out;
	}

	private static int visibleImageRows(ChatActivity chat) {
		ListView list = chat.findViewById(R.id.listview);
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter and counted when its iv_img02 is visible.
			if (list.getAdapter().getView(i, null, list).findViewById(R.id.iv_img02).getVisibility() == View.VISIBLE) {
				n++;
			}
		}
		return n;
	}

	private static <T extends View> T find(View v, Class<T> cls) {
		// Depth-first search: the view itself, then each child in order. Returns the first match,
		// or null when there is none.
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = find(((ViewGroup) v).getChildAt(i), cls);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
