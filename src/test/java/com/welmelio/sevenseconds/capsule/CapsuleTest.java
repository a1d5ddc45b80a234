/*
 * Tests time capsules and the time tree from the main screen. Families, capsules and posts are set
 * up with CapsuleFlow and app.post against the in-process server, and the app's screens are driven
 * in Robolectric. CapsuleFlow.family returns {owner, member}, each as {token, user id}, so f[1][0]
 * is the member's token and f[0][1] is the owner's id. In most tests the member sends to the
 * owner. Opening dates are set by dragging the date popup's wheels a number of items from the
 * picker's start, and last() reads the newest capsule in app.server.store to check what was sent.
 * The final test calls the capsule paths directly to check the codes and flags the server returns
 * to each party.
 */
package com.welmelio.sevenseconds.capsule;

import static com.welmelio.sevenseconds.AppDriver.toast;
import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.type;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static com.welmelio.sevenseconds.AppDriver.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.SelectActivity;
import com.welmelio.sevenseconds.weijia.activity.Activity_time_box_detail;
import com.welmelio.sevenseconds.weijia.activity.Activity_time_box_list;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import com.welmelio.sevenseconds.weijia.activity.SendTimeBoxActivity;
import com.welmelio.sevenseconds.weijia.activity.TimeTreeActivity;
import com.welmelio.sevenseconds.weijia.model.Model_Time_Tree_lv;
import com.welmelio.sevenseconds.weijia.add.TestPicActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.Store;

