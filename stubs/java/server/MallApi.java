// Replacement of the app's backend ("weihomeApi"), for local runs and tests.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.Store.User;

/**
 * 微家商城 paths of the backend replacement (spec pretty-found-mall.md sections O and P, plus the
 * paths of the mall screens: mallHome, storeDetail, orders): goods, carts, orders, payment
 * settlement, refunds, addresses and the service chat. Goods, stores and specifications are seeded.
 */
final class MallApi {

	/** Unpaid orders are cancelled after 48 h; a pending refund is granted 7 days after the order. */
	static final long CANCEL_MS = 172800000L, REFUND_MS = 604800000L, DAY_MS = 86400000L;
	/** At most this much fortune may be used for one checkout. */
	static final int MAX_FORTUNE = 2000;

	static final class CartRow {
		long id, user, goodsId;
		String spec, time;
		int count;
	}

	static final class Order {
		String no, createTime, payTime = "", payNo = "", confirmTime = "", consignee, address, mobile, remark;
		long user, storeId;
		int status, useFortune;
		boolean settled, hidden;
		final List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		String logisticsName = "", logisticsNo = "";
		String refundReason = "", refundRemark = "", applyRefundTime = "", checkRefundTime = "", receiveRefundTime = "";
		double refundPrice;
		int refundFortune;
	}

	static final class Address {
		long id, user;
		String consignee, mobile, postcode, province, city, region, address;
		int isDefault;
	}

	static final class ChatMsg {
		long id;
		int userType;
		String time, content, photos;
		boolean read;
	}

	/** The mall's stored state. */
	static final class State {
		final List<CartRow> cart = new ArrayList<CartRow>();
		final List<Order> orders = new ArrayList<Order>();
		final List<Address> addresses = new ArrayList<Address>();
		/** "user:type:store" → the dialog's messages. */
		final Map<String, List<ChatMsg>> dialogs = new java.util.HashMap<String, List<ChatMsg>>();
		long orderSeq = 1;
	}

	private MallApi() {
	}

