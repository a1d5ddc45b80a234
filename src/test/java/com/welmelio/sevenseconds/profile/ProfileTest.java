/*
 * Drives the profile, home, member, tag, privacy and contact screens under Robolectric against the
 * server behind AppDriver. Each test then checks both what the screens show and what the server's
 * Store holds. Each test seeds accounts, homes and posts through app.post, signs in through the
 * app, and walks screens with tap, next and waitFor. Screens that no app path reaches are built
 * directly with Robolectric.buildActivity. The helpers store, user and tagNames read server state
 * back, so each test proves that a screen's action reached the server and not just the view.
 */
package com.welmelio.sevenseconds.profile;

import static com.welmelio.sevenseconds.AppDriver.toast;
import static com.welmelio.sevenseconds.AppDriver.popup;
import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.type;
import static com.welmelio.sevenseconds.AppDriver.visibleTexts;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;
import com.welmelio.sevenseconds.activity.SetImageActivity;
import com.welmelio.sevenseconds.contact.ContactListActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.activity.AddFriendActivity;
import com.welmelio.sevenseconds.me.activity.MineActivity;
import com.welmelio.sevenseconds.weijia.activity.AddSignActivity;
import com.welmelio.sevenseconds.weijia.activity.BabyInformationActivity;
import com.welmelio.sevenseconds.weijia.activity.DataActivity;
import com.welmelio.sevenseconds.weijia.activity.FamilyPrivacyActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import com.welmelio.sevenseconds.weijia.activity.MembersListActivity;
import com.welmelio.sevenseconds.weijia.activity.MicroHomeInformationActivity;
import com.welmelio.sevenseconds.weijia.activity.PersonalInformationActivity;
import com.welmelio.sevenseconds.weijia.activity.SettingSign01Activity;
import com.welmelio.sevenseconds.weijia.activity.UpdatePersonalInformationActivity;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import server.Store;

