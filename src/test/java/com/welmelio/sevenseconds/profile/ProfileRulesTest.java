/*
 * Checks the server's ownership rules and the screens' input checks for profiles, members, tags
 * and privacy. The first test calls the server directly with two users' tokens and reads each
 * answer's code and the Store; the others open BabyInformationActivity, AddSignActivity and
 * FamilyPrivacyActivity after ProfileTest.signInWithHome and compare the screen with the Store. In
 * these assertions a code of 1 marks a refusal, while the tag reorder below answers 0 even where
 * nothing changes, so the Store is checked as well.
 */
package com.welmelio.sevenseconds.profile;

import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.type;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.weijia.activity.AddSignActivity;
import com.welmelio.sevenseconds.weijia.activity.BabyInformationActivity;
import com.welmelio.sevenseconds.weijia.activity.FamilyPrivacyActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.Store;

/** The rules and error paths under the profile, member, tag and privacy jobs. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.close();
	}

	private String token(MainActivity main) {
		return UserCache.getInstance(main).getToken();
	}

	/**
	 * Posts body to path and returns the integer code field of the JSON reply.
	 */
	private int code(String path, String body) throws Exception {
		return app.post(path, body).getInt("code");
	}

	@Test
	public void serverKeepsTagsMembersAndPrivacyToTheirOwners() throws Exception {
		MainActivity main = app.signIn("13500000201", "pw1234");
		String a = token(main);
		long homeA = app.post("system/addWeiHome/" + a, "{\"wei_nickname\":\"甲家\"}").getLong("home_id");
		// A tag name is kept once per owner.
		long tag = app.post("weihome/addTag/" + a + "/0", "{\"tag_name\":\"运动\"}").getLong("id");
		// Adding the same name again returns the existing id, and the getTagList call for type 2
		// and this user lists a single tag.
		assertEquals(tag, app.post("weihome/addTag/" + a + "/0", "{\"tag_name\":\"运动\"}").getLong("id"));
		Store.User ua = app.server.store.users.get((long) UserCache.getInstance(main).getUserId());
		assertEquals(1, app.post("weihome/getTagList/" + a + "/2/" + ua.id, "{}").getJSONArray("data").length());

		MainActivity other = app.signIn("13500000202", "pw1234");
		String b = token(other);
		// Another user may not delete, rename or move the tag, nor touch the home or its members.
		assertEquals(1, code("weihome/deleteTag/" + b + "/" + ua.id + "/" + tag, "{}"));
		// Here data is a JSON string holding the array, hence the escaped quotes; the reply code
		// is 0, yet the line below shows the name unchanged.
		assertEquals(0, code("weihome/updateTagSite/" + b, "{\"data\":\"[{\\\"id\\\":" + tag + ",\\\"name\\\":\\\"x\\\",\\\"site\\\":9}]\"}"));
		assertEquals("运动", app.server.store.tagsOf(2, ua.id).get(0).name);
		assertEquals(1, code("weihome/setPrivacy/" + b + "/" + homeA + "/1", "{\"set\":0}"));
		assertEquals(1, code("weihome/addMember/" + b + "/" + homeA, "{\"nickName\":\"乐乐\"}"));
		assertEquals(1, code("usercenter/updateUserInfo/" + b, "{\"nickname\":\"x\",\"user_id\":" + ua.id + "}"));
		// The home's first privacy flag stays 1 and it keeps a single member despite the other
		// user's calls.
		assertEquals(1, app.server.store.homes.get(homeA).privacy[0]);
		assertEquals(1, app.server.store.homes.get(homeA).members.size());
		// The owner's reorder by id moves the tag; an entry without id is ignored.
		assertEquals(0, code("weihome/updateTagSite/" + a, "{\"data\":[{\"id\":" + tag + ",\"name\":\"运动\",\"site\":5},{\"site\":1}]}"));
		assertEquals(5, app.server.store.tagsOf(2, ua.id).get(0).site);
		// Phone numbers may come as List.toString(); each match echoes the number as sent.
		JSONObject m = app.post("usercenter/matchPhone/" + b, "{\"phone\":\"[13500000201, 13900000009]\"}");
		assertEquals(1, m.getJSONArray("data").length());
		assertEquals("13500000201", m.getJSONArray("data").getJSONObject(0).getString("phone"));
	}

	@Test
	public void emptyNamesAreRefusedOnScreen() throws Exception {
		MainActivity main = ProfileTest.signInWithHome(app, "13500000211", "乙家");
		BabyInformationActivity baby = Robolectric.buildActivity(BabyInformationActivity.class).setup().get();
		// A name of only spaces is refused like an empty one, and the screen stays open.
		type(baby, R.id.et_childhood_name, "  ");
		tap(baby, R.id.tb_btn_right);
		assertEquals("请输入宝宝的小名", ShadowToast.getTextOfLatestToast());
		assertEquals(false, baby.isFinishing());
		AddSignActivity add = Robolectric.buildActivity(AddSignActivity.class).setup().get();
		tap(add, R.id.tb_btn_right);
		assertEquals("关键字不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(false, add.isFinishing());
		// After both refusals the home still holds one member and no tag exists.
		assertEquals(1, app.server.store.homes.get((long) UserCache.getInstance(main).getHome_id()).members.size());
		assertEquals(0, app.server.store.tags.size());
	}

	@Test
	public void privacyMasterSwitchHidesTheOptionsAndIsStored() throws Exception {
		MainActivity main = ProfileTest.signInWithHome(app, "13500000221", "丙家");
		long home = UserCache.getInstance(main).getHome_id();
		FamilyPrivacyActivity privacy = Robolectric.buildActivity(FamilyPrivacyActivity.class).setup().get();
		CheckBox master = (CheckBox) privacy.findViewById(R.id.cb_privacy);
		// The master switch starts unchecked until the stored setting loads, so the test waits for
		// it.
		waitFor(master::isChecked);
		master.performClick();
		// The options panel hides at once on the click, while the stored flag is polled because it
		// changes only after the request completes.
		assertEquals(View.GONE, privacy.findViewById(R.id.llyt_bottom).getVisibility());
		waitFor(() -> app.server.store.homes.get(home).privacy[0] == 0);
		master.performClick();
		assertEquals(View.VISIBLE, privacy.findViewById(R.id.llyt_bottom).getVisibility());
		waitFor(() -> app.server.store.homes.get(home).privacy[0] == 1);
	}
}