	static void register(Server s) {
		// ---- O. goods and cart ----
		s.route("mallGoodsType/goodsTypeList", r -> {
			r.user();
			return r.ok("goods_type_list", r.store.seedList("goods_types"));
		});
		s.route("mallGoodsType/mallHome", r -> {
			r.user();
			List<Object> stores = new ArrayList<Object>(), goods = new ArrayList<Object>();
			for (JsonElement e : r.store.seedList("stores"))
				if (e.getAsJsonObject().get("is_recommended").getAsInt() == 1)
					stores.add(store(r.store, e.getAsJsonObject()));
			for (JsonObject g : allGoods(r.store))
				if (g.get("is_recommended").getAsInt() == 1)
					goods.add(g);
			return r.ok("advertisement_list", r.store.seedList("advertisements"), "store_list", stores, "goods_list",
					goods);
		});
		s.route("mallGoodsType/storeDetail", r -> {
			r.user();
			JsonObject st = storeOf(r.store, r.argLong(1));
			if (st == null)
				throw new Req.Fail(1);
			List<Object> goods = new ArrayList<Object>();
			for (JsonObject g : allGoods(r.store))
				if (g.get("store_id").getAsLong() == r.argLong(1))
					goods.add(g);
			return r.ok("store", store(r.store, st), "goods_list", goods);
		});
		s.route("mallGoodsType/goodsList", r -> {
			r.user();
			String name = r.s("goods_name").trim(), refresh = r.s("refresh_time").trim();
			List<JsonObject> gs = new ArrayList<JsonObject>();
			for (JsonObject g : allGoods(r.store))
				if ((!r.has("goods_type") || g.get("goods_type").getAsInt() == r.i("goods_type"))
						&& g.get("goods_name").getAsString().contains(name)
						&& (refresh.isEmpty() || g.get("create_time").getAsString().compareTo(refresh) <= 0))
					gs.add(g);
			int sort = r.i("sort_type", 1);
			if (sort == 2)
				gs.sort(Comparator.comparing((JsonObject g) -> g.get("create_time").getAsString()).reversed());
			else if (sort == 3 && "ASC".equals(r.s("price_sort")))
				gs.sort(Comparator.comparingDouble((JsonObject g) -> g.get("price").getAsDouble()));
			else if (sort == 3)
				gs.sort(Comparator.comparingDouble((JsonObject g) -> g.get("price").getAsDouble()).reversed());
			else
				gs.sort(Comparator.comparingInt((JsonObject g) -> g.get("total_sales_count").getAsInt()).reversed());
			int from = Math.min(gs.size(), Math.max(0, r.i("startRow"))), size = Math.max(1, r.i("pageSize", 10));
			return r.ok("goods_list", new ArrayList<Object>(gs.subList(from, Math.min(gs.size(), from + size))));
		});
		s.route("mallGoodsType/goodsDetail", r -> {
			r.user();
			JsonObject g = goods(r.store, r.has("goods_id") ? r.l("goods_id") : r.argLong(1));
			if (g == null)
				throw new Req.Fail(1);
			List<JsonObject> rec = new ArrayList<JsonObject>();
			for (JsonObject x : allGoods(r.store))
				if (x != g && x.get("is_recommended").getAsInt() == 1)
					rec.add(x);
			long store = g.get("store_id").getAsLong();
			rec.sort(Comparator.comparingInt((JsonObject x) -> x.get("store_id").getAsLong() == store ? 0 : 1));
			return r.ok("goods", g, "store", store(r.store, storeOf(r.store, store)), "recommended_list",
					new ArrayList<Object>(rec.subList(0, Math.min(2, rec.size()))), "specification_list",
					specs(r.store, g.get("goods_id").getAsLong()));
		});
		s.page("mallGoodsType/goodsDetail", r -> {
			JsonObject g = goods(r.store, r.argLong(0));
			if (g == null)
				return null;
			StringBuilder b = new StringBuilder("<p>" + g.get("goods_intro").getAsString() + "</p>");
			for (JsonElement p : g.getAsJsonArray("goods_photo"))
				b.append("<img src=\"").append(p.getAsString()).append("\" width=\"100%\"/>");
			return Server.Raw.html(b.toString());
		});
		s.route("mallGoodsType/addBuyCar", r -> {
			User me = r.user();
			JsonObject g = goods(r.store, r.l("goods_id"));
			int count = r.i("count");
			if (g == null || count < 1)
				throw new Req.Fail(4);
			String spec = r.s("goods_specification");
			for (CartRow c : r.store.mall.cart)
				if (c.user == me.id && c.goodsId == r.l("goods_id") && specSet(c.spec).equals(specSet(spec))) {
					c.count += count;
					return r.ok("car_id", c.id);
				}
			CartRow c = new CartRow();
			c.id = r.store.id();
			c.user = me.id;
			c.goodsId = r.l("goods_id");
			c.spec = spec;
			c.count = count;
			c.time = Store.now();
			r.store.mall.cart.add(c);
			return r.ok("car_id", c.id);
		});
		s.route("mallGoodsType/buyCarList", r -> {
			User me = r.user();
			List<Long> storeIds = new ArrayList<Long>();
			for (CartRow c : r.store.mall.cart) {
				long st = goods(r.store, c.goodsId).get("store_id").getAsLong();
				if (c.user == me.id && !storeIds.contains(st))
					storeIds.add(st);
			}
			List<Object> out = new ArrayList<Object>();
			for (long st : storeIds) {
				JsonObject store = storeOf(r.store, st);
				List<Object> rows = new ArrayList<Object>();
				for (int i = r.store.mall.cart.size() - 1; i >= 0; i--) {
					CartRow c = r.store.mall.cart.get(i);
					JsonObject g = goods(r.store, c.goodsId);
					if (c.user == me.id && g.get("store_id").getAsLong() == st)
						rows.add(Req.m("car_id", c.id, "goods_id", c.goodsId, "goods_logo", str(g, "goods_logo"),
								"goods_name", str(g, "goods_name"), "goods_specification", c.spec, "original_price",
								g.get("original_price").getAsDouble(), "price", g.get("price").getAsDouble(), "count",
								c.count, "max_use_fortune", g.get("max_use_fortune").getAsInt(), "store_id", st,
								"store_name", str(store, "store_name"), "store_logo", str(store, "store_logo"),
								"create_time", c.time));
				}
				out.add(Req.m("store_id", st, "store_name", str(store, "store_name"), "store_logo",
						str(store, "store_logo"), "buy_car_list", rows));
			}
			return r.ok("store_list", out);
		});
		s.route("mallGoodsType/deleteBuyCar", r -> {
			User me = r.user();
			List<Long> ids = r.longs("car_ids");
			r.store.mall.cart.removeIf(c -> c.user == me.id && ids.contains(c.id));
			return r.ok();
		});

		// ---- P. my mall: home panel, orders ----
		s.route("mallMy/getMallMyHome", r -> {
			User me = r.user();
			int all = 0, wait = 0, recv = 0, refund = 0;
			for (Order o : orders(r.store, me)) {
				all++;
				wait += o.status == 0 ? 1 : 0;
				recv += o.status == 2 ? 1 : 0;
				refund += o.status >= 5 && o.status <= 7 ? 1 : 0;
			}
			return r.ok("mallMyHomeMap", Req.m("photo", me.avatar, "nickname", me.nickname, "fortune", me.fortune,
					"allCount", all, "waitPayCount", wait, "waitRecivCount", recv, "refundCount", refund));
		});
		s.route("mallMy/createOrder", r -> {
			User me = r.user();
			Address a = address(r.store, me, r.l("address_id"));
			List<JsonElement> lines = r.elems("goods_list");
			if (lines.isEmpty())
				throw new Req.Fail(4);
			int fortune = Math.min(Math.min(Math.max(0, r.i("use_fortune")), MAX_FORTUNE), me.fortune);
			List<Order> made = new ArrayList<Order>();
			for (JsonElement e : lines) {
				JsonObject l = e.getAsJsonObject();
				JsonObject g = goods(r.store, l.get("goods_id").getAsLong());
				int count = l.get("count").getAsInt();
				if (g == null || count < 1)
					throw new Req.Fail(4);
				long st = g.get("store_id").getAsLong();
				Order o = null;
				for (Order x : made)
					if (x.storeId == st)
						o = x;
				if (o == null) {
					o = new Order();
					o.no = Store.now().replaceAll("[^0-9]", "") + (r.store.mall.orderSeq++);
					o.user = me.id;
					o.storeId = st;
					o.createTime = Store.now();
					o.consignee = a.consignee;
					o.mobile = a.mobile;
					o.address = a.province + a.city + a.region + a.address;
					o.remark = "";
					for (JsonElement re : r.elems("remark_list"))
						if (re.isJsonObject() && re.getAsJsonObject().get("store_id").getAsLong() == st)
							o.remark = re.getAsJsonObject().get("remark").getAsString();
					made.add(o);
				}
				double price = g.get("price").getAsDouble();
				o.lines.add(Req.m("goods_id", g.get("goods_id").getAsLong(), "goods_name", str(g, "goods_name"),
						"goods_logo", str(g, "goods_logo"), "goods_specification",
						l.has("goods_specification") ? l.get("goods_specification").getAsString() : "", "price", price,
						"count", count, "total_price", price * count, "max_use_fortune",
						g.get("max_use_fortune").getAsInt()));
			}
			// fortune (100 points = 1 yuan) goes to the orders in turn, each up to its lines' rates
			List<Object> nos = new ArrayList<Object>();
			for (Order o : made) {
				int cap = 0;
				for (Map<String, Object> l : o.lines)
					cap += (int) ((Double) l.get("total_price") * (Integer) l.get("max_use_fortune"));
				o.useFortune = Math.min(cap, fortune);
				fortune -= o.useFortune;
				me.fortune -= o.useFortune;
				me.consume += o.useFortune;
				r.store.mall.orders.add(o);
				nos.add(o.no);
			}
			Set<Long> carIds = new HashSet<Long>();
			for (JsonElement e : lines)
				if (e.getAsJsonObject().has("car_id"))
					carIds.add(e.getAsJsonObject().get("car_id").getAsLong());
			r.store.mall.cart.removeIf(c -> c.user == me.id && carIds.contains(c.id));
			return r.ok("order_list", nos);
		});
		s.route("mallMy/payOrder", r -> {
			User me = r.user();
			List<Order> os = new ArrayList<Order>();
			for (String no : r.list("order_no")) {
				Order o = order(r.store, me, no);
				if (o.status != 0)
					throw new Req.Fail(1);
				os.add(o);
			}
			if (os.isEmpty())
				throw new Req.Fail(4);
			// only orders whose payment the payment service has reported (Server.settlePayment) are paid
			for (Order o : os)
				if (!o.settled)
					throw new Req.Fail(120);
			for (Order o : os) {
				o.status = 1;
				o.payTime = Store.now();
				for (Map<String, Object> l : o.lines) {
					JsonObject g = goods(r.store, (Long) l.get("goods_id"));
					int n = (Integer) l.get("count");
					g.addProperty("sales_count", g.get("sales_count").getAsInt() + n);
					g.addProperty("total_sales_count", g.get("total_sales_count").getAsInt() + n);
					g.addProperty("stock", Math.max(0, g.get("stock").getAsInt() - n));
				}
			}
			return r.ok();
		});
		s.route("mallMy/getMyOrderList", r -> {
			User me = r.user();
			int type = r.i("type");
			List<Order> os = orders(r.store, me);
			List<Object> rows = new ArrayList<Object>();
			for (int i = os.size() - 1; i >= 0; i--) {
				Order o = os.get(i);
				if (type == 0 || (type == 1 && o.status == 0) || (type == 2 && o.status == 2)
						|| (type == 3 && o.status >= 5 && o.status <= 7))
					rows.add(order(r.store, o, false));
			}
			int from = Math.min(rows.size(), Math.max(0, r.i("startRow"))), size = Math.max(1, r.i("pageSize", 10));
			return r.ok("order_list", new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size))));
		});
		s.route("mallMy/getOrderDetail", r -> {
			User me = r.user();
			return r.ok("order", order(r.store, order(r.store, me, r.arg(1)), true));
		});
		s.route("mallMy/updateOrderStatus", r -> {
			User me = r.user();
			Order o = order(r.store, me, r.arg(1));
			int to = (int) r.argLong(2);
			if (!((o.status == 2 && to == 3) || (o.status == 3 && to == 4)))
				throw new Req.Fail(1);
			o.status = to;
			if (to == 3)
				o.confirmTime = Store.now();
			return r.ok();
		});
		s.route("mallMy/deleteMallOrder", r -> {
			User me = r.user();
			for (String no : r.list("order_no")) {
				Order o = order(r.store, me, no.trim());
				if (o.status != 4 && o.status != 8)
					throw new Req.Fail(1);
				o.hidden = true;
			}
			return r.ok();
		});
		s.route("mallMy/applyRefund", r -> {
			User me = r.user();
			Order o = order(r.store, me, r.arg(1));
			if (o.status < 1 || o.status > 3)
				throw new Req.Fail(1);
			o.refundReason = r.need("refund_reason");
			o.refundPrice = r.d("refund_price");
			o.refundFortune = Math.min(o.useFortune, r.i("refund_fortune"));
			o.refundRemark = r.s("refund_remark");
			o.applyRefundTime = Store.now();
			o.status = 5;
			return r.ok();
		});
		s.route("mallMy/refundStatus", r -> {
			User me = r.user();
			Order o = order(r.store, me, r.arg(1));
			if (o.applyRefundTime.isEmpty())
				throw new Req.Fail(1);
			return r.ok("refundStatusMap", Req.m("status", o.status, "apply_refund_time", o.applyRefundTime,
					"refund_reason", o.refundReason, "refund_price", o.refundPrice, "refund_fortune", o.refundFortune,
					"refund_remark", o.refundRemark, "check_refund_time", o.checkRefundTime, "check_remark", "",
					"receive_refund_time", o.receiveRefundTime));
		});

		// ---- P. addresses ----
		s.route("mallMy/getMallMyAddress", r -> {
			User me = r.user();
			List<Address> as = new ArrayList<Address>();
			for (Address a : r.store.mall.addresses)
				if (a.user == me.id)
					as.add(a);
			as.sort(Comparator.comparingInt((Address a) -> -a.isDefault));
			List<Object> rows = new ArrayList<Object>();
			for (Address a : as)
				rows.add(Req.m("address_id", a.id, "consignee", a.consignee, "mobile", a.mobile, "postcode",
						a.postcode, "province", a.province, "city", a.city, "region", a.region, "address", a.address,
						"is_default", a.isDefault));
			return r.ok("address_list", rows);
		});
		s.route("mallMy/saveOrUpdateMyAddress", r -> {
			User me = r.user();
			Address a;
			if (r.s("address_id").trim().isEmpty()) {
				a = new Address();
				a.id = r.store.id();
				a.user = me.id;
			} else {
				a = address(r.store, me, r.l("address_id"));
			}
			a.consignee = r.need("consignee");
			a.mobile = r.need("mobile");
			a.province = r.need("province");
			a.city = r.need("city");
			a.region = r.s("region");
			a.address = r.need("address");
			a.postcode = r.s("postcode");
			if (!r.store.mall.addresses.contains(a)) {
				r.store.mall.addresses.add(a);
			}
			return r.ok("address_id", a.id);
		});
		s.route("mallMy/setMyDefaultAddress", r -> {
			User me = r.user();
			Address a = address(r.store, me, r.l("address_id"));
			for (Address x : r.store.mall.addresses)
				if (x.user == me.id)
					x.isDefault = x == a ? 1 : 0;
			return r.ok();
		});
		s.route("mallMy/deleteMyAddress", r -> {
			User me = r.user();
			Address a = address(r.store, me, r.l("address_id"));
			r.store.mall.addresses.remove(a);
			if (a.isDefault == 1)
				for (int i = r.store.mall.addresses.size() - 1; i >= 0; i--)
					if (r.store.mall.addresses.get(i).user == me.id) {
						r.store.mall.addresses.get(i).isDefault = 1;
						break;
					}
			return r.ok();
		});

		// ---- P. service chat ----
		s.route("mallDialogAction/getMessageList", r -> {
			User me = r.user();
			List<ChatMsg> ms = dialog(r);
			String until = r.s("send_time").trim();
			List<Object> rows = new ArrayList<Object>();
			int skip = Math.max(0, r.i("startRow")), size = Math.max(1, r.i("pageSize", 10));
			for (int i = ms.size() - 1; i >= 0 && rows.size() < size; i--) {
				ChatMsg m = ms.get(i);
				if (!until.isEmpty() && m.time.compareTo(until) > 0)
					continue;
				if (skip > 0) {
					skip--;
					continue;
				}
				if (m.userType != 0)
					m.read = true;
				rows.add(Req.m("message_id", m.id, "user_type", m.userType, "send_time", m.time, "content", m.content,
						"photos", m.photos));
			}
			Map<String, Object> d = Req.m("dialog_type", r.i("dialog_type"), "messages", rows);
			if (r.i("dialog_type") == 1) {
				JsonObject st = storeOf(r.store, r.l("store_id"));
				d.put("store", Req.m("store_id", r.l("store_id"), "store_name", str(st, "store_name"), "store_logo",
						str(st, "store_logo")));
			}
			return r.ok("dialog", d);
		});
		s.route("mallDialogAction/sendMessage", r -> {
			List<ChatMsg> d = dialog(r);
			ChatMsg m = new ChatMsg();
			m.id = r.store.id();
			m.userType = 0;
			m.time = Store.now();
			m.content = r.s("content");
			m.photos = r.s("photos");
			if (m.content.isEmpty() && m.photos.isEmpty())
				throw new Req.Fail(4);
			d.add(m);
			return r.ok("message_id", m.id);
		});
	}

	/** Reports that the payment service received the money for an order (what its notification does). */
	static boolean settle(Store s, String orderNo) {
		for (Order o : s.mall.orders)
			if (o.no.equals(orderNo) && o.status == 0) {
				o.settled = true;
				o.payNo = "P" + orderNo;
				return true;
			}
		return false;
	}

	/** The store sends a paid order (no screen does): 待发货 → 待收货 with its logistics. */
	static boolean ship(Store s, String orderNo, String logisticsName, String logisticsNo) {
		for (Order o : s.mall.orders)
			if (o.no.equals(orderNo) && o.status == 1) {
				o.status = 2;
				o.logisticsName = logisticsName;
				o.logisticsNo = logisticsNo;
				return true;
			}
		return false;
	}

	private static String str(JsonObject o, String key) {
		return o == null || !o.has(key) ? "" : o.get(key).getAsString();
	}

	/** Seeded goods, with their total sales filled in. */
	private static List<JsonObject> allGoods(Store s) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.seedList("goods")) {
			JsonObject g = e.getAsJsonObject();
			if (!g.has("total_sales_count"))
				g.addProperty("total_sales_count", g.get("sales_count").getAsInt() + g.get("virtual_sales_count").getAsInt());
			out.add(g);
		}
		return out;
	}

	private static JsonObject goods(Store s, long id) {
		for (JsonObject g : allGoods(s))
			if (g.get("goods_id").getAsLong() == id)
				return g;
		return null;
	}

	private static JsonObject storeOf(Store s, long id) {
		for (JsonElement e : s.seedList("stores"))
			if (e.getAsJsonObject().get("store_id").getAsLong() == id)
				return e.getAsJsonObject();
		return null;
	}

	/** The store with its counters (goods, sales, goods of the last 30 days). */
	private static JsonObject store(Store s, JsonObject st) {
		JsonObject out = st.deepCopy();
		int n = 0, sales = 0, fresh = 0;
		String since = Store.fmt(new java.util.Date(Store.clock() - 30 * DAY_MS));
		for (JsonObject g : allGoods(s))
			if (g.get("store_id").getAsLong() == st.get("store_id").getAsLong()) {
				n++;
				sales += g.get("total_sales_count").getAsInt();
				fresh += g.get("create_time").getAsString().compareTo(since) >= 0 ? 1 : 0;
			}
		out.addProperty("goods_number", n);
		out.addProperty("total_sales", sales);
		out.addProperty("new_goods_number", fresh);
		return out;
	}

	private static List<JsonElement> specs(Store s, long goodsId) {
		List<JsonElement> out = new ArrayList<JsonElement>();
		for (JsonElement e : s.seedList("specifications"))
			if (e.getAsJsonObject().get("goods_id").getAsLong() == goodsId)
				out.add(e);
		return out;
	}

	private static Set<String> specSet(String spec) {
		Set<String> out = new HashSet<String>(Arrays.asList(spec.trim().split("\\s+")));
		out.remove("");
		return out;
	}

	private static Address address(Store s, User me, long id) {
		for (Address a : s.mall.addresses)
			if (a.id == id && a.user == me.id)
				return a;
		throw new Req.Fail(4);
	}

	/** The user's visible orders, oldest first, after the time-driven changes. */
	private static List<Order> orders(Store s, User me) {
		List<Order> out = new ArrayList<Order>();
		for (Order o : s.mall.orders)
			if (o.user == me.id && !o.hidden) {
				tick(s, o);
				out.add(o);
			}
		return out;
	}

	private static Order order(Store s, User me, String no) {
		for (Order o : s.mall.orders)
			if (o.no.equals(no) && o.user == me.id && !o.hidden) {
				tick(s, o);
				return o;
			}
		throw new Req.Fail(4);
	}

	/** Unpaid orders expire after 48 h; a pending refund is granted at its deadline and paid back a day later. */
	private static void tick(Store s, Order o) {
		long created = Store.millis(o.createTime), now = Store.clock();
		User u = s.users.get(o.user);
		if (o.status == 0 && now >= created + CANCEL_MS) {
			o.status = 8;
			u.fortune += o.useFortune;
			u.consume -= o.useFortune;
		}
		if (o.status == 5 && now >= created + REFUND_MS) {
			o.status = 6;
			o.checkRefundTime = Store.fmt(new java.util.Date(created + REFUND_MS));
		}
		if (o.status == 6 && now >= created + REFUND_MS + DAY_MS) {
			o.status = 8;
			o.receiveRefundTime = Store.fmt(new java.util.Date(created + REFUND_MS + DAY_MS));
			u.fortune += o.useFortune;
			u.consume -= o.useFortune;
		}
	}

	private static Map<String, Object> order(Store s, Order o, boolean detail) {
		JsonObject st = storeOf(s, o.storeId);
		Map<String, Object> m = Req.m("order_no", o.no, "create_time", o.createTime, "store_id", o.storeId,
				"store_name", str(st, "store_name"), "store_logo", str(st, "store_logo"), "status", o.status,
				"use_fortune", o.useFortune, "apply_refund_time", o.applyRefundTime, "goodsList", o.lines);
		if (detail) {
			m.put("confirm_time", o.confirmTime);
			m.put("pay_time", o.payTime);
			m.put("pay_no", o.status == 0 ? "" : o.payNo);
			m.put("logistics_name", o.logisticsName);
			m.put("logistics_no", o.logisticsNo);
			m.put("consignee", o.consignee);
			m.put("address", o.address);
			m.put("mobile", o.mobile);
			m.put("remark", o.remark);
		}
		return m;
	}

	/** The caller's dialog of the body's dialog_type/store_id, made with the seeded greeting on first use. */
	private static List<ChatMsg> dialog(Req r) {
		User me = r.user();
		int type = r.i("dialog_type");
		long store = type == 1 ? r.l("store_id") : 0;
		if (type == 1 && storeOf(r.store, store) == null)
			throw new Req.Fail(4);
		return r.store.mall.dialogs.computeIfAbsent(me.id + ":" + type + ":" + store, k -> {
			List<ChatMsg> ms = new ArrayList<ChatMsg>();
			ChatMsg m = new ChatMsg();
			m.id = r.store.id();
			m.userType = 1;
			m.time = Store.now();
			m.content = r.store.seedText("mall_greeting");
			m.photos = "";
			ms.add(m);
			return ms;
		});
	}
}