/** Jobs of profiles, homes, members, tags, privacy and contacts, from the screens the app opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Each test gets its own driver from setUp, and tearDown closes it; JUnit runs tearDown even
	 * when the test fails.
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

	/** Builds a home through the server path (the screen that builds one is not reachable); returns its id. */
	private static long addHome(AppDriver app, String token, String name) throws Exception {
		// The token goes in the path and the home name in the JSON body; the new home's id is read
		// from the reply's home_id field.
		return app.post("system/addWeiHome/" + token, "{\"wei_nickname\":\"" + name + "\"}").getLong("home_id");
	}

	/** Signs in through the app as the owner of a home, so login caches the home id. */
	static MainActivity signInWithHome(AppDriver app, String mobile, String home) throws Exception {
		// This first sign-in only provides a token; no home exists yet, so nothing about a home is
		// cached.
		MainActivity main = app.signIn(mobile, "pw1234");
		addHome(app, UserCache.getInstance(main).getToken(), home);
		// The second login runs after the home exists, and it is the one whose result the caller
		// gets.
		return AppDriver.logIn(mobile, "pw1234");
	}

	private Store store() {
		return app.server.store;
	}

	private Store.User user(Activity a) {
		// Looks up the Store record of whoever UserCache says is signed in; the cast makes the
		// boxed key a Long, since a boxed Integer never equals a Long key.
		return store().users.get((long) UserCache.getInstance(a).getUserId());
	}

	private static boolean shows(View v, String text) {
		// Searches the string form of the whole text list, so a substring of any single visible
		// text also counts as shown.
		return visibleTexts(v).toString().contains(text);
	}

	private static void click(AdapterView<?> list, int position) {
		// Builds a fresh row view from the adapter instead of taking an on-screen child, so it
		// works before layout; the position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void homeIsViewedAndFollowed() throws Exception {
		// The owner exists only on the server; the app later signs in as a second user who visits
		// the home.
		String owner = app.account("13500000101", "pw1234").getString("token");
		long homeId = addHome(app, owner, "阳光之家");
		// The owner's post gives the home page a second text to wait for besides the name.
		app.post("weihome/addDynamic/" + owner, "{\"content\":\"周末去爬山\",\"view_type\":1}");
		MainActivity main = app.signIn("13500000102", "pw1234");
		// The home search rows, the rank list and the fans groups open a home like this.
		MicroHomeInformationActivity home = Robolectric.buildActivity(MicroHomeInformationActivity.class,
				new Intent(main, MicroHomeInformationActivity.class).putExtra("homeId", homeId)).setup().get();
		View root = home.getWindow().getDecorView();
		// Both the name and the post must be drawn, so the page has finished loading before
		// anything is tapped.
		waitFor(() -> shows(root, "阳光之家") && shows(root, "周末去爬山"));
		tap(home, R.id.rlyt_attention);
		toast("关注成功！");
		// The follow must reach the server: the visitor's Store record now lists this home id.
		assertTrue(user(home).homeFollows.contains(homeId));
		assertEquals("取消关注微家", ((TextView) home.findViewById(R.id.tv_attention01)).getText().toString());
		// the title bar's share button shares the home to the platform tapped
		tap(home, R.id.tb_btn_right);
		AppDriver.tapText(popup(), "微信");
		toast("WEIXIN 分享成功啦");
		// 复制链接 puts the home's page link on the clipboard
		tap(home, R.id.tb_btn_right);
		AppDriver.tapText(popup(), "复制链接");
		toast("复制成功！");
		// Copy-link writes the page address under the server's base URL, followed by share/home/
		// and the home id.
		ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(app.server.baseUrl() + "share/home/" + homeId, clip.getText().toString());
		// a finger on 返回 closes the page
		View back = home.findViewById(R.id.tb_tv_left);
		// The 返回 tap goes as real touch events through the decor view, aimed at the view's centre
		// (window position plus half its size), so it takes the window's touch path instead of
		// performClick.
		int[] at = new int[2];
		back.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down and up share one down time and event time t.
			root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f, 0));
		}
		// Idling the main looper runs whatever the touch posted, so finishing can be observed on
		// the next line.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void memberOfAHomeIsViewed() throws Exception {
		String owner = app.account("13500000111", "pw1234").getString("token");
		long homeId = addHome(app, owner, "月光之家");
		app.post("weihome/addDynamic/" + owner, "{\"content\":\"第一篇日记\",\"view_type\":1}");
		// The slogan and birthday are set on the owner's record so the profile and about pages
		// have them to show.
		app.post("usercenter/updateUserInfo/" + owner, "{\"slogan\":\"爱生活\",\"birthday\":\"1988-11-23\"}");
		MainActivity main = app.signIn("13500000112", "pw1234");
		MicroHomeInformationActivity home = Robolectric.buildActivity(MicroHomeInformationActivity.class,
				new Intent(main, MicroHomeInformationActivity.class).putExtra("homeId", homeId)).setup().get();
		AdapterView<?> members = (AdapterView<?>) home.findViewById(R.id.gridview);
		// The grid holds only the owner, so position 0 is the owner's cell.
		waitFor(() -> members.getAdapter().getCount() == 1);
		click(members, 0);
		PersonalActivity person = next(PersonalActivity.class);
		View root = person.getWindow().getDecorView();
		// 1个瞬间 reflects the owner's single post.
		waitFor(() -> shows(root, "用户0111") && shows(root, "1个瞬间") && shows(root, "第一篇日记"));
		waitFor(() -> visibleTexts(person.findViewById(R.id.tv_user_slogn)).contains("爱生活"));
		tap(person, R.id.btn_user_about);
		DataActivity data = next(DataActivity.class);
		waitFor(() -> shows(data.findViewById(R.id.tv_nickname), "用户0111"));
		// The about page shows only month and day: the stored 1988-11-23 appears as 11-23.
		assertEquals("11-23", ((TextView) data.findViewById(R.id.tv_birthday)).getText().toString());
	}

	@Test
	public void ownProfilePageOpensFromTheTimelineHeader() throws Exception {
		MainActivity main = app.signIn("13500000121", "pw1234");
		String token = UserCache.getInstance(main).getToken();
		app.post("weihome/addTag/" + token + "/0", "{\"tag_name\":\"成长\"}");
		app.post("weihome/addDynamic/" + token, "{\"content\":\"今天学会走路\",\"view_type\":1}");
		tap(main, R.id.tv_mine);
		tap(main, R.id.rl_user_page);
		PersonalInformationActivity page = next(PersonalInformationActivity.class);
		View root = page.getWindow().getDecorView();
		waitFor(() -> shows(root, "用户0121") && shows(root, "今天学会走路"));
		AdapterView<?> tags = (AdapterView<?>) page.findViewById(R.id.hlv);
		// The tag strip holds two entries, one ahead of the tag added above, which sits at index
		// 1.
		waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 2);
		assertEquals("成长", tags.getAdapter().getItem(1));
	}

	@Test
	public void ownProfileIsEdited() throws Exception {
		MainActivity main = app.signIn("13500000131", "pw1234");
		tap(main, R.id.tv_mine);
		tap(main, R.id.tv_user_info);
		MineActivity mine = next(MineActivity.class);
		// The click goes to rlyt_top inside the fl container; that row is what opens the edit
		// screen.
		mine.findViewById(R.id.fl).findViewById(R.id.rlyt_top).performClick();
		UpdatePersonalInformationActivity edit = next(UpdatePersonalInformationActivity.class);
		// Typing before the fields are filled from the server would be overwritten, so the test
		// waits for the current nickname.
		waitFor(() -> "用户0131".equals(((TextView) edit.findViewById(R.id.et_family_nickname)).getText().toString()));
		// The right title button is tapped once before typing and once after; the toast and the
		// saved values follow the second tap.
		tap(edit, R.id.tb_btn_right);
		type(edit, R.id.et_family_nickname, "小明");
		type(edit, R.id.et_family_signed, "每天进步一点");
		tap(edit, R.id.tb_btn_right);
		toast("修改成功！");
		assertEquals("小明", user(edit).nickname);
		assertEquals("每天进步一点", user(edit).slogan);
		// The edit must update the local cache as well as the server record.
		assertEquals("小明", UserCache.getInstance(edit).getNickname());
	}

	@Test
	public void avatarIsPickedCroppedAndUploaded() throws Exception {
		MainActivity main = app.signIn("13500000141", "pw1234");
		tap(main, R.id.tv_mine);
		// External storage is reported mounted before the avatar tap, so the pick-photo flow runs
		// in the mounted case.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(main, R.id.riv_user_head);
		SetImageActivity set = next(SetImageActivity.class);
		tap(set, R.id.btn_pick_photo);
		// The gallery pick is answered by hand with a content Uri, as a system picker would return
		// it.
		IntentForResult gallery = shadowOf(set).getNextStartedActivityForResult();
		shadowOf(set).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// After the pick, the screen must start a second request, which must be a crop request.
		IntentForResult crop = shadowOf(set).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(set).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		// The screen finishes only after the upload, so the stored avatar can be read next.
		waitFor(set::isFinishing);
		String avatar = user(set).avatar;
		assertTrue(avatar.contains("/img/"));
		// The server URL must also be the one cached locally.
		assertEquals(avatar, UserCache.getInstance(set).getAvatar_url());
	}

	@Test
	public void babyIsAddedToTheHome() throws Exception {
		MainActivity main = signInWithHome(app, "13500000151", "星星之家");
		// Nothing in the app opens the member list; it is opened as a caller would, without extras.
		MembersListActivity members = Robolectric.buildActivity(MembersListActivity.class).setup().get();
		ListView rows = (ListView) members.findViewById(R.id.lv);
		// Before the add, the list holds just the owner.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		tap(members, R.id.tb_btn_right);
		BabyInformationActivity baby = next(BabyInformationActivity.class);
		// The request that started the form is kept so its result can be handed back to the list
		// by hand; the two shadowed activities do not pass results to each other themselves.
		IntentForResult started = shadowOf(members).getNextStartedActivityForResult();
		type(baby, R.id.et_childhood_name, "豆豆");
		type(baby, R.id.et_wishes, "健康快乐");
		tap(baby, R.id.tb_btn_right);
		waitFor(baby::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(baby).getResultCode());
		// Handing RESULT_OK back to the list makes it reload, which is what brings the count to 2.
		shadowOf(members).receiveResult(started.intent, Activity.RESULT_OK, null);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		// Member index 0 of the cached home is the owner, so index 1 is the baby just added.
		Store.User b = store().users.get(store().homes.get((long) UserCache.getInstance(main).getHome_id()).members.get(1));
		assertEquals("豆豆", b.nickname);
		assertEquals("健康快乐", b.slogan);
		// The baby is stored as a virtual user, not as a registered account.
		assertTrue(b.virtual);
	}

	/** The tag grid of the member settings page at position (0 = the home, 1 = the first member). */
	private static AdapterView<?> tagGrid(SettingSign01Activity settings, int position) {
		// The wait ensures the pager already has a page at that position before it is selected.
		ViewPager pager = (ViewPager) settings.findViewById(R.id.viewpager);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > position);
		pager.setCurrentItem(position);
		// instantiateItem yields the fragment for that position; its view may still be pending,
		// hence the next wait.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
		waitFor(() -> page.getView() != null);
		return (AdapterView<?>) page.getView().findViewById(R.id.gridView1);
	}

	private List<String> tagNames(long userId) throws Exception {
		// Reads tags straight from the server with the user's own token; names keep the server's
		// order, so list equality also checks order.
		JSONArray rows = app.post("weihome/getTagList/" + store().users.get(userId).token + "/2/" + userId, "{}").getJSONArray("data");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++)
			names.add(rows.getJSONObject(i).getString("name"));
		return names;
	}

	@Test
	public void tagsAreAddedReorderedAndDeleted() throws Exception {
		MainActivity main = signInWithHome(app, "13500000161", "花园之家");
		String token = UserCache.getInstance(main).getToken();
		long me = UserCache.getInstance(main).getUserId();
		// One existing tag, 美食, is seeded before the screen opens.
		app.post("weihome/addTag/" + token + "/0", "{\"tag_name\":\"美食\"}");
		// A post tagged 宝宝 gives the add-tag screen a hot word to offer (checked below).
		app.post("weihome/addDynamic/" + token, "{\"content\":\"t\",\"tags\":[{\"id\":1,\"name\":\"宝宝\"}]}");
		// The own home opens from its fans group row like this; its 标签 row opens the tag settings.
		MicroHomeInformationActivity home = Robolectric.buildActivity(MicroHomeInformationActivity.class,
				new Intent(main, MicroHomeInformationActivity.class).putExtra("homeId", (long) UserCache.getInstance(main).getHome_id())).setup().get();
		tap(home, R.id.rlyt_sign);
		SettingSign01Activity settings = next(SettingSign01Activity.class);
		// Position 1 is the owner's page; its grid shows 美食 plus the add cell, hence a count of 2
		// with the add cell last.
		AdapterView<?> grid = tagGrid(settings, 1);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// The last cell adds a tag; the hot words are offered.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.rlyt_tag).performClick();
		AddSignActivity add = next(AddSignActivity.class);
		AdapterView<?> hot = (AdapterView<?>) add.findViewById(R.id.gridView1);
		waitFor(() -> hot.getAdapter().getCount() > 0);
		assertTrue(visibleTexts(hot.getAdapter().getView(0, null, hot)).contains("宝宝"));
		type(add, R.id.editText1, "旅行");
		tap(add, R.id.tb_btn_right);
		waitFor(add::isFinishing);
		// The new tag is appended after the existing one on the server.
		assertEquals(List.of("美食", "旅行"), tagNames(me));
		// Reopened and re-created by the system, the member page shows both; moving 旅行 up sends the
		// new order under the same names.
		ActivityController<SettingSign01Activity> reopened = Robolectric.buildActivity(SettingSign01Activity.class).setup();
		tagGrid(reopened.get(), 1);
		reopened.recreate();
		AdapterView<?> grid2 = tagGrid(reopened.get(), 1);
		// Three cells: the two tags plus the add cell.
		waitFor(() -> grid2.getAdapter().getCount() == 3);
		((View) grid2.getParent()).findViewById(R.id.rlyt_change_site).performClick();
		// Row 1 of the order popup is 旅行, and its up arrow moves it above 美食.
		ListView order = (ListView) popup();
		order.getAdapter().getView(1, null, order).findViewById(R.id.iv_up).performClick();
		// waitFor's lambda cannot throw checked exceptions, so a failed server read is rethrown as
		// an AssertionError.
		waitFor(() -> {
			try {
				return tagNames(me).equals(List.of("旅行", "美食"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The grid redraws on the looper; only after idling does child 0 show the new first tag.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(visibleTexts(grid2.getChildAt(0)).contains("旅行"));
		// The delete icon of the first cell removes 旅行 on the server and from the grid.
		grid2.getAdapter().getView(0, null, grid2).findViewById(R.id.iv_detele).performClick();
		waitFor(() -> grid2.getAdapter().getCount() == 2);
		assertEquals(List.of("美食"), tagNames(me));
	}

	@Test
	public void privacyIsSetAndReadBack() throws Exception {
		MainActivity main = signInWithHome(app, "13500000171", "小树之家");
		// Nothing in the app opens the privacy screen; it is opened as a caller would, without extras.
		FamilyPrivacyActivity privacy = Robolectric.buildActivity(FamilyPrivacyActivity.class).setup().get();
		CheckBox byName = (CheckBox) privacy.findViewById(R.id.cb_privacy01);
		// A new home loads with this box checked; waiting for that means the server values are in
		// before the click.
		waitFor(byName::isChecked);
		byName.performClick();
		// Unchecking cb_privacy01 must write 0 into slot 1 of the home's privacy array in the
		// Store.
		waitFor(() -> store().homes.get((long) UserCache.getInstance(main).getHome_id()).privacy[1] == 0);
		// A second, fresh screen reads the settings back from the server: the master box stays on,
		// 01 is off and 02 is still on.
		FamilyPrivacyActivity again = Robolectric.buildActivity(FamilyPrivacyActivity.class).setup().get();
		CheckBox master = (CheckBox) again.findViewById(R.id.cb_privacy);
		waitFor(master::isChecked);
		assertEquals(false, ((CheckBox) again.findViewById(R.id.cb_privacy01)).isChecked());
		assertEquals(true, ((CheckBox) again.findViewById(R.id.cb_privacy02)).isChecked());
	}

	/** The phone book: one registered number, the user's own and a stranger's. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Ignores uri, selection and sort and returns the same three rows; each row has seven
			// values, and MatrixCursor.addRow rejects a row whose length differs from the caller's
			// projection.
			MatrixCursor c = new MatrixCursor(projection);
			// This number is written with spaces, yet the test expects it to match the account
			// registered without them.
			c.addRow(new Object[] { 1, "Anna", "135 0000 0181", "anna", 1, 0, "a" });
			c.addRow(new Object[] { 2, "Bob", "13900000000", "bob", 2, 0, "b" });
			// The signed-in user's own number, which the list must leave out.
			c.addRow(new Object[] { 3, "Me", "13500000182", "me", 3, 0, "c" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsAreMatchedWithRegisteredUsers() throws Exception {
		// Registers the account whose number is in the first phone-book row.
		app.account("13500000181", "pw1234");
		// Serves the fake provider under the contacts authority, so the app's contact query reads
		// these rows.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MainActivity main = app.signIn("13500000182", "pw1234");
		tap(main, R.id.tv_friend);
		tap(main, R.id.rl_add_friend);
		AddFriendActivity add = next(AddFriendActivity.class);
		tap(add, R.id.rl_contact);
		ContactListActivity contacts = next(ContactListActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.contact_list);
		waitFor(() -> list.getAdapter() != null);
		// Only two rows: the user's own number is dropped, and the other two entries remain.
		assertEquals(2, list.getAdapter().getCount());
		List<String> first = visibleTexts(list.getAdapter().getView(0, null, list));
		// The first row's texts are passed as the message, so a failure shows what the row
		// actually held.
		assertTrue(first.toString(), first.contains("Anna(我的好友:用户0181)"));
		assertTrue(visibleTexts(list.getAdapter().getView(1, null, list)).contains("Bob"));
	}
}
