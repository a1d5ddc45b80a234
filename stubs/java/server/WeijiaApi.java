// Replacement of the app's backend ("weihomeApi"), for local runs and tests.
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.Store.Capsule;
import server.Store.Comment;
import server.Store.Home;
import server.Store.Post;
import server.Store.Tag;
import server.Store.User;

/**
 * 微家 paths of the backend replacement (spec weijia.md): posts, comments, profiles, homes,
 * members, tags, privacy, time capsules, time tree, uploads, own account edits and contacts.
 */
final class WeijiaApi {

	private WeijiaApi() {
	}

	static void register(Server s) {
		// ---- G. posts ----
		s.route("weihome/addDynamic", r -> {
			User me = r.user();
			Post p = newPost(r, me, r.s("content"));
			p.images = r.list("imgs");
			p.small = new ArrayList<String>(p.images);
			p.timetree = r.i("timetree");
			p.anonymous = r.i("anonymous");
			p.recordDate = recordDate(r.s("record_date"));
			p.recordType = r.i("record_type", 1);
			p.recordObj = r.longs("record_objId");
			p.viewType = r.i("view_type", 1);
			p.viewObj = r.longs("view_objId");
			for (JsonElement e : r.elems("tags")) {
				if (e.isJsonObject()) {
					JsonObject t = e.getAsJsonObject();
					p.tags.add(Req.m("id", t.has("id") ? t.get("id").getAsLong() : 0, "name",
							t.has("name") ? t.get("name").getAsString() : ""));
				} else if (!e.isJsonNull()) {
					p.tags.add(Req.m("id", 0, "name", e.getAsString()));
				}
			}
			r.store.addFortune(me, Store.FORTUNE_POST);
			return r.ok("id", p.id);
		});
		s.route("weihome/userDynamic", r -> {
			User me = r.user();
			long id = r.argLong(1);
			return r.page(filtered(r, me, p -> p.userId == id));
		});
		s.route("weihome/homeDynamic", r -> {
			User me = r.user();
			long id = r.argLong(1);
			return r.page(filtered(r, me, p -> p.homeId == id));
		});
		s.route("weihome/getDynamicDetail", r -> {
			User me = r.user();
			Post p = r.store.post(r.argLong(1));
			if (!r.store.canSee(me, p))
				throw new Req.Fail(111);
			User a = r.store.users.get(p.userId);
			Map<String, Object> d = Req.m("id", p.id, "user_id", a.id, "nick_name", a.nickname, "photo", a.avatar,
					"slogan", a.slogan, "content", p.text, "images", p.images, "small_img", p.small, "record_date",
					p.recordDate, "create_date", p.createDate, "adname", p.adname, "comment_num", p.comments.size(),
					"praise_num", p.praises.size(), "forward_num", p.forwardNum, "isLiked",
					p.praises.containsKey(me.id) ? 1 : 0, "share_url", r.base + "share/post/" + p.id, "sourceId",
					p.sourceId);
			if (p.sourceId != 0)
				d.put("forward_data", Views.post(r.store, p, me).get("forward_data"));
			return r.ok("data", d);
		});
		s.route("weihome/deleteDynamic", r -> {
			User me = r.user();
			Post p = r.store.post(r.argLong(1));
			if (p.userId != me.id)
				throw new Req.Fail(1);
			p.deleted = true;
			return r.ok();
		});
		s.route("weihome/praiseDynamic", r -> {
			User me = r.user();
			Post p = r.store.post(r.argLong(1));
			if (!r.store.canSee(me, p))
				throw new Req.Fail(111);
			if (p.praises.remove(me.id) == null) {
				p.praises.put(me.id, Store.now());
				if (p.userId != me.id) {
					r.store.postNote(p.userId, 1, me, p, "");
					r.store.addGlamour(r.store.users.get(p.userId), Store.GLAMOUR_PRAISE);
				}
			}
			return r.ok("isLiked", p.praises.containsKey(me.id) ? 1 : 0, "praise_num", p.praises.size());
		});
		s.route("weihome/getDynamicPraiseList", r -> {
			r.user();
			Post p = r.store.post(r.l("id"));
			List<Object> rows = new ArrayList<Object>();
			List<Map.Entry<Long, String>> ps = new ArrayList<Map.Entry<Long, String>>(p.praises.entrySet());
			for (int i = ps.size() - 1; i >= 0; i--) {
				User u = r.store.users.get(ps.get(i).getKey());
				rows.add(Req.m("id", u.id, "user_id", u.id, "nick_name", u.nickname, "photo", u.avatar, "create_time",
						ps.get(i).getValue()));
			}
			return r.page(rows);
		});
		s.route("weihome/forwardDynamic", r -> {
			User me = r.user();
			Post src = r.store.post(r.l("source_id"));
			if (src.sourceId != 0)
				src = r.store.post(src.sourceId);
			Post p = newPost(r, me, r.s("content"));
			p.sourceId = src.id;
			src.forwardNum++;
			r.store.postNote(src.userId, 3, me, src, p.text);
			return r.ok("id", p.id);
		});
		s.route("weihome/shareHome", r -> {
			User me = r.user();
			Home h = r.store.home(r.l("home_id"));
			Post p = newPost(r, me, r.s("content"));
			p.shareHomeId = h.id;
			String icon = Views.homeIcon(r.store, h);
			if (!icon.isEmpty()) {
				p.images.add(icon);
				p.small.add(icon);
			}
			return r.ok("id", p.id);
		});
		s.route("weihome/shareToOut", r -> {
			r.store.addFortune(r.user(), Store.FORTUNE_SHARE);
			return r.ok();
		});
		s.route("weihome/collectDynamic", r -> {
			User me = r.user();
			Post p = r.store.post(r.argLong(1));
			Store.of(r.store.postCollects, me.id).putIfAbsent(p.id, Store.now());
			return r.ok();
		});
		s.page("share", r -> {
			if ("post".equals(r.arg(0))) {
				Post p = r.store.posts.get(Req.toLong(r.arg(1)));
				if (p == null || p.deleted || p.viewType != 1)
					return null;
				StringBuilder b = new StringBuilder("<h3>" + esc(r.store.users.get(p.userId).nickname) + "</h3><p>"
						+ esc(p.text) + "</p>");
				for (String img : p.images)
					b.append("<img src=\"").append(img).append("\" width=\"100%\"/>");
				return Server.Raw.html(b.toString());
			}
			if ("home".equals(r.arg(0)) && r.store.homes.containsKey(Req.toLong(r.arg(1)))) {
				Home h = r.store.homes.get(Req.toLong(r.arg(1)));
				return Server.Raw.html("<h3>" + esc(h.name) + "</h3><p>" + esc(h.slogan) + "</p>");
			}
			if ("user".equals(r.arg(0)) && r.store.users.containsKey(Req.toLong(r.arg(1)))) {
				User u = r.store.users.get(Req.toLong(r.arg(1)));
				return Server.Raw.html("<h3>" + esc(u.nickname) + "</h3><p>" + esc(u.slogan) + "</p>");
			}
			return null;
		});

		// ---- H. comments ----
		s.route("weihome/getDynamicCommentList", r -> {
			r.user();
			List<Object> rows = new ArrayList<Object>();
			for (Comment c : r.store.post(r.l("id")).comments)
				rows.add(Views.comment(r.store, c));
			return r.page(rows);
		});
		s.route("weihome/commentDynamic", r -> {
			User me = r.user();
			Post p = r.store.post(r.l("id"));
			if (!r.store.canSee(me, p))
				throw new Req.Fail(111);
			Comment c = new Comment();
			c.id = r.store.id();
			c.postId = p.id;
			c.userId = me.id;
			c.content = r.need("content");
			c.toUserId = r.l("to_reply") == 0 ? 0 : r.store.user(r.l("to_reply")).id;
			c.time = Store.now();
			p.comments.add(c);
			r.store.postNote(p.userId, 2, me, p, c.content);
			if (c.toUserId != 0 && c.toUserId != p.userId)
				r.store.postNote(c.toUserId, 2, me, p, c.content);
			if (p.userId != me.id)
				r.store.addGlamour(r.store.users.get(p.userId), Store.GLAMOUR_COMMENT);
			return r.ok("id", c.id);
		});
		s.route("weihome/delDynamicComment", r -> {
			User me = r.user();
			Post p = r.store.post(r.argLong(1));
			for (Comment c : p.comments)
				if (c.id == r.argLong(2)) {
					if (c.userId != me.id && p.userId != me.id)
						throw new Req.Fail(1);
					p.comments.remove(c);
					return r.ok();
				}
			throw new Req.Fail(4);
		});

		// ---- I. profiles and homes ----
		s.route("weihome/personIndex", r -> {
			User me = r.user();
			User u = r.store.user(r.argLong(1));
			return r.ok("data", Req.m("id", u.id, "name", u.nickname, "slogan", u.slogan, "icon", u.avatar,
					"background", u.background, "user_url", r.base + "share/user/" + u.id, "gender", u.gender,
					"glamour_level", Store.level(u.glamour), "praise_count", Views.praisesReceived(r.store, u.id),
					"attention_num", u.follows.size(), "fans_num", Views.fans(r.store, u.id), "is_attention",
					me.follows.contains(u.id) ? 1 : 0, "home_id", u.homeId, "home_identity", u.identity,
					"visitor", me.id == u.id ? 0 : 1));
		});
		s.route("weihome/userDetail", r -> {
			r.user();
			User u = r.store.user(r.argLong(1));
			return r.ok("data", Req.m("id", u.id, "name", u.nickname, "birthday", u.birthday, "home_identity",
					String.valueOf(u.identity), "age", Views.age(u.birthday), "slogan", u.slogan, "gender", u.gender,
					"glamour_level", Store.level(u.glamour), "glamour", u.glamour, "fortune", u.fortune,
					"create_time", u.regTime.substring(0, 10), "in_day", Store.daysSince(u.joinDay), "icon",
					u.avatar));
		});
		s.route("weihome/homeIndex", r -> {
			User me = r.user();
			Home h = r.store.home(r.argLong(1));
			int concern = 0;
			for (long m : h.members)
				concern += r.store.users.get(m).follows.size();
			int charm = Views.charmNum(h);
			return r.ok("data", Req.m("id", h.id, "nick_name", h.name, "slogan", h.slogan, "province_name",
					h.province, "city_name", h.city, "wedding_count", Store.daysSince(h.weddingDay), "charm_level",
					Store.level(charm), "charm_name", Store.charmName(Store.level(charm)), "concern_num", concern,
					"fans_num", Views.homeFans(r.store, h.id), "home_url", r.base + "share/home/" + h.id, "icon",
					Views.homeIcon(r.store, h), "attention", me.homeFollows.contains(h.id) ? 1 : 0));
		});
		s.route("weihome/homeData", r -> {
			r.user();
			Home h = r.store.home(r.argLong(1));
			List<Object> interests = new ArrayList<Object>();
			for (JsonElement e : r.store.seedList("interests"))
				if (h.interests.contains(e.getAsJsonObject().get("id").getAsLong()))
					interests.add(e.getAsJsonObject().get("name").getAsString());
			List<Object> members = new ArrayList<Object>();
			for (long id : h.members) {
				User m = r.store.users.get(id);
				members.add(Req.m("id", m.id, "avatar_url", m.avatar, "name", m.nickname, "level",
						Store.level(m.glamour)));
			}
			int charm = Views.charmNum(h);
			return r.ok("data", Req.m("id", h.id, "homeNum", h.homeNum, "slogan", h.slogan, "nick_name", h.name,
					"charm_name", Store.charmName(Store.level(charm)), "charm_num", charm, "wealth_num",
					Store.sum(h.wealthLog, 0), "province_name", h.province, "city_name", h.city, "wedding_day",
					h.weddingDay, "enter_day_count", Store.daysSince(h.createDay), "family_day",
					h.createDay.substring(0, 10), "interest", interests, "members", members));
		});

		// ---- J. members, tags, privacy ----
		s.route("weihome/memberList", r -> {
			r.user();
			List<Object> rows = new ArrayList<Object>();
			// home id 0 = the caller has no home yet: no members
			for (long id : r.argLong(1) == 0 ? new ArrayList<Long>() : r.store.home(r.argLong(1)).members) {
				User m = r.store.users.get(id);
				rows.add(Req.m("id", m.id, "nickName", m.nickname, "avatar_url", m.avatar, "slogan", m.slogan,
						"family_identity", m.identity, "gender", m.gender, "nearest_time", m.lastLogin,
						"dynamic_count", r.store.postCount(m.id), "charm_level", Store.level(m.glamour), "virtual",
						m.virtual ? 1 : 0));
			}
			return r.ok("data", rows);
		});
		s.route("weihome/addMember", r -> {
			User me = r.user();
			Home h = r.store.home(r.argLong(1));
			if (!h.members.contains(me.id))
				throw new Req.Fail(1);
			User b = r.store.newUser();
			b.virtual = true;
			b.nickname = r.need("nickName");
			b.avatar = r.img(r.s("photo"));
			b.birthday = r.s("birthday");
			b.gender = r.s("gender").isEmpty() ? "N" : r.s("gender");
			b.slogan = r.s("send_word");
			b.identity = 3;
			b.homeId = h.id;
			b.joinDay = Store.now();
			h.members.add(b.id);
			return r.ok("id", b.id);
		});
		s.route("weihome/getTagList", r -> {
			r.user();
			List<Object> rows = new ArrayList<Object>();
			for (Tag t : r.store.tagsOf((int) r.argLong(1), r.argLong(2)))
				rows.add(Req.m("id", t.id, "name", t.name, "site", t.site));
			return r.ok("data", rows);
		});
		s.route("weihome/addTag", r -> {
			User me = r.user();
			User owner = editable(r, me, r.argLong(1));
			String name = r.need("tag_name");
			List<Tag> own = r.store.tagsOf(2, owner.id);
			for (Tag t : own)
				if (t.name.equals(name))
					return r.ok("id", t.id);
			Tag t = new Tag();
			t.id = r.store.id();
			t.ownerType = 2;
			t.ownerId = owner.id;
			t.name = name;
			t.site = own.isEmpty() ? 1 : own.get(own.size() - 1).site + 1;
			r.store.tags.add(t);
			return r.ok("id", t.id);
		});
		s.route("weihome/deleteTag", r -> {
			User me = r.user();
			for (Tag t : r.store.tags)
				if (t.id == r.argLong(2)) {
					if (t.ownerId != r.argLong(1) || !mayEditTag(r.store, me, t))
						throw new Req.Fail(1);
					r.store.tags.remove(t);
					return r.ok();
				}
			throw new Req.Fail(4);
		});
		s.route("weihome/updateTagSite", r -> {
			User me = r.user();
			for (JsonElement e : r.elems("data")) {
				if (!e.isJsonObject() || !e.getAsJsonObject().has("id"))
					continue;
				JsonObject o = e.getAsJsonObject();
				for (Tag t : r.store.tags)
					if (t.id == o.get("id").getAsLong() && mayEditTag(r.store, me, t)) {
						if (o.has("site"))
							t.site = o.get("site").getAsInt();
						if (o.has("name") && !o.get("name").getAsString().isEmpty())
							t.name = o.get("name").getAsString();
					}
			}
			return r.ok();
		});
		s.route("weihome/getPrivacy", r -> {
			Home h = r.store.homeOf(r.user());
			int[] f = h == null ? new int[] { 1, 1, 1, 1 } : h.privacy;
			return r.ok("data", Req.m("search", "" + f[0], "nicknameSearch", "" + f[1], "numSearch", "" + f[2],
					"phoneSearch", "" + f[3]));
		});
		s.route("weihome/setPrivacy", r -> {
			User me = r.user();
			Home h = r.store.home(r.argLong(1));
			int type = (int) r.argLong(2);
			if (!h.members.contains(me.id))
				throw new Req.Fail(1);
			if (type < 1 || type > 4)
				throw new Req.Fail(4);
			h.privacy[type - 1] = r.i("set") == 0 ? 0 : 1;
			return r.ok();
		});

		// ---- K. time capsules and time tree ----
		s.route("capsule/addCapsule", r -> {
			User me = r.user();
			if (!r.has("receiver_id"))
				throw new Req.Fail(4);
			User to = r.store.user(r.l("receiver_id"));
			Capsule c = new Capsule();
			c.id = r.store.id();
			c.sender = me.id;
			c.receiver = to.id;
			c.title = r.s("title");
			c.content = r.s("content");
			c.imgs = r.list("imgs");
			c.openTime = r.need("open_time");
			c.sendTime = Store.now();
			r.store.capsules.add(c);
			String text = me.nickname + "给" + (to.virtual ? to.nickname : "你") + "寄了一个时光宝盒，将于" + c.openTime + "开启";
			if (to.virtual) {
				for (long m : r.store.home(to.homeId).members)
					if (m != me.id && !r.store.users.get(m).virtual)
						r.store.sysNote(m, 3, me.id, c.id, text);
			} else {
				r.store.sysNote(to.id, 3, me.id, c.id, text);
			}
			return r.ok("id", c.id);
		});
		s.route("capsule/getUserCapsuleList", r -> {
			User me = r.user();
			User u = r.l("children_id") == 0 ? me : editable(r, me, r.l("children_id"));
			int type = (int) r.argLong(1);
			List<Object> rows = new ArrayList<Object>();
			List<Capsule> cs = capsules(r.store, u, type);
			for (int i = cs.size() - 1; i >= 0; i--) {
				Capsule c = cs.get(i);
				User other = r.store.users.get(type == 2 ? c.receiver : c.sender);
				rows.add(Req.m("id", c.id, "avatar_url", other.avatar, "nickname", other.nickname, "view_status",
						c.viewStatus, "open_time", c.openTime, "send_time", c.sendTime, "title", c.title, "can_open",
						type == 2 || canOpen(c) ? 1 : 0));
			}
			return r.page(rows);
		});
		s.route("capsule/getCapsuleDetail", r -> {
			User me = r.user();
			Capsule c = null;
			for (Capsule x : r.store.capsules)
				if (x.id == r.argLong(2))
					c = x;
			if (c == null)
				throw new Req.Fail(4);
			User to = r.store.users.get(c.receiver);
			boolean receiver = to.id == me.id || (to.virtual && to.homeId == me.homeId);
			if (!receiver && c.sender != me.id)
				throw new Req.Fail(1);
			if (receiver && c.sender != me.id) {
				if (!canOpen(c))
					throw new Req.Fail(1);
				c.viewStatus = 1;
			}
			User owner = r.store.users.get(r.argLong(1) == 2 ? c.sender : c.receiver);
			List<Capsule> list = capsules(r.store, owner, (int) r.argLong(1));
			int opened = 0;
			for (Capsule x : list)
				opened += x.viewStatus;
			return r.ok("data", Req.m("id", c.id, "capsule_num", opened, "total", list.size(), "sender_id", c.sender,
					"sender_name", r.store.users.get(c.sender).nickname, "send_time", c.sendTime, "receiver_name", to.nickname,
					"open_time", c.openTime, "title", c.title, "content", c.content, "imgs", c.imgs));
		});
		s.route("capsule/getHomeCapsuleList", r -> {
			User me = r.user();
			List<Object> rows = new ArrayList<Object>();
			Home h = r.store.homeOf(me);
			for (long id : h == null ? List.of(me.id) : h.members) {
				User m = r.store.users.get(id);
				List<Capsule> cs = capsules(r.store, m, 1);
				int opened = 0;
				List<Object> latest = new ArrayList<Object>();
				for (int i = cs.size() - 1; i >= 0; i--) {
					opened += cs.get(i).viewStatus;
					if (latest.size() < 3)
						latest.add(Req.m("id", cs.get(i).id, "view_status", cs.get(i).viewStatus, "open_time",
								cs.get(i).openTime));
				}
				rows.add(Req.m("id", m.id, "virtual", m.virtual ? 1 : 0, "avatar_url", m.avatar, "nickname", m.nickname,
						"level", Store.level(m.glamour), "view_num", opened, "capsule_num", cs.size(), "capsule",
						latest));
			}
			return r.ok("data", rows);
		});
		s.route("weihome/timeTree", r -> {
			User me = r.user();
			String date = r.s("date").trim();
			return r.page(Views.posts(r.store, filterDate(timeTree(r, me), date), me));
		});
		s.route("weihome/timeTreeAxis", r -> {
			User me = r.user();
			List<Object> rows = new ArrayList<Object>();
			String year = null;
			List<String> months = null;
			for (Post p : timeTree(r, me)) {
				String y = p.recordDate.substring(0, 4), mo = p.recordDate.substring(0, 7);
				if (!y.equals(year)) {
					year = y;
					months = new ArrayList<String>();
					rows.add(Req.m("year", y, "month", months));
				}
				if (!months.contains(mo))
					months.add(mo);
			}
			return r.ok("data", rows);
		});

		// ---- L. own account edits, uploads, contacts ----
		s.route("system/uploadTmpImg", r -> {
			r.user();
			return r.ok("tmp_url", r.img(r.need("img")));
		});
		s.route("usercenter/updateUserAvatar", r -> {
			User u = editable(r, r.user(), r.l("user_id"));
			u.avatar = r.img(r.need("avatar_img"));
			return r.ok("avatar_url", u.avatar);
		});
		s.route("usercenter/updateUserBack", r -> {
			User u = r.user();
			u.background = r.img(r.need("background"));
			return r.ok("background", u.background);
		});
		s.route("usercenter/updateUserInfo", r -> {
			User u = editable(r, r.user(), r.l("user_id"));
			if (r.has("nickname") && !r.s("nickname").trim().isEmpty())
				u.nickname = r.s("nickname").trim();
			if (r.has("slogan"))
				u.slogan = r.s("slogan");
			if (r.has("birthday") && Store.millis(r.s("birthday")) != 0)
				u.birthday = r.s("birthday").trim();
			if (r.has("gender") && !r.s("gender").isEmpty())
				u.gender = r.s("gender");
			return r.ok();
		});
		s.route("usercenter/matchPhone", r -> {
			User me = r.user();
			List<Object> rows = new ArrayList<Object>();
			for (String phone : r.list("phone")) {
				User u = r.store.byMobile(phone.replace(" ", ""));
				if (u != null)
					rows.add(Req.m("phone", phone, "nickname", u.nickname, "id", u.id, "attention",
							me.follows.contains(u.id) ? 1 : 0));
			}
			return r.ok("data", rows);
		});
	}

