/*
 * Checks the friends tab of the main screen against the server: followed users grouped under
 * initial-letter headers, search filtering, the friend-apply badge, the user card, unfollowing by
 * long press, and the apply and add buttons. app.user returns an array whose index 0 goes where a
 * token is expected and whose index 1 is parsed as a user id. Follows and friend requests are made
 * through server paths before the tab opens. The rows helper reads every adapter item as a string,
 * so headers and names come back in list order.
 */
package com.welmelio.sevenseconds.mainscreen;

import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.visibleTexts;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.activity.AddFriendActivity;
import com.welmelio.sevenseconds.me.activity.FriendApplyActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import server.Store;

/** Tab 1, friends: followed users under their initials, search, applies, add, card, delete. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {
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
	public void followedUsersStandUnderTheirInitials() throws Exception {
		String[] bob = app.user("13500000201", "Bob");
		String[] amy = app.user("13500000202", "Amy");
		String[] carol = app.user("13500000203", "Carol");
		MainActivity main = app.signIn("13500000204", "pw204");
		String token = UserCache.getInstance(main).getToken();
		long me = UserCache.getInstance(main).getUserId();
		app.post("weihome/attentionUser/" + token + "/" + bob[1], "{}");
		app.post("weihome/attentionUser/" + token + "/" + amy[1], "{}");
		// carol sends a friend request instead of being followed. She is therefore absent from the
		// list but counts toward the apply badge, which reads "1".
		app.post("usercenter/addFriend/" + carol[0], "{\"friend_id\":" + me + ",\"reason\":\"\"}");
		tap(main, R.id.tv_friend);
		View tab = Screens.shown(main);
		ListView list = tab.findViewById(R.id.listView);
		// Two followed users give four items, a letter header before each name, sorted so A and
		// Amy precede B and Bob.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("A", "Amy", "B", "Bob"), rows(list));
		View badge = tab.findViewById(R.id.tv_point01);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", ((android.widget.TextView) badge).getText().toString());

		EditText search = tab.findViewById(R.id.et_attention_search);
		org.robolectric.Shadows.shadowOf(main).setCurrentFocus(search); // the person taps into the field
		search.setText("Bo");
		// Searching "Bo" keeps only Bob and his B header. Clearing the text then brings back all
		// four items without another search tap.
		tab.findViewById(R.id.iv_search).performClick();
		waitFor(() -> rows(list).equals(Arrays.asList("B", "Bob")));
		search.setText("");
		waitFor(() -> list.getAdapter().getCount() == 4);

		// Position 3 is Bob's row in A, Amy, B, Bob, and clicking it shows a card dialog.
		list.performItemClick(null, 3, 3);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog card = ShadowDialog.getLatestDialog();
		assertTrue(visibleTexts(card.getWindow().getDecorView()).contains("Bob"));
		// The card's visit button starts PersonalActivity with bob's id as the userId extra.
		card.findViewById(R.id.btn_visit_user).performClick();
		PersonalActivity personal = next(PersonalActivity.class);
		assertEquals(Long.parseLong(bob[1]), personal.getIntent().getLongExtra("userId", 0));

		// Long-pressing position 1, Amy's row, asks for confirmation. The positive button
		// unfollows her on the server, and the list drops to B and Bob.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// The signed-in user's record is looked up by id in the store's users map to check its
		// follows set.
		Store.User user = app.server.store.users.get(me);
		waitFor(() -> rows(list).equals(Arrays.asList("B", "Bob")));
		assertFalse(user.follows.contains(Long.parseLong(amy[1])));

		// The badge is checked straight after the click with no wait, so opening the apply screen
		// must hide it at once.
		tab.findViewById(R.id.rl_application).performClick();
		assertEquals(View.INVISIBLE, badge.getVisibility());
		AppDriver.startedOf(FriendApplyActivity.class);
		tab.findViewById(R.id.rl_add_friend).performClick();
		AppDriver.startedOf(AddFriendActivity.class);
	}

	private static java.util.List<String> rows(ListView list) {
		java.util.List<String> out = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add((String) list.getAdapter().getItem(i));
		return out;
	}
}
