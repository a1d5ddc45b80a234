/*
 * Drives a family-report article screen end to end under Robolectric and checks both what the
 * screen shows and what the fake server's store holds. Each test gets its own AppDriver, created
 * before it and closed after it. openArticle is the shared route: it goes from the hub tile to the
 * article list, taps a title, and returns the detail screen once its header and empty first
 * comment page have arrived. The first test comments, praises, collects, opens the praiser list
 * and finds the article under the mine screen's collections. The second test toggles praise and
 * collect back off, sends an empty comment that is refused, and opens an article id the server
 * does not know.
 */
package com.welmelio.sevenseconds.found;

import static com.welmelio.sevenseconds.AppDriver.toast;
import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.type;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static com.welmelio.sevenseconds.found.Found.shows;
import static com.welmelio.sevenseconds.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.activity.FamilyChildActivity;
import com.welmelio.sevenseconds.found.activity.FamilyChildDetailActivity;
import com.welmelio.sevenseconds.found.activity.PraiseActivity;
import com.welmelio.sevenseconds.found.model.CommentItem;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.activity.FamilyChildCollectionActivity;
import com.welmelio.sevenseconds.me.activity.MineActivity;
import com.welmelio.sevenseconds.me.activity.MyCollectionActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An article of 家庭小报: comment, praise (and who praised), collect, and the collection under 我的收藏. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	/**
	 * Owns the fake server, and the assertions read that server's store directly.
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
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
	 * is not on the screen.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The comments the article page's list holds. */
	private static List<CommentItem> comments(Activity a) {
		// The pull list wraps a plain ListView, whose positions include header and footer views;
		// the instanceof check skips those positions and any null items.
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.root_list)).getRefreshableView();
		List<CommentItem> out = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) {
			if (lv.getItemAtPosition(i) instanceof CommentItem) {
				out.add((CommentItem) lv.getItemAtPosition(i));
			}
		}
		return out;
	}

	/**
	 * The title must be on the first page the family-report list loads, because waitFor only
	 * watches that screen.
	 */
	private FamilyChildDetailActivity openArticle(MainActivity main, String title) {
		FamilyChildActivity family = Found.openFromHub(main, R.id.family_report, FamilyChildActivity.class);
		View root = family.getWindow().getDecorView();
		waitFor(() -> shows(root, title));
		tapText(root, title);
		FamilyChildDetailActivity article = next(FamilyChildDetailActivity.class);
		// the header is in, then the first (empty) page of comments
		waitFor(() -> shows(article.getWindow().getDecorView(), "暂无点赞"));
		// Confirms that the first comment page came back empty before the caller's steps begin.
		toast("暂无数据");
		return article;
	}

	@Test
	public void commentPraiseAndCollectAnArticle() throws Exception {
		// me and nick are taken from the server's own record, so the later checks match whatever
		// nickname the store gave this account.
		MainActivity main = app.signIn("13500014001", "secret1");
		long me = UserCache.getInstance(main).getUserId();
		String nick = app.server.store.users.get(me).nickname;
		FamilyChildDetailActivity article = openArticle(main, "一起做一顿家常晚餐");
		View root = article.getWindow().getDecorView();
		// A fresh article shows no praises, no comments and the plain collect label.
		assertTrue(shows(root, "家庭小报") && shows(root, "0人赞过") && shows(root, "收藏") && shows(root, "评论 0"));
		assertEquals("赞", text(article, R.id.tv_praise));

		type(article, R.id.et_content, "周末就试试");
		tap(article, R.id.btn_send_msg);
		// The send goes through the server, so the test waits until the reloaded list holds
		// exactly this one comment.
		waitFor(() -> comments(article).size() == 1);
		assertEquals("周末就试试", comments(article).get(0).content);
		assertEquals(nick, comments(article).get(0).commentUser.nickname);
		assertEquals("评论 1", text(article, R.id.tv_comment_num));
		// The input box is cleared after a successful send.
		assertEquals("", text(article, R.id.et_content));
		// The opened article has id 102 in the store, which keeps comments per article id.
		assertEquals("周末就试试", app.server.store.articleComments.get(102L).get(0).content);

		// Praising flips the count label and the button text, and records this user in the
		// article's praise map.
		tap(article, R.id.tv_praise);
		waitFor(() -> shows(root, "1人赞过"));
		assertEquals("已赞", text(article, R.id.tv_praise));
		assertTrue(app.server.store.articlePraises.get(102L).containsKey(me));
		// The praiser strip fills with this user's nickname in place of the empty-praise text
		// shown on opening.
		waitFor(() -> nick.equals(text(article, R.id.tv_nopraise)));

		tap(article, R.id.tv_collect);
		toast("收藏成功");
		assertTrue(shows(root, "已收藏"));

		// Tapping the praise row opens the praiser list, which must name this user.
		tap(article, R.id.rlyt_praise);
		PraiseActivity praise = next(PraiseActivity.class);
		waitFor(() -> shows(praise.getWindow().getDecorView(), nick));
		assertTrue(shows(praise.getWindow().getDecorView(), "点赞列表"));

		// The main screen is still alive, so the test taps through its mine tab to the
		// collections; the article just collected must appear in the family list.
		tap(main, R.id.tv_mine);
		tap(main, R.id.tv_user_info);
		MineActivity mine = next(MineActivity.class);
		tapText(mine.getWindow().getDecorView(), "我的收藏");
		MyCollectionActivity collections = next(MyCollectionActivity.class);
		tap(collections, R.id.my_collection_family);
		FamilyChildCollectionActivity family = next(FamilyChildCollectionActivity.class);
		waitFor(() -> shows(family.getWindow().getDecorView(), "一起做一顿家常晚餐"));
	}

	@Test
	public void praiseAndCollectToggleBackAndAnUnknownArticleShowsNothing() throws Exception {
		MainActivity main = app.signIn("13500014002", "secret1");
		long me = UserCache.getInstance(main).getUserId();
		FamilyChildDetailActivity article = openArticle(main, "周末全家出游的五个好去处");
		View root = article.getWindow().getDecorView();
		// The second tap undoes the first; the count returns to zero and the store no longer holds
		// this user for article 101.
		tap(article, R.id.tv_praise);
		waitFor(() -> shows(root, "已赞"));
		tap(article, R.id.tv_praise);
		waitFor(() -> shows(root, "0人赞过"));
		assertEquals("赞", text(article, R.id.tv_praise));
		assertFalse(app.server.store.articlePraises.get(101L).containsKey(me));
		// Collecting and then collecting again cancels; the cancel toast and the store entry are
		// both checked.
		tap(article, R.id.tv_collect);
		waitFor(() -> shows(root, "已收藏"));
		tap(article, R.id.tv_collect);
		toast("已取消收藏");
		assertFalse(app.server.store.articleCollects.get(101L).containsKey(me));
		// an empty comment is refused by the server: nothing is added
		tap(article, R.id.btn_send_msg);
		// The comment count stays at zero.
		toast("参数不全");
		assertTrue(shows(root, "评论 0"));

		// an article the server does not know: the header stays blank, taps do nothing
		Intent gone = new Intent(RuntimeEnvironment.getApplication(), FamilyChildDetailActivity.class)
				.putExtras(FamilyChildDetailActivity.getBundle(1, 999));
		// Builds the detail screen directly from a bundle naming article 999, which the store
		// lacks; setup() runs the activity through create, start and resume.
		FamilyChildDetailActivity missing = Robolectric.buildActivity(FamilyChildDetailActivity.class, gone).setup().get();
		toast("系统错误");
		// With no header loaded, tapping praise leaves its label empty, no comments appear and the
		// store gets no praise entry for 999.
		tap(missing, R.id.tv_praise);
		assertEquals("", text(missing, R.id.tv_praise));
		assertTrue(comments(missing).isEmpty());
		assertFalse(app.server.store.articlePraises.containsKey(999L));
	}
}
