// Replacement of the app's backend ("weihomeApi"), for local runs and tests.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.Store.Apply;
import server.Store.Home;
import server.Store.Note;
import server.Store.User;

/**
 * Account, home onboarding and "me" page paths of the backend replacement (spec
 * me-login-core.md sections A, B and C): codes, register, login, passwords, homes, join applies,
 * home follows, counters, glamour/fortune, settings, feedback, rule and agreement texts.
 */
final class AccountApi {

	private AccountApi() {
	}

	static void register(Server s) {
		// ---- A. account ----
		s.route("system/sendVerifyCode", r -> {
			String mobile = r.need("mobile");
			int type = r.i("type");
			User u = r.store.byMobile(mobile);
			if (type == 0 && u != null)
				throw new Req.Fail(7);
			if (type == 1 && u == null)
				throw new Req.Fail(3);
			return r.ok("code_id", r.store.newCode(mobile, type));
		});
		s.route("system/register", r -> {
			String mobile = r.need("mobile");
			String password = r.need("password");
			r.store.useCode(r.l("code_id"), r.s("code"), mobile, 0);
			if (r.store.byMobile(mobile) != null)
				throw new Req.Fail(7);
			User u = r.store.newUser();
			u.mobile = mobile;
			u.password = password;
			u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
			return r.ok();
		});
		s.route("system/login", r -> {
			int type = r.i("type", 1);
			User u = null;
			if (type == 1) {
				u = r.store.byMobile(r.need("mobile"));
				if (u == null)
					throw new Req.Fail(3);
				if (u.disabled)
					throw new Req.Fail(6);
				if (!u.password.equals(r.s("password")))
					throw new Req.Fail(5);
			} else {
				String account = r.need("account");
				for (User x : r.store.users.values())
					if (x.type == type && x.account.equals(account))
						u = x;
				if (u == null) {
					u = r.store.newUser();
					u.type = type;
					u.account = account;
					u.nickname = "用户" + u.id;
				}
				if (u.disabled)
					throw new Req.Fail(6);
			}
			String token = r.store.login(u);
			return r.ok("data", Req.m("token", token, "user_id", u.id, "nickname", u.nickname, "gender", u.gender,
					"slogan", u.slogan, "avatar_url", u.avatar, "home_id", u.homeId));
		});
		s.route("system/resetPassword", r -> {
			String mobile = r.need("mobile");
			String password = r.need("password");
			r.store.useCode(r.l("code_id"), r.s("code"), mobile, 1);
			User u = r.store.byMobile(mobile);
			if (u == null)
				throw new Req.Fail(3);
			u.password = password;
			return r.ok();
		});
		s.route("usercenter/updatePwd", r -> {
			User u = r.user();
			if (!u.mobile.equals(r.s("phone")))
				throw new Req.Fail(3);
			if (!u.password.equals(r.s("old_pwd")))
				throw new Req.Fail(5);
			u.password = r.need("new_pwd");
			return r.ok();
		});

		// ---- B. homes ----
		s.route("system/getInterestList", r -> r.ok("data", r.store.seedList("interests")));
		s.route("system/addWeiHome", r -> {
			User u = r.user();
			if (r.store.homeOf(u) != null)
				throw new Req.Fail(100);
			String name = r.need("wei_nickname");
			for (Home x : r.store.homes.values())
				if (x.name.equals(name))
					throw new Req.Fail(100);
			Home h = new Home();
			h.id = r.store.id();
			h.homeNum = String.valueOf(100000 + h.id);
			h.name = name;
			h.createDay = Store.now();
			String wedding = r.s("wedding_day");
			h.weddingDay = Store.millis(wedding) == 0 ? "" : wedding;
			h.province = r.s("province_name");
			h.city = r.s("city_name");
			h.adcode = r.s("city_code");
			for (Long i : r.longs("interest"))
				h.interests.add(i);
			h.members.add(u.id);
			r.store.homes.put(h.id, h);
			u.homeId = h.id;
			u.joinDay = h.createDay;
			u.identity = r.i("identity", 1);
			if (!r.s("nickname").trim().isEmpty())
				u.nickname = r.s("nickname").trim();
			return r.ok("home_id", h.id);
		});
		s.route("system/searchWeiHome", r -> {
			User u = r.user();
			String k = r.s("keyword").trim();
			List<Object> rows = new ArrayList<Object>();
			List<Home> hs = new ArrayList<Home>(r.store.homes.values());
			for (int i = hs.size() - 1; i >= 0; i--) {
				Home h = hs.get(i);
				boolean match = k.isEmpty() || (h.privacy[1] == 1 && h.name.contains(k))
						|| (h.privacy[2] == 1 && h.homeNum.contains(k));
				if (h.id == u.homeId ? k.isEmpty() || h.name.contains(k) || h.homeNum.contains(k)
						: h.privacy[0] == 1 && match)
					rows.add(Views.home(r.store, h, u, r.i("need_img") == 1));
			}
			return r.page(rows);
		});
		s.route("system/applyJoinHome", r -> {
			User u = r.user();
			Home h = r.store.home(r.l("home_id"));
			if (h.members.contains(u.id))
				throw new Req.Fail(102);
			int identity = r.i("identity", 1);
			if (r.store.identityTaken(h, identity))
				throw new Req.Fail(101);
			Apply a = new Apply();
			a.id = r.store.id();
			a.from = u.id;
			a.to = h.members.get(0);
			a.homeId = h.id;
			a.identity = identity;
			a.nickname = r.s("nickname").trim().isEmpty() ? u.nickname : r.s("nickname").trim();
			a.reason = r.s("reason");
			a.time = Store.now();
			r.store.homeApplies.add(a);
			r.store.sysNote(a.to, 2, u.id, a.id, a.nickname + "申请加入微家：" + a.reason);
			return r.ok();
		});
		s.route("system/recommendHome", r -> {
			User u = r.user();
			Home mine = r.store.homeOf(u);
			List<Home> hs = new ArrayList<Home>();
			for (Home h : r.store.homes.values())
				if (h.id != u.homeId && h.privacy[0] == 1)
					hs.add(h);
			hs.sort(Comparator.comparingInt((Home h) -> -likeness(mine, h)).thenComparing(h -> -h.id));
			List<Object> rows = new ArrayList<Object>();
			for (Home h : hs)
				rows.add(Views.home(r.store, h, u, true));
			return r.page(rows);
		});
		s.route("system/payAttentionHome", r -> {
			User u = r.user(1);
			Home h = r.store.home(r.argLong(0));
			if (!u.homeFollows.add(h.id))
				throw new Req.Fail(110);
			return r.ok();
		});
		s.route("system/unPayAttentionHome", r -> {
			User u = r.user(1);
			u.homeFollows.remove(r.store.home(r.argLong(0)).id);
			return r.ok();
		});
		s.route("system/auditHomeApply", r -> {
			User u = r.user();
			Apply a = null;
			for (Apply x : r.store.homeApplies)
				if (x.id == r.l("record_id"))
					a = x;
			if (a == null)
				throw new Req.Fail(4);
			Home h = r.store.home(a.homeId);
			if (h.members.get(0) != u.id)
				throw new Req.Fail(1);
			if (a.status != 0)
				return r.ok();
			int audit = r.i("audit");
			User applicant = r.store.user(a.from);
			if (audit == 1) {
				if (r.store.homeOf(applicant) != null)
					throw new Req.Fail(100);
				if (r.store.identityTaken(h, a.identity))
					throw new Req.Fail(101);
				h.members.add(applicant.id);
				applicant.homeId = h.id;
				applicant.joinDay = Store.now();
				applicant.identity = a.identity;
				applicant.nickname = a.nickname;
			}
			a.status = audit == 1 ? 1 : 2;
			for (Note n : r.store.sysNotes)
				if (n.type == 2 && n.refId == a.id)
					n.dealStatus = a.status;
			r.store.sysNote(applicant.id, 1, u.id, 0,
					"您加入微家“" + h.name + "”的申请" + (audit == 1 ? "已通过" : "未通过"));
			return r.ok();
		});
		s.route("usercenter/auditFriendApply", r -> {
			User u = r.user();
			for (Apply a : r.store.friendApplies)
				if (a.id == r.l("record_id") && a.to == u.id) {
					if (a.status == 0) {
						a.status = r.i("audit") == 1 ? 1 : 2;
						if (a.status == 1) {
							r.store.follow(u, r.store.user(a.from));
							r.store.follow(r.store.user(a.from), u);
						}
					}
					return r.ok();
				}
			throw new Req.Fail(4);
		});

		// ---- C. me page ----
		s.route("usercenter/message", r -> {
			User u = r.user();
			Map<String, Object> d = Req.m("age", Views.age(u.birthday), "gender", u.gender, "slogan", u.slogan,
					"glamour_level", Store.level(u.glamour), "msg_num", MeApi.unreadTotal(r.store, u),
					"attention_num", u.follows.size(), "fans_num", Views.fans(r.store, u.id));
			Map<String, Object> out = r.ok();
			out.putAll(d);
			out.put("data", d);
			return out;
		});
		s.route("usercenter/getUserAbout", r -> {
			r.user();
			User u = r.store.user(r.argLong(1));
			return r.ok("data", Req.m("slogan", u.slogan, "reg_time", u.regTime, "dynamic_num",
					r.store.postCount(u.id)));
		});
		s.route("usercenter/getUserGlamour", r -> {
			User u = r.user();
			int level = Store.level(u.glamour);
			return r.ok("data", Req.m("level", level, "max_level", 47, "glamour", u.glamour, "max_glamour",
					(level + 1) * 10, "country_ranking", rank(r.store, u, false, x -> x.glamour),
					"city_ranking", rank(r.store, u, true, x -> x.glamour)));
		});
		s.route("usercenter/getUserFortune", r -> {
			User u = r.user();
			return r.ok("data", Req.m("fortune", u.fortune, "consume", u.consume, "country_ranking",
					rank(r.store, u, false, x -> x.fortune), "city_ranking", rank(r.store, u, true, x -> x.fortune)),
					"today_fortune", todayFortune(r.store, u));
		});
		s.route("usercenter/getNewMsgNotice", r -> r.ok("open", r.user().notice));
		s.route("usercenter/newMsgNotice", r -> {
			r.user().notice = r.argLong(1) == 0 ? 0 : 1;
			return r.ok();
		});
		s.route("usercenter/addSuggest", r -> {
			User u = r.user();
			r.store.feedback.add(Req.m("user_id", u.id, "type", r.i("type"), "content", r.s("content"), "qq",
					r.s("qq"), "phone", r.s("phone"), "version", r.s("version"), "time", Store.now()));
			return r.ok();
		});
		s.route("system/pointsRule", r -> r.ok("data", r.store.seedText("points_rule")));
		s.page("system/pointsRule", r -> Server.Raw.html(r.store.seedText("points_rule").replace("\n", "<br/>")));
		s.route("system/aggrement", r -> r.ok("data", r.store.seedText("agreement")));
	}

	/** Shared interests (and same city) of two homes, for recommendations. */
	private static int likeness(Home mine, Home h) {
		if (mine == null)
			return 0;
		int n = 0;
		for (Long i : h.interests)
			if (mine.interests.contains(i))
				n++;
		if (!mine.city.isEmpty() && mine.city.equals(h.city))
			n += 2;
		return n;
	}

	interface Points {
		int of(User u);
	}

	/** 1-based rank of the user among all (or same-city) real users by points. */
	static int rank(Store s, User u, boolean city, Points p) {
		String code = cityOf(s, u);
		int rank = 1;
		for (User x : s.users.values())
			if (!x.virtual && x.id != u.id && (!city || cityOf(s, x).equals(code)) && p.of(x) > p.of(u))
				rank++;
		return rank;
	}

	/** First 4 digits of the user's home adcode ("" without home). */
	static String cityOf(Store s, User u) {
		Home h = s.homeOf(u);
		return h == null ? "" : SquareApi.prefix(h.adcode);
	}

	private static int todayFortune(Store s, User u) {
		String today = Store.now().substring(0, 10);
		long from = Store.millis(today);
		int n = 0;
		for (long[] e : u.fortuneLog)
			if (e[0] >= from)
				n += e[1];
		return n;
	}
}
