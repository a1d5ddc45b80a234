/*
 * Builds ForwardActivity directly with the extras it reads, taps its send button and finds the
 * resulting post in the server Store. One test forwards a published post with a comment and checks
 * the original's forward count; the other passes fromactivity naming the home fragment, which
 * turns the same screen into sharing a home. find polls the Store until a matching post appears.
 */
package com.welmelio.sevenseconds.posts;

import static com.welmelio.sevenseconds.AppDriver.toast;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.type;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.weijia.activity.ForwardActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.Store;

/** ForwardActivity: no screen starts it for a post (its only starter, FragmentMine's share menu, is never shown). */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {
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
	 * Returns the first Store post matching f once one exists; the one-element array lets the
	 * lambda hand the match out, since a captured local must be effectively final.
	 */
	private static Store.Post find(AppDriver app, java.util.function.Predicate<Store.Post> f) {
		Store.Post[] found = new Store.Post[1];
		waitFor(() -> {
			app.server.store.posts.values().stream().filter(f).findFirst().ifPresent(p -> found[0] = p);
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void postIsForwardedWithAComment() throws Exception {
		MainActivity main = app.signIn("13500007201", "secret");
		JSONArray none = new JSONArray();
		// The addDynamic reply carries the new post's id, which becomes the forward's source_id.
		long src = app.post("weihome/addDynamic/" + UserCache.getInstance(main).getToken(), new JSONObject()
				.put("content", "新家装好了").put("imgs", none).put("timetree", 0).put("anonymous", 1).put("record_date", "")
				.put("record_type", 1).put("record_objId", none).put("view_type", 1).put("view_objId", none)
				.put("adcode", "").put("adname", "").put("tags", none).toString()).getLong("id");
		ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, new Intent(main, ForwardActivity.class)
				.putExtra("source_id", src).putExtra("imgPath", "").putExtra("name", "用户7201").putExtra("content", "新家装好了"))
				.setup().get();
		type(forward, R.id.editText1, "恭喜");
		tap(forward, R.id.tb_btn_right);
		// The forward is a new post whose sourceId is the original's id and whose text is the
		// typed comment; the original's forwardNum must rise to 1.
		Store.Post p = find(app, x -> x.sourceId == src);
		assertEquals("恭喜", p.text);
		assertEquals(1, app.server.store.posts.get(src).forwardNum);
		toast("转发成功！");
		assertTrue(forward.isFinishing());
	}

	@Test
	public void homeIsSharedAsTheOwnTimelineMenuOpensIt() throws Exception {
		MainActivity main = app.signIn("13500007202", "secret");
		// The addWeiHome reply carries the new home's id under home_id.
		long home = app.post("system/addWeiHome/" + UserCache.getInstance(main).getToken(), "{\"wei_nickname\":\"山水之家\"}")
				.getLong("home_id");
		// With fromactivity set to Fragment_microhome the screen shares the home: the new post
		// carries shareHomeId and an empty text.
		ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, new Intent(main, ForwardActivity.class)
				.putExtra("source_id", (long) home).putExtra("imgPath", "").putExtra("name", "山水之家")
				.putExtra("content", "").putExtra("fromactivity", "Fragment_microhome")).setup().get();
		tap(forward, R.id.tb_btn_right);
		Store.Post p = find(app, x -> x.shareHomeId == home);
		assertEquals("", p.text);
		toast("分享成功！");
	}
}
