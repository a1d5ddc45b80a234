// Replacement of the app's backend ("weihomeApi"), for local runs and tests.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Store.Comment;
import server.Store.Home;
import server.Store.Post;
import server.Store.User;

/**
 * Row shapes shared by several areas of the backend replacement: user rows, home rows, the post
 * ("dynamic") list form, comments, and the counters computed from the stored state.
 */
final class Views {

	private Views() {
	}

	static int fans(Store s, long userId) {
		int n = 0;
		for (User u : s.users.values())
			if (u.follows.contains(userId))
				n++;
		return n;
	}

	static int homeFans(Store s, long homeId) {
		int n = 0;
		for (User u : s.users.values())
			if (u.homeFollows.contains(homeId))
				n++;
		return n;
	}

	static int praisesReceived(Store s, long userId) {
		int n = 0;
		for (Post p : s.posts.values())
			if (p.userId == userId && !p.deleted)
				n += p.praises.size();
		return n;
	}

	static int age(String birthday) {
		return (int) (Store.daysSince(birthday) / 365);
	}

	/** id, nickname, avatar_url, slogan, is_attention (the caller follows the user). */
	static Map<String, Object> user(User u, User caller) {
		return Req.m("id", u.id, "nickname", u.nickname, "avatar_url", u.avatar, "slogan", u.slogan,
				"is_attention", caller != null && caller.follows.contains(u.id) ? 1 : 0);
	}

	static String homeIcon(Store s, Home h) {
		if (!h.icon.isEmpty() || h.members.isEmpty())
			return h.icon;
		return s.users.get(h.members.get(0)).avatar;
	}

	static int charmNum(Home h) {
		return Store.sum(h.charmLog, 0);
	}

	/** The home row of searches and recommendations. */
	static Map<String, Object> home(Store s, Home h, User caller, boolean needImg) {
		List<String> imgs = new ArrayList<String>();
		if (needImg) {
			List<Post> ps = new ArrayList<Post>(s.posts.values());
			for (int i = ps.size() - 1; i >= 0 && imgs.size() < 4; i--) {
				Post p = ps.get(i);
				if (p.homeId == h.id && s.canSee(caller, p))
					for (String img : p.small)
						if (imgs.size() < 4)
							imgs.add(img);
			}
		}
		return Req.m("id", h.id, "icon", homeIcon(s, h), "nickname", h.name, "home_num", h.homeNum, "slogan",
				h.slogan, "create_day", h.createDay.substring(0, 10), "adcode", h.adcode, "city_name", h.city,
				"province_name", h.province, "charm_level", Store.level(charmNum(h)), "is_attention",
				caller.homeFollows.contains(h.id) ? 1 : 0, "small_img", imgs, "imgs", imgs);
	}

	static Map<String, Object> who(User u) {
		return Req.m("id", u.id, "name", u.nickname, "avatar_url", u.avatar);
	}

	static Map<String, Object> comment(Store s, Comment c) {
		User u = s.users.get(c.userId);
		Map<String, Object> m = Req.m("id", c.id, "content", c.content, "comment_time", c.time, "is_reply",
				c.toUserId != 0 ? 1 : 0, "comment_user", who(u), "user_id", u.id, "user_name", u.nickname,
				"user_avatar", u.avatar);
		if (c.toUserId != 0 && s.users.containsKey(c.toUserId))
			m.put("to_reply", who(s.users.get(c.toUserId)));
		return m;
	}

	/** Days between the author's home creation and the post's record day, 0 when none. */
	static long familyCount(Store s, Post p) {
		Home h = s.homes.get(p.homeId);
		if (h == null)
			return 0;
		long d = (Store.millis(p.recordDate) - Store.millis(h.createDay.substring(0, 10))) / 86400000L;
		return Math.max(0, d);
	}

	/** The post list form read by the timelines, the square and the time tree. */
	static Map<String, Object> post(Store s, Post p, User caller) {
		User a = s.users.get(p.userId);
		List<Object> comments = new ArrayList<Object>();
		for (int i = Math.max(0, p.comments.size() - 2); i < p.comments.size(); i++)
			comments.add(comment(s, p.comments.get(i)));
		Map<String, Object> m = Req.m("id", p.id, "user_id", p.userId, "name", a.nickname, "avatar_url", a.avatar,
				"glamour_level", Store.level(a.glamour), "text", p.text, "image", p.images, "small_img", p.small,
				"sourceId", p.sourceId, "record_date", p.recordDate, "create_date", p.createDate, "adcode", p.adcode,
				"adname", p.adname, "comment_num", p.comments.size(), "praise_num", p.praises.size(), "forward_num",
				p.forwardNum, "isLiked", p.praises.containsKey(caller.id) ? 1 : 0, "family_count",
				familyCount(s, p), "comment", comments, "timetree", p.timetree, "tags", p.tags);
		if (p.sourceId != 0) {
			Post src = s.posts.get(p.sourceId);
			m.put("forward_data", Req.m("fname", s.users.get(src.userId).nickname, "ftext", src.text, "fimage",
					src.images, "fsmall_img", src.small, "fcreate_date", src.createDate, "fdelete",
					src.deleted ? 1 : 0));
		}
		return m;
	}

	static List<Object> posts(Store s, List<Post> ps, User caller) {
		List<Object> out = new ArrayList<Object>();
		for (Post p : ps)
			out.add(post(s, p, caller));
		return out;
	}
}
