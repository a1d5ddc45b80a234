// Replacement of the app's backend ("weihomeApi"), for local runs and tests.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import server.Store.Apply;
import server.Store.Home;
import server.Store.Msg;
import server.Store.Note;
import server.Store.Post;
import server.Store.User;

/**
 * Follows, fans, messages, chat and shields of the backend replacement (spec me-login-core.md
 * sections D, E and F, the "我" lists).
 */
final class MeApi {

	private MeApi() {
	}

	static void register(Server s) {
		// ---- D. follows and fans ----
		s.route("usercenter/getAttentionList", r -> {
			User me = r.user();
			User u = r.has("user_id") && r.l("user_id") != 0 ? r.store.user(r.l("user_id")) : me;
			return r.ok("data", people(r, u.follows, me));
		});
		s.route("weihome/getHomeAttentionList", r -> {
			User me = r.user();
			List<Long> ids = new ArrayList<Long>();
			for (long m : r.store.home(r.l("home_id")).members)
				for (long f : r.store.users.get(m).follows)
					if (!ids.contains(f))
						ids.add(f);
			return r.ok("data", people(r, ids, me));
		});
		s.route("usercenter/getFansList", r -> {
			User me = r.user();
			long id = r.l("user_id") == 0 ? me.id : r.store.user(r.l("user_id")).id;
			List<Object> rows = new ArrayList<Object>();
			for (User u : r.store.users.values())
				if (u.follows.contains(id))
					rows.add(Views.user(u, me));
			return r.page(rows);
		});
		s.route("weihome/getHomeFansList", r -> {
			User me = r.user();
			Home h = r.store.home(r.l("home_id"));
			List<Object> rows = new ArrayList<Object>();
			for (User u : r.store.users.values())
				if (u.homeFollows.contains(h.id))
					rows.add(Views.user(u, me));
			return r.page(rows);
		});
		s.route("weihome/attentionUser", r -> {
			User me = r.user();
			User u = r.store.user(r.argLong(1));
			if (u.id == me.id || u.virtual)
				throw new Req.Fail(1);
			r.store.follow(me, u);
			return r.ok();
		});
		s.route("weihome/unAttentionUser", r -> {
			r.user().follows.remove(r.argLong(1));
			return r.ok();
		});
		s.route("usercenter/getFansGroupList", r -> {
			User me = r.user();
			List<Object> rows = new ArrayList<Object>();
			for (Home h : r.store.homes.values())
				if (h.id == me.homeId || me.homeFollows.contains(h.id))
					rows.add(Req.m("id", h.id, "name", h.name, "icon", Views.homeIcon(r.store, h), "num",
							h.members.size() + Views.homeFans(r.store, h.id)));
			return r.ok("data", rows);
		});
		s.route("usercenter/deleteFriend", r -> {
			User me = r.user();
			User u = r.store.user(r.argLong(1));
			me.follows.remove(u.id);
			u.follows.remove(me.id);
			return r.ok();
		});

		// ---- E. messages, chat, shields ----
		s.route("usercenter/getNewMessageNum", r -> {
			User me = r.user();
			List<Object> rows = new ArrayList<Object>();
			rows.add(Req.m("type", 1, "nums", unread(r.store.sysNotes, me)));
			rows.add(Req.m("type", 2, "nums", unreadActivity(r.store, me)));
			rows.add(Req.m("type", 3, "nums", unread(r.store.postNotes, me)));
			return r.ok("data", rows);
		});
		s.route("usercenter/getPrivateMessage", r -> {
			User me = r.user();
			Map<Long, Msg> last = new LinkedHashMap<Long, Msg>();
			Map<Long, Integer> unread = new LinkedHashMap<Long, Integer>();
			for (Msg m : r.store.msgs) {
				long other = m.from == me.id ? m.to : m.from;
				if ((m.from != me.id && m.to != me.id) || me.shields.contains(other) || !visible(r.store, me, m))
					continue;
				last.remove(other);
				last.put(other, m);
				if (m.to == me.id && !m.read)
					unread.merge(other, 1, Integer::sum);
			}
			List<Object> rows = new ArrayList<Object>();
			List<Long> others = new ArrayList<Long>(last.keySet());
			for (int i = others.size() - 1; i >= 0; i--) {
				User o = r.store.users.get(others.get(i));
				Msg m = last.get(o.id);
				rows.add(Req.m("user_id", o.id, "nick_name", o.nickname, "avatar_url", o.avatar, "content",
						m.type == 1 ? "[图片]" : m.content, "send_time", m.time, "num", unread.getOrDefault(o.id, 0)));
			}
			return r.page(rows);
		});
		s.route("usercenter/getPrivateMsgList", r -> {
			User me = r.user();
			long other = r.store.user(r.argLong(1)).id;
			String start = r.s("start_time");
			// "now" of the device may be a second behind the server's: a cursor of the last second is "now"
			boolean all = start.isEmpty() || start.compareTo(Store.fmt(new java.util.Date(Store.clock() - 1000))) >= 0;
			List<Msg> found = new ArrayList<Msg>();
			for (Msg m : r.store.msgs)
				if (((m.from == me.id && m.to == other) || (m.from == other && m.to == me.id))
						&& visible(r.store, me, m) && (all || m.time.compareTo(start) < 0))
					found.add(m);
			int size = Math.max(1, r.i("page_size", 20));
			List<Object> rows = new ArrayList<Object>();
			for (int i = found.size() - 1; i >= 0 && rows.size() < size; i--) {
				Msg m = found.get(i);
				if (m.to == me.id)
					m.read = true;
				rows.add(Req.m("id", m.id, "user_id", m.from, "avatar_url", r.store.users.get(m.from).avatar, "type",
						m.type, "content", m.content, "img", m.img, "smImg", m.smImg, "send_time", m.time));
			}
			return r.ok("current_page", 1, "max_page", (found.size() + size - 1) / size, "data", rows);
		});
		s.route("usercenter/addPrivateMessage", r -> {
			User me = r.user();
			User to = r.store.user(r.argLong(2));
			Msg m = new Msg();
			m.id = r.store.id();
			m.from = me.id;
			m.to = to.id;
			m.type = (int) r.argLong(1);
			if (m.type == 1) {
				m.img = r.img(r.need("img"));
				m.smImg = m.img;
			} else {
				m.content = r.need("content");
			}
			m.time = Store.now();
			m.hiddenForReceiver = to.shields.contains(me.id);
			r.store.msgs.add(m);
			return r.ok();
		});
		s.route("usercenter/deletePrivateMsgList", r -> {
			User me = r.user();
			String t = r.s("start_time").trim();
			r.store.clears.put(me.id + ":" + r.argLong(1), t.isEmpty() || t.compareTo(Store.now()) > 0 ? Store.now() : t);
			return r.ok();
		});
		s.route("usercenter/shieldUserMsg", r -> {
			r.user().shields.add(r.store.user(r.argLong(1)).id);
			return r.ok();
		});
		s.route("usercenter/getShieldUserList", r -> {
			User me = r.user();
			List<Object> rows = new ArrayList<Object>();
			for (long id : me.shields)
				rows.add(Views.user(r.store.users.get(id), me));
			return r.page(rows);
		});
		s.route("usercenter/unShieldUserList", r -> {
			r.user().shields.remove(r.argLong(1));
			return r.ok();
		});
		s.route("usercenter/getDynamicMsgList", r -> {
			User me = r.user();
			List<Object> rows = new ArrayList<Object>();
			for (int i = r.store.postNotes.size() - 1; i >= 0; i--) {
				Note n = r.store.postNotes.get(i);
				if (n.to != me.id)
					continue;
				n.read = true;
				User a = r.store.users.get(n.actor);
				Post p = r.store.posts.get(n.postId);
				rows.add(Req.m("id", n.id, "type", n.type, "nickname", a.nickname, "photo", a.avatar, "img",
						p.images.isEmpty() ? "" : p.images.get(0), "push_time", n.time, "dynamicContent",
						n.type == 2 ? n.content : p.text, "content", n.type == 3 ? n.content : "", "userId", a.id,
						"dynamicId", p.id));
			}
			return r.page(rows);
		});
		s.route("usercenter/getApplyFriendList", r -> {
			User me = r.user();
			List<Object> rows = new ArrayList<Object>();
			for (int i = r.store.friendApplies.size() - 1; i >= 0; i--) {
				Apply a = r.store.friendApplies.get(i);
				if (a.to != me.id)
					continue;
				a.read = true;
				User u = r.store.users.get(a.from);
				rows.add(Req.m("id", a.id, "user_id", u.id, "nickname", u.nickname, "avatar_url", u.avatar,
						"content", a.reason, "status", a.status, "create_time", a.time));
			}
			return r.page(rows);
		});
		s.route("usercenter/getUnreadFriendApplyCount", r -> r.ok("count", unreadFriendApplies(r.store, r.user())));

		// ---- F. "我" lists of the list framework ----
		s.route("usercenter/getArticleCollectList", r -> {
			User me = r.user();
			List<Object> rows = new ArrayList<Object>();
			List<Map.Entry<Long, String>> cs = new ArrayList<Map.Entry<Long, String>>();
			for (Map.Entry<Long, Map<Long, String>> e : r.store.articleCollects.entrySet())
				if (e.getValue().containsKey(me.id))
					cs.add(Map.entry(e.getKey(), e.getValue().get(me.id)));
			cs.sort((a, b) -> b.getValue().compareTo(a.getValue()));
			for (Map.Entry<Long, String> c : cs) {
				JsonObject a = r.store.article(c.getKey());
				if (a.get("category").getAsInt() == r.i("type_id", 1))
					rows.add(Req.m("id", a.get("id").getAsInt(), "create_time", c.getValue(), "title",
							a.get("title").getAsString(), "content", a.get("text").getAsString(), "mainImg",
							a.get("image").getAsString()));
			}
			return r.page(rows);
		});
		s.route("usercenter/getActivityMsgList", r -> {
			User me = r.user();
			List<Object> rows = new ArrayList<Object>();
			for (int i = r.store.activityNotes.size() - 1; i >= 0; i--) {
				Note n = r.store.activityNotes.get(i);
				r.store.activityRead.add(me.id + ":" + n.id);
				rows.add(Req.m("id", n.id, "create_time", n.time, "content", n.content, "img", n.img));
			}
			return r.page(rows);
		});
		s.route("usercenter/getDynamicCollectList", r -> {
			User me = r.user();
			List<Object> rows = new ArrayList<Object>();
			List<Map.Entry<Long, String>> cs = new ArrayList<Map.Entry<Long, String>>(
					Store.of(r.store.postCollects, me.id).entrySet());
			for (int i = cs.size() - 1; i >= 0; i--) {
				Post p = r.store.posts.get(cs.get(i).getKey());
				if (!r.store.canSee(me, p))
					continue;
				User a = r.store.users.get(p.userId);
				rows.add(Req.m("id", p.id, "create_time", p.createDate, "collect_time", cs.get(i).getValue(),
						"content", p.text, "nickname", a.nickname, "photo", a.avatar, "img",
						p.images.isEmpty() ? "" : p.images.get(0)));
			}
			return r.page(rows);
		});
		s.route("usercenter/getSystemMsgList", r -> {
			User me = r.user();
			List<Object> rows = new ArrayList<Object>();
			for (int i = r.store.sysNotes.size() - 1; i >= 0; i--) {
				Note n = r.store.sysNotes.get(i);
				if (n.to != me.id)
					continue;
				n.read = true;
				User a = r.store.users.get(n.actor);
				rows.add(Req.m("id", n.id, "create_time", n.time, "content", n.content, "msg_type", n.type, "ref_id",
						n.refId, "deal_status", n.dealStatus, "nickname", a == null ? "" : a.nickname, "img",
						a == null ? "" : a.avatar));
			}
			return r.page(rows);
		});
	}