	interface Filter {
		boolean test(Post p);
	}

	/** A new original post by the caller, with create time, place and the caller's home. */
	private static Post newPost(Req r, User me, String text) {
		Post p = new Post();
		p.id = r.store.id();
		p.userId = me.id;
		p.homeId = me.homeId;
		p.text = text;
		p.createDate = Store.now();
		p.recordDate = p.createDate;
		p.adcode = r.s("adcode");
		p.adname = r.s("adname");
		r.store.posts.put(p.id, p);
		return p;
	}

	/** "yyyy-MM-dd-hh-mm-ss" (or a plain date/time) as "yyyy-MM-dd HH:mm:ss"; now when unreadable. */
	static String recordDate(String t) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			f.setLenient(false);
			return Store.fmt(f.parse(t.trim()));
		} catch (ParseException e) {
			long m = Store.millis(t);
			return Store.fmt(m == 0 ? new Date() : new Date(m));
		}
	}

	/** Posts the caller may see passing the filter and the body's tag/keyword/recordTime, newest record first. */
	private static List<Object> filtered(Req r, User me, Filter f) {
		String tag = r.s("tag").trim(), keyword = r.s("keyword").trim(), month = r.s("recordTime").trim();
		List<Post> out = new ArrayList<Post>();
		for (Post p : r.store.visiblePosts(me)) {
			if (f.test(p) && p.text.contains(keyword) && p.recordDate.startsWith(month)
					&& (tag.isEmpty() || SquareApi.tagged(p, tag)))
				out.add(p);
		}
		sortByRecord(out);
		return Views.posts(r.store, out, me);
	}

	private static void sortByRecord(List<Post> ps) {
		ps.sort(Comparator.comparing((Post p) -> p.recordDate).thenComparingLong(p -> p.id).reversed());
	}

	/** Time-tree posts of user (type 2) or home (type 1) path argument, newest record first. */
	private static List<Post> timeTree(Req r, User me) {
		int type = (int) r.argLong(1);
		long id = r.argLong(2);
		List<Post> out = new ArrayList<Post>();
		for (Post p : r.store.visiblePosts(me))
			if (p.timetree == 1 && (type == 1 ? p.homeId == id : p.userId == id))
				out.add(p);
		sortByRecord(out);
		return out;
	}

	private static List<Post> filterDate(List<Post> ps, String date) {
		List<Post> out = new ArrayList<Post>();
		for (Post p : ps)
			if (p.recordDate.startsWith(date))
				out.add(p);
		return out;
	}

	/** Capsules received (type 1) or sent (type 2) by the user, oldest first. */
	private static List<Capsule> capsules(Store s, User u, int type) {
		List<Capsule> out = new ArrayList<Capsule>();
		for (Capsule c : s.capsules)
			if ((type == 2 ? c.sender : c.receiver) == u.id)
				out.add(c);
		return out;
	}

	private static boolean canOpen(Capsule c) {
		long m = Store.millis(c.openTime);
		return m != 0 && m <= Store.clock();
	}

	/** The caller (id 0 or own id) or a baby of the caller's home; code 1 for anyone else. */
	static User editable(Req r, User me, long id) {
		if (id == 0 || id == me.id)
			return me;
		User u = r.store.user(id);
		if (!u.virtual || u.homeId != me.homeId)
			throw new Req.Fail(1);
		return u;
	}

	/** Tags of the caller, of the caller's home, or of a member of it may be edited by the caller. */
	private static boolean mayEditTag(Store s, User me, Tag t) {
		if (t.ownerType == 1)
			return t.ownerId == me.homeId;
		User o = s.users.get(t.ownerId);
		return o != null && (o.id == me.id || (me.homeId != 0 && o.homeId == me.homeId));
	}

	private static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
