// Replacement of the app's backend ("weihomeApi"), for local runs and tests.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.Store.Apply;
import server.Store.Comment;
import server.Store.Home;
import server.Store.Post;
import server.Store.User;

/**
 * 秀秀 and 发现 paths of the backend replacement (spec pretty-found-mall.md sections M and N):
 * square, search, hot words, friend search and applies, articles, ranks.
 */
final class SquareApi {

	private SquareApi() {
	}

	static void register(Server s) {
		// ---- M. square, search, hot words ----
		s.route("xiuxiu/square", r -> {
			User me = r.user();
			int type = r.i("type_detail");
			String city = prefix(r.s("adcode"));
			List<Post> ps = new ArrayList<Post>();
			for (Post p : r.store.visiblePosts(me))
				if (type == 2 || (type == 1 ? !city.isEmpty() && prefix(p.adcode).equals(city)
						: p.userId == me.id || me.follows.contains(p.userId)))
					ps.add(p);
			Comparator<Post> newest = Comparator.comparing((Post p) -> p.createDate).thenComparingLong(p -> p.id);
			if (type == 2)
				ps.sort(Comparator.comparingInt(SquareApi::heat).thenComparing(newest).reversed());
			else
				ps.sort(newest.reversed());
			return r.page(Views.posts(r.store, ps, me));
		});
		s.route("xiuxiu/getSearchList", r -> {
			User me = r.user();
			String k = r.need("keyword");
			r.store.searches.add(k);
			List<Object> rows = new ArrayList<Object>();
			List<Post> ps = r.store.visiblePosts(me);
			for (int i = ps.size() - 1; i >= 0; i--) {
				Post p = ps.get(i);
				if (!p.text.contains(k))
					continue;
				User a = r.store.users.get(p.userId);
				rows.add(Req.m("id", p.id, "userId", a.id, "nick_name", a.nickname, "image", a.avatar, "create_time",
						p.createDate, "content", p.text, "imgs", p.images, "small_img", p.small, "commentNum",
						p.comments.size(), "praiseNum", p.praises.size(), "isLiked", p.praises.containsKey(me.id) ? 1 : 0));
			}
			List<Object> related = new ArrayList<Object>();
			for (String w : hotWords(r.store).keySet()) {
				if (!w.contains(k) || related.size() >= 10)
					continue;
				int n = 0;
				for (Post p : ps)
					if (p.text.contains(w) || tagged(p, w))
						n++;
				related.add(Req.m("text", w, "num", n));
			}
			Map<String, Object> out = r.page(rows);
			out.put("relate_list", related);
			return out;
		});
		s.route("xiuxiu/getHotList", r -> {
			r.user();
			List<Object> rows = new ArrayList<Object>();
			for (String w : hotWords(r.store).keySet())
				rows.add(Req.m("text", w));
			return r.page(rows);
		});

		// ---- N. friends ----
		s.route("system/searchUser", r -> {
			User me = r.user();
			String k = r.need("keyword");
			List<Object> rows = new ArrayList<Object>();
			for (User u : r.store.users.values())
				if (!u.virtual && (u.nickname.contains(k) || u.mobile.equals(k))) {
					Map<String, Object> row = Views.user(u, me);
					row.put("is_attention", friends(me, u) || pending(r.store, me, u) ? 1 : 0);
					rows.add(row);
				}
			return r.page(rows);
		});
		s.route("usercenter/addFriend", r -> {
			User me = r.user();
			User u = r.store.user(r.l("friend_id"));
			if (u.id == me.id || u.virtual)
				throw new Req.Fail(1);
			if (pending(r.store, me, u))
				return r.ok();
			Apply a = new Apply();
			a.id = r.store.id();
			a.from = me.id;
			a.to = u.id;
			a.reason = r.s("reason");
			a.time = Store.now();
			r.store.friendApplies.add(a);
			return r.ok();
		});

		// ---- N. articles ----
		s.route("discovery/classification", r -> {
			r.user();
			List<Object> rows = new ArrayList<Object>();
			for (JsonElement e : r.store.seedList("article_tabs"))
				if (e.getAsJsonObject().get("category").getAsLong() == r.argLong(1))
					rows.add(Req.m("id", e.getAsJsonObject().get("id").getAsInt(), "text",
							e.getAsJsonObject().get("text").getAsString()));
			return r.ok("current_page", 1, "max_page", rows.isEmpty() ? 0 : 1, "data", rows);
		});
		s.route("discovery/classificationList", r -> {
			User me = r.user();
			List<JsonObject> as = new ArrayList<JsonObject>();
			for (JsonElement e : r.store.seedList("articles")) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("category").getAsLong() == r.argLong(1) && a.get("type_id").getAsInt() == r.i("type_id"))
					as.add(a);
			}
			as.sort(Comparator.comparing((JsonObject a) -> a.get("create_time").getAsString()).reversed());
			List<Object> rows = new ArrayList<Object>();
			for (JsonObject a : as) {
				long id = a.get("id").getAsLong();
				rows.add(Req.m("id", id, "title", a.get("title").getAsString(), "text", a.get("text").getAsString(),
						"image", a.get("image").getAsString(), "view_num", a.get("view_num").getAsLong(),
						"create_time", a.get("create_time").getAsString(), "isCollect",
						Store.of(r.store.articleCollects, id).containsKey(me.id) ? 1 : 0));
			}
			return r.page(rows);
		});
		s.route("discovery/getArticleDetail", r -> {
			User me = r.user();
			JsonObject a = article(r);
			long id = a.get("id").getAsLong();
			a.addProperty("view_num", a.get("view_num").getAsLong() + 1);
			Map<Long, String> praises = Store.of(r.store.articlePraises, id);
			List<Object> praisers = praisers(r.store, praises);
			return r.ok("data", Req.m("id", id, "title", a.get("title").getAsString(), "content",
					a.get("body").getAsString(), "image", a.get("image").getAsString(), "create_time",
					a.get("create_time").getAsString(), "isLiked", praises.containsKey(me.id) ? 1 : 0, "praise_num",
					praises.size(), "view_num", a.get("view_num").getAsLong(), "comment_num",
					comments(r.store, id).size(), "collection",
					Store.of(r.store.articleCollects, id).containsKey(me.id) ? 1 : 0, "praise",
					praisers.subList(0, Math.min(10, praisers.size()))));
		});
		s.route("discovery/getArticleCommentList", r -> {
			r.user();
			List<Comment> cs = comments(r.store, article(r).get("id").getAsLong());
			List<Object> rows = new ArrayList<Object>();
			for (int i = cs.size() - 1; i >= 0; i--)
				rows.add(Views.comment(r.store, cs.get(i)));
			return r.page(rows);
		});
		s.route("discovery/getArticlePraiseList", r -> {
			r.user();
			return r.page(praisers(r.store, Store.of(r.store.articlePraises, article(r).get("id").getAsLong())));
		});
		s.route("discovery/collectArticle", r -> {
			User me = r.user();
			Store.of(r.store.articleCollects, article(r).get("id").getAsLong()).putIfAbsent(me.id, Store.now());
			return r.ok();
		});
		s.route("discovery/unCollectArticle", r -> {
			User me = r.user();
			Store.of(r.store.articleCollects, article(r).get("id").getAsLong()).remove(me.id);
			return r.ok();
		});
		s.route("discovery/praiseArtilce", r -> {
			User me = r.user();
			Map<Long, String> praises = Store.of(r.store.articlePraises, article(r).get("id").getAsLong());
			if (praises.remove(me.id) == null)
				praises.put(me.id, Store.now());
			return r.ok("isLiked", praises.containsKey(me.id) ? 1 : 0, "praise_num", praises.size());
		});
		s.route("discovery/commentArticle", r -> {
			User me = r.user();
			Comment c = new Comment();
			c.id = r.store.id();
			c.postId = article(r).get("id").getAsLong();
			c.userId = me.id;
			c.content = r.need("content");
			c.toUserId = r.l("to_reply") == 0 ? 0 : r.store.user(r.l("to_reply")).id;
			c.time = Store.now();
			comments(r.store, c.postId).add(c);
			return r.ok("id", c.id);
		});
		s.page("discovery/articleDetail", r -> {
			JsonObject a = r.store.article(Req.toLong(r.arg(0)));
			return a == null ? null
					: Server.Raw.html("<h3>" + a.get("title").getAsString() + "</h3><img src=\""
							+ a.get("image").getAsString() + "\" width=\"100%\"/><p>" + a.get("body").getAsString() + "</p>");
		});

		// ---- N. ranks ----
		s.route("discovery/getRankList", r -> {
			r.user();
			int type = r.i("rank_type", 1), period = r.i("period", 3);
			int days = period == 1 ? 7 : period == 2 ? 30 : 0;
			String city = prefix(r.s("adcode"));
			List<Object[]> hs = new ArrayList<Object[]>();
			for (Home h : r.store.homes.values())
				if (r.i("scope", 1) != 2 || (!city.isEmpty() && prefix(h.adcode).equals(city)))
					hs.add(new Object[] { h, Store.sum(type == 2 ? h.wealthLog : h.charmLog, days) });
			hs.sort((a, b) -> Integer.compare((Integer) b[1], (Integer) a[1]));
			List<Object> rows = new ArrayList<Object>();
			for (Object[] e : hs) {
				Home h = (Home) e[0];
				rows.add(Req.m("id", h.id, "nickname", h.name, "logo", Views.homeIcon(r.store, h), "level",
						Store.level(Views.charmNum(h)), "value", e[1]));
			}
			return r.page(rows);
		});
	}

	static String prefix(String adcode) {
		return adcode.substring(0, Math.min(4, adcode.length()));
	}

	private static int heat(Post p) {
		return p.praises.size() + p.comments.size() + p.forwardNum;
	}

	static boolean tagged(Post p, String name) {
		for (Map<String, Object> t : p.tags)
			if (name.equals(t.get("name")))
				return true;
		return false;
	}

	/** Tag names of posts and searched keywords, most used first; seeded words count once. */
	static Map<String, Integer> hotWords(Store s) {
		Map<String, Integer> n = new LinkedHashMap<String, Integer>();
		for (Post p : s.posts.values())
			if (!p.deleted)
				for (Map<String, Object> t : p.tags)
					n.merge(String.valueOf(t.get("name")), 1, Integer::sum);
		for (String k : s.searches)
			n.merge(k, 1, Integer::sum);
		for (JsonElement e : s.seedList("hot_words"))
			n.merge(e.getAsString(), 1, Integer::sum);
		List<Map.Entry<String, Integer>> es = new ArrayList<Map.Entry<String, Integer>>(n.entrySet());
		es.sort((a, b) -> b.getValue() - a.getValue());
		Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (Map.Entry<String, Integer> e : es)
			if (!e.getKey().trim().isEmpty())
				out.put(e.getKey(), e.getValue());
		return out;
	}

	private static boolean friends(User a, User b) {
		return a.follows.contains(b.id) && b.follows.contains(a.id);
	}

	private static boolean pending(Store s, User from, User to) {
		for (Apply a : s.friendApplies)
			if (a.from == from.id && a.to == to.id && a.status == 0)
				return true;
		return false;
	}

	/** The article of the body's article_id: code 4 when absent, 1 when unknown. */
	private static JsonObject article(Req r) {
		if (r.l("article_id") == 0)
			throw new Req.Fail(4);
		JsonObject a = r.store.article(r.l("article_id"));
		if (a == null)
			throw new Req.Fail(1);
		return a;
	}

	private static List<Comment> comments(Store s, long articleId) {
		return s.articleComments.computeIfAbsent(articleId, k -> new ArrayList<Comment>());
	}

	private static List<Object> praisers(Store s, Map<Long, String> praises) {
		List<Object> rows = new ArrayList<Object>();
		List<Long> ids = new ArrayList<Long>(praises.keySet());
		for (int i = ids.size() - 1; i >= 0; i--) {
			User u = s.users.get(ids.get(i));
			rows.add(Req.m("id", u.id, "photo", u.avatar, "nick_name", u.nickname));
		}
		return rows;
	}
}