	/** Rows (id, nickname, avatar_url) of the given users whose nickname contains the body's keyword. */
	private static List<Object> people(Req r, Iterable<Long> ids, User me) {
		String k = r.s("keyword").trim();
		List<Object> rows = new ArrayList<Object>();
		for (long id : ids) {
			User u = r.store.users.get(id);
			if (u.nickname.contains(k))
				rows.add(Views.user(u, me));
		}
		return rows;
	}

	/** Whether the user sees that private message (not cleared, not hidden by a shield). */
	static boolean visible(Store s, User u, Msg m) {
		if (m.to == u.id && m.hiddenForReceiver)
			return false;
		long other = m.from == u.id ? m.to : m.from;
		String clear = s.clears.get(u.id + ":" + other);
		return clear == null || m.time.compareTo(clear) > 0;
	}

	static int unreadPrivate(Store s, User u) {
		int n = 0;
		for (Msg m : s.msgs)
			if (m.to == u.id && !m.read && visible(s, u, m))
				n++;
		return n;
	}

	static int unread(java.util.List<Note> notes, User u) {
		int n = 0;
		for (Note x : notes)
			if (x.to == u.id && !x.read)
				n++;
		return n;
	}

	static int unreadActivity(Store s, User u) {
		int n = 0;
		for (Note x : s.activityNotes)
			if (!s.activityRead.contains(u.id + ":" + x.id))
				n++;
		return n;
	}

	static int unreadFriendApplies(Store s, User u) {
		int n = 0;
		for (Apply a : s.friendApplies)
			if (a.to == u.id && !a.read)
				n++;
		return n;
	}

	/** Unread system, activity, post and private messages and friend applies. */
	static int unreadTotal(Store s, User u) {
		return unread(s.sysNotes, u) + unreadActivity(s, u) + unread(s.postNotes, u) + unreadPrivate(s, u)
				+ unreadFriendApplies(s, u);
	}
}
