/*
 * Publishes posts the way the app does, from the main screen's release button through
 * SelectActivity and SendMessageActivity, with SendService started by hand. Each test then waits
 * for the user's post to appear in the server Store and checks its fields. The photo test also
 * runs the album picker and the photo editor, handing the picker's result back by hand. The last
 * test pins the default time zone so the local clock reads an afternoon hour, and restores it
 * afterwards.
 */
package com.welmelio.sevenseconds.posts;

import static com.welmelio.sevenseconds.AppDriver.popup;
import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.type;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.GridView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.common.Constant;
import com.welmelio.sevenseconds.activity.SelectActivity;
import com.welmelio.sevenseconds.service.SendService;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import com.welmelio.sevenseconds.weijia.activity.SendMessageActivity;
import com.welmelio.sevenseconds.weijia.add.TestPicActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.TimeZone;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.Store;

/** Publishing from the main screen's release button: a text post, a post with two album photos. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
		// Reports external storage as mounted, so the DCIM album and image folders on it can be
		// used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** Signs in, lets the system start the SendService MainActivity asks for, opens the publish menu and picks an entry. */
	static SendMessageActivity compose(AppDriver app, String mobile, int entry) throws Exception {
		MainActivity main = app.signIn(mobile, "secret");
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// startCommand is given flags 0 and start id 1.
		Robolectric.buildService(SendService.class, service).create().startCommand(0, 1);
		tap(main, R.id.iv_release);
		tap(next(SelectActivity.class), entry);
		return next(SendMessageActivity.class);
	}

	/**
	 * Scans all posts and keeps the last one by this user, returning as soon as at least one
	 * exists.
	 */
	static Store.Post waitForPost(AppDriver app, String mobile) {
		long me = app.server.store.byMobile(mobile).id;
		Store.Post[] found = new Store.Post[1];
		waitFor(() -> {
			for (Store.Post p : app.server.store.posts.values())
				if (p.userId == me)
					found[0] = p;
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void textPostIsPublished() throws Exception {
		SendMessageActivity send = compose(app, "13500007001", R.id.iv_text_daily);
		type(send, R.id.editText1, "今天去公园");
		tap(send, R.id.tb_btn_right);
		Store.Post p = waitForPost(app, "13500007001");
		assertEquals("今天去公园", p.text);
		// A plain text post goes out with no images and with viewType 1, recordType 1 and timetree
		// 0.
		assertEquals(0, p.images.size());
		assertEquals(1, p.viewType);
		assertEquals(1, p.recordType);
		assertEquals(0, p.timetree);
	}

	@Test
	public void postWithTwoAlbumPhotosIsPublished() throws Exception {
		// Two 40x30 JPEGs in DCIM/Camera give the album one folder holding two photos.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		for (String n : new String[] {"a.jpg", "b.jpg"})
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, n));
		SendMessageActivity send = compose(app, "13500007002", R.id.iv_photo_album);
		// The picker was started for a result, so the test builds it from that intent and later
		// passes its result back with receiveResult.
		ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
		TestPicActivity album = Robolectric.buildActivity(TestPicActivity.class, pick.intent).setup().get();
		GridView folders = (GridView) album.findViewById(R.id.gridview);
		waitFor(() -> folders.getAdapter().getCount() == 1);
		// Picking the folder changes what the R.id.gridview grid shows, so it is looked up again
		// for the photos.
		folders.performItemClick(null, 0, 0);
		GridView photos = (GridView) album.findViewById(R.id.gridview);
		photos.performItemClick(null, 0, 0);
		photos.performItemClick(null, 1, 1);
		album.findViewById(R.id.btn_complete).performClick();
		shadowOf(send).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		GridView grid = (GridView) send.findViewById(R.id.noScrollgridview);
		// Two chosen photos give an adapter count of 3, one cell more than the photos.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// A tap on a photo opens it in the editor, whose result takes the photo's place.
		File edited = new File(Constant.PROJECTIMAGEPATH);
		// Counts the files in PROJECTIMAGEPATH first; the editor's output adds exactly one.
		int before = edited.list().length;
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		waitFor(() -> edited.list().length == before + 1);
		tap(send, R.id.tb_btn_right);
		Store.Post p = waitForPost(app, "13500007002");
		assertEquals(2, p.images.size());
		for (String img : p.images)
			assertEquals(true, new URL(img).openStream().readAllBytes().length > 0);
	}

	@Test
	public void familyRangeTimeTreeAndAfternoonClockAreSent() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Chooses an offset that puts local time in the 15:00 hour: at 09 UTC (15-9)%24 gives +6;
		// at 20 UTC (15-20)%24 is -5, +24 then %24 gives 19, which is folded to -5, so offsets
		// stay within -9..+14.
		int offset = ((15 - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset)));
		try {
			SendMessageActivity send = compose(app, "13500007003", R.id.iv_text_daily);
			tap(send, R.id.tb_btn_right);
			// An empty text is refused before anything is sent.
			assertEquals("发布动态内容不能为空！", ShadowToast.getTextOfLatestToast());
			type(send, R.id.editText1, "下午茶");
			tap(send, R.id.rlyt_visible_range);
			// Picking tv_record02 in the visible-range popup sends viewType 2, and the checked
			// time-tree box sends timetree 1.
			popup().findViewById(R.id.tv_record02).performClick();
			((CheckBox) send.findViewById(R.id.cb_timer_tree)).setChecked(true);
			tap(send, R.id.tb_btn_right);
			Store.Post p = waitForPost(app, "13500007003");
			assertEquals(2, p.viewType);
			assertEquals(1, p.timetree);
			// The first 13 characters, "yyyy-MM-dd HH", must match the local hour, so the record
			// date carries the afternoon clock.
			assertEquals(new SimpleDateFormat("yyyy-MM-dd HH").format(new Date()), p.recordDate.substring(0, 13));
		} finally {
			// Restored in finally so later tests keep the zone they started with.
			TimeZone.setDefault(zone);
		}
	}
}