/** Time capsules (send, open after the date, reply) and the time tree, each from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CapsuleTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** Day 31 picked before February falls back to February's last day. */
	@Test
	public void theOpeningDayStaysInsideItsMonth() throws Exception {
		CapsuleFlow.family(app, "13500009081", "妈妈", "13500009082", "爸爸");
		// The member opens the release button on the main screen, then the time-machine icon on
		// SelectActivity, to reach the send screen.
		tap(CapsuleFlow.login("13500009082"), R.id.iv_release);
		tap(next(SelectActivity.class), R.id.iv_time_machine);
		SendTimeBoxActivity send = next(SendTimeBoxActivity.class);
		tap(send, R.id.rlyt_receive_name);
		CapsuleFlow.pickRecipient("妈妈");
		type(send, R.id.et_title, "给妈妈");
		type(send, R.id.et_content, "正文");
		tap(send, R.id.rlyt_open_time);
		// Thirty items from day 1 reach day 31. The month is chosen only after that, so the day
		// has to be brought back inside February.
		CapsuleFlow.dragWheel(R.id.day, 30);
		CapsuleFlow.dragWheel(R.id.month, 2);
		// 2015 + 14 gives 2029, which is not a leap year, so its February ends on the 28th.
		CapsuleFlow.dragYears(14);
		tap(send, R.id.tb_btn_right);
		toast("发送成功！");
		assertEquals("2029-02-28 00:00", last().openTime);
	}

	/** The received capsule list opened from the 我的 tab's 时光盒 button. */
	private static Activity_time_box_list received(MainActivity main) {
		// Reaches the received list through the 我的 tab that CapsuleFlow.mine returns.
		CapsuleFlow.mine(main).findViewById(R.id.tv_time_box).performClick();
		return next(Activity_time_box_list.class);
	}

	/** Fills title, body and an opening date years after the picker's start (2015-12-01 00:00), and sends. */
	private static void fillAndSend(SendTimeBoxActivity send, String title, int years) {
		type(send, R.id.et_title, title);
		type(send, R.id.et_content, title + "的正文");
		tap(send, R.id.rlyt_open_time);
		CapsuleFlow.dragYears(years);
		tap(send, R.id.tb_btn_right);
		toast("发送成功！");
	}

	private Store.Capsule last() {
		// The newest capsule is the last one in the store's list. With no capsules, get(-1) throws
		// IndexOutOfBoundsException.
		return app.server.store.capsules.get(app.server.store.capsules.size() - 1);
	}

	@Test
	public void capsuleSentToAMemberShowsInTheirReceivedList() throws Exception {
		CapsuleFlow.family(app, "13500009001", "妈妈", "13500009002", "爸爸");
		MainActivity main = CapsuleFlow.login("13500009002");
		tap(main, R.id.iv_release);
		tap(next(SelectActivity.class), R.id.iv_time_machine);
		SendTimeBoxActivity send = next(SendTimeBoxActivity.class);
		tap(send, R.id.rlyt_receive_name);
		CapsuleFlow.pickRecipient("妈妈");
		fillAndSend(send, "给妈妈", 14);
		// The start 2015-12-01 00:00 plus 14 years gives 2029-12-01 00:00.
		assertEquals("2029-12-01 00:00", last().openTime);
		// The receiver is the owner picked as 妈妈 in the popup.
		assertEquals(app.server.store.byMobile("13500009001").id, last().receiver);

		Activity_time_box_list list = received(CapsuleFlow.login("13500009001"));
		// The row is found by the sender's nickname 爸爸.
		View row = CapsuleFlow.row(CapsuleFlow.list(list, R.id.ptrlv), "爸爸");
		assertTrue(visibleTexts(row).contains("开启 2029-12-01 00:00"));
	}

	@Test
	public void albumPhotoTravelsWithTheCapsule() throws Exception {
		// With storage mounted and one 40×30 JPEG in DCIM/Camera, the album has one folder holding
		// one photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "a.jpg"));
		CapsuleFlow.family(app, "13500009071", "妈妈", "13500009072", "爸爸");
		tap(CapsuleFlow.login("13500009072"), R.id.iv_release);
		tap(next(SelectActivity.class), R.id.iv_time_machine);
		SendTimeBoxActivity send = next(SendTimeBoxActivity.class);
		GridView grid = send.findViewById(R.id.noScrollgridview);
		// Position 0 of the photo grid is tapped before any photo has been added.
		grid.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		AppDriver.tapText(send.getWindow().getDecorView(), "从手机相册选择");
		// The album is started for a result, so the test builds TestPicActivity from that intent
		// and later hands its result back by hand.
		ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
		TestPicActivity album = Robolectric.buildActivity(TestPicActivity.class, pick.intent).setup().get();
		GridView folders = album.findViewById(R.id.gridview);
		// One folder, the Camera folder written above.
		waitFor(() -> folders.getAdapter().getCount() == 1);
		// Opens the folder; the next two steps pick its first photo and press complete.
		folders.performItemClick(null, 0, 0);
		((GridView) album.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		album.findViewById(R.id.btn_complete).performClick();
		shadowOf(send).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		// The grid count reaches 2 once the picked photo is added.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		tap(send, R.id.rlyt_receive_name);
		CapsuleFlow.pickRecipient("妈妈");
		// -1 years gives 2014-12-01 00:00, a date already past, so the receiver can open the
		// capsule below.
		fillAndSend(send, "照片", -1);
		assertEquals(1, last().imgs.size());
		// The stored image address is fetched and must return some bytes.
		assertTrue(new URL(last().imgs.get(0)).openStream().readAllBytes().length > 0);

		ListView lv = CapsuleFlow.list(received(CapsuleFlow.login("13500009071")), R.id.ptrlv);
		CapsuleFlow.tapRow(lv, CapsuleFlow.row(lv, "开启 2014-12-01 00:00"));
		Activity_time_box_detail detail = next(Activity_time_box_detail.class);
		GridView photos = detail.findViewById(R.id.mgv);
		// The detail screen shows the single photo.
		waitFor(() -> photos.getAdapter().getCount() == 1);
	}

	@Test
	public void capsuleOpensAfterItsDateNotBefore() throws Exception {
		String[][] f = CapsuleFlow.family(app, "13500009011", "妈妈", "13500009012", "爸爸");
		// The member sends two capsules to the owner: one opens in 2015, which is past, and one in
		// 2035.
		CapsuleFlow.capsule(app, f[1][0], f[0][1], "旧信", "十年前写的", "2015-12-01 08:00");
		CapsuleFlow.capsule(app, f[1][0], f[0][1], "新信", "十年后再看", "2035-12-01 08:00");
		Activity_time_box_list list = received(CapsuleFlow.login("13500009011"));
		ListView lv = CapsuleFlow.list(list, R.id.ptrlv);

		CapsuleFlow.tapRow(lv, CapsuleFlow.row(lv, "开启 2035-12-01 08:00"));
		// The capsule dated 2035 is refused with a toast and opens no screen.
		assertEquals("时间还没到，不能打开！", ShadowToast.getTextOfLatestToast());
		CapsuleFlow.tapRow(lv, CapsuleFlow.row(lv, "开启 2015-12-01 08:00"));
		Activity_time_box_detail detail = next(Activity_time_box_detail.class);
		TextView body = detail.findViewById(R.id.tv_body);
		// The body is filled in after the detail screen opens, so the test waits for it.
		waitFor(() -> "十年前写的".equals(body.getText().toString()));
		List<String> shown = visibleTexts(detail.getWindow().getDecorView());
		assertTrue(shown.contains("发送人：爸爸"));
		assertTrue(shown.contains("旧信"));
		// Opening the first capsule sets its viewStatus to 1, while the unopened one stays at 0.
		assertEquals(1, app.server.store.capsules.get(0).viewStatus);
		assertEquals(0, app.server.store.capsules.get(1).viewStatus);
	}

	@Test
	public void replyGoesBackToTheSender() throws Exception {
		String[][] f = CapsuleFlow.family(app, "13500009021", "妈妈", "13500009022", "爸爸");
		CapsuleFlow.capsule(app, f[1][0], f[0][1], "旧信", "十年前写的", "2015-12-01 08:00");
		ListView lv = CapsuleFlow.list(received(CapsuleFlow.login("13500009021")), R.id.ptrlv);
		// The owner finds the row by the sender's nickname.
		CapsuleFlow.tapRow(lv, CapsuleFlow.row(lv, "爸爸"));
		Activity_time_box_detail detail = next(Activity_time_box_detail.class);
		TextView sender = detail.findViewById(R.id.tv_sender);
		waitFor(() -> "发送人：爸爸".equals(sender.getText().toString()));
		tap(detail, R.id.btn_reply_box);
		SendTimeBoxActivity reply = next(SendTimeBoxActivity.class);
		// The reply screen starts with the original sender already chosen as the receiver.
		assertEquals("爸爸", ((TextView) reply.findViewById(R.id.tv_receive_name)).getText().toString());
		// Twelve years from the start gives an opening in 2027.
		fillAndSend(reply, "回信", 12);
		assertEquals(2, app.server.store.capsules.size());
		// Receiver and sender are the reverse of the first capsule: the member receives and the
		// owner sends.
		assertEquals(Long.parseLong(f[1][1]), last().receiver);
		assertEquals(Long.parseLong(f[0][1]), last().sender);
	}

	@Test
	public void timeTreeShowsTheFlaggedPost() throws Exception {
		// Index 0 is the owner, whose token posts below.
		String[] me = CapsuleFlow.family(app, "13500009031", "妈妈", "13500009032", "爸爸")[0];
		// Two posts on the same day: the first is flagged for the time tree with 1, the second is
		// not, with 0.
		post(me[0], "宝宝会走路了", 1, "2016-03-05");
		post(me[0], "今天加班", 0, "2016-03-05");
		TimeTreeActivity tree = timeTree("13500009031");
		ListView lv = CapsuleFlow.list(tree, R.id.time_tree_lv);
		// The tree row shows the post's day.
		assertTrue(visibleTexts(CapsuleFlow.row(lv, "宝宝会走路了")).contains("2016-03-05"));
		// tv_withdata is hidden once the tree has data.
		waitFor(() -> tree.findViewById(R.id.tv_withdata).getVisibility() == View.GONE);
		// The wrapped adapter leaves out the header, so the count is just the one flagged post.
		assertEquals(1, CapsuleFlow.rows(lv).getCount());
		assertFalse(visibleTexts(tree.getWindow().getDecorView()).contains("今天加班"));
	}

	/** A text post as SendService publishes it, flagged for the time tree or not. */
	private void post(String token, String text, int timetree, String day) throws Exception {
		app.post("weihome/addDynamic/" + token, "{\"content\":\"" + text + "\",\"imgs\":[],\"timetree\":" + timetree
				+ ",\"anonymous\":1,\"record_date\":\"" + day + "-15-07-09\",\"record_type\":1,\"record_objId\":[],"
				+ "\"view_type\":1,\"view_objId\":[],\"adcode\":\"\",\"adname\":\"\",\"tags\":[]}");
	}

	private static TimeTreeActivity timeTree(String mobile) {
		CapsuleFlow.mine(CapsuleFlow.login(mobile)).findViewById(R.id.tv_remember_day).performClick();
		return next(TimeTreeActivity.class);
	}

	@Test
	public void timeTreePullUpAddsTheNextPage() throws Exception {
		// A single user with a home of their own and no other member.
		String[] me = CapsuleFlow.user(app, "13500009061");
		app.post("system/addWeiHome/" + me[0], "{\"nickname\":\"我\",\"wei_nickname\":\"树家\",\"identity\":1,"
				+ "\"wedding_day\":\"\",\"interest\":[],\"province_name\":\"\",\"city_name\":\"\",\"city_code\":\"\"}");
		// Eleven flagged posts, one for each day from 10 to 20.
		for (int d = 10; d <= 20; d++)
			post(me[0], "第" + d + "天", 1, "2016-03-" + d);
		TimeTreeActivity tree = timeTree("13500009061");
		PullToRefreshListView ptr = tree.findViewById(R.id.time_tree_lv);
		ListView lv = ptr.getRefreshableView();
		// The first page holds 10 posts; the pull-up below adds the eleventh.
		waitFor(() -> CapsuleFlow.rows(lv).getCount() == 10);
		AppDriver.pullUp(ptr);
		waitFor(() -> CapsuleFlow.rows(lv).getCount() == 11);
		// Newest day first: item 0 is day 20 and item 10 is day 10.
		assertEquals("第20天", ((Model_Time_Tree_lv) CapsuleFlow.rows(lv).getItem(0)).getText());
		assertEquals("第10天", ((Model_Time_Tree_lv) CapsuleFlow.rows(lv).getItem(10)).getText());
	}

	@Test
	public void sendScreenAsksForEachField() throws Exception {
		CapsuleFlow.family(app, "13500009041", "妈妈", "13500009042", "爸爸");
		MainActivity main = CapsuleFlow.login("13500009042");
		tap(main, R.id.iv_release);
		tap(next(SelectActivity.class), R.id.iv_time_machine);
		SendTimeBoxActivity send = next(SendTimeBoxActivity.class);
		// Each tap shows the next missing field in order: receiver, then title, then body, then
		// opening date.
		tap(send, R.id.tb_btn_right);
		assertEquals("收件人不能为空！", ShadowToast.getTextOfLatestToast());
		tap(send, R.id.rlyt_receive_name);
		CapsuleFlow.pickRecipient("妈妈");
		tap(send, R.id.tb_btn_right);
		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
		type(send, R.id.et_title, "标题");
		tap(send, R.id.tb_btn_right);
		assertEquals("正文不能为空！", ShadowToast.getTextOfLatestToast());
		type(send, R.id.et_content, "正文");
		tap(send, R.id.tb_btn_right);
		assertEquals("请选择打开日期！", ShadowToast.getTextOfLatestToast());
		// None of the refused sends stored a capsule.
		assertTrue(app.server.store.capsules.isEmpty());
	}

	/** A capsule needs a receiver; a closed one is refused to its receiver and to others, and reread by its sender. */
	@Test
	public void closedCapsulesStayClosed() throws Exception {
		String[][] f = CapsuleFlow.family(app, "13500009051", "妈妈", "13500009052", "爸爸");
		String[] stranger = CapsuleFlow.user(app, "13500009053");
		// A capsule without receiver_id is answered with code 4.
		assertEquals(4, app.post("capsule/addCapsule/" + f[1][0], "{\"title\":\"t\",\"content\":\"c\",\"imgs\":[],"
				+ "\"open_time\":\"2015-12-01 08:00\"}").getInt("code"));
		CapsuleFlow.capsule(app, f[1][0], f[0][1], "新信", "十年后再看", "2035-12-01 08:00");
		long id = last().id;
		// For a capsule still closed, the receiver and the stranger both get code 1 when asking
		// with 1 in the path.
		assertEquals(1, app.post("capsule/getCapsuleDetail/" + f[0][0] + "/1/" + id, "{}").getInt("code"));
		assertEquals(1, app.post("capsule/getCapsuleDetail/" + stranger[0] + "/1/" + id, "{}").getInt("code"));
		// The sender, asking with 2 in the path, gets the capsule's content back.
		assertEquals("十年后再看", app.post("capsule/getCapsuleDetail/" + f[1][0] + "/2/" + id, "{}")
				.getJSONObject("data").getString("content"));
		// The sender's read leaves viewStatus at 0.
		assertEquals(0, last().viewStatus);
		// The same list request, for page 1 with 10 per page and children_id 0, is sent for both
		// users.
		String page = "{\"children_id\":0,\"page\":1,\"page_size\":10}";
		// In the receiver's list the closed capsule has can_open 0, and in the sender's list it
		// has can_open 1.
		assertEquals(0, app.post("capsule/getUserCapsuleList/" + f[0][0] + "/1", page).getJSONArray("data")
				.getJSONObject(0).getInt("can_open"));
		assertEquals(1, app.post("capsule/getUserCapsuleList/" + f[1][0] + "/2", page).getJSONArray("data")
				.getJSONObject(0).getInt("can_open"));
	}
}
