/*
 * Drives the mall screens end to end under Robolectric. Each test signs in a fresh phone number
 * through AppDriver and then opens MallMainActivity. Tests move between screens by tapping views
 * and taking the next started activity, and they wait on visible texts through waitShown. Results
 * are checked on screen and by posting to the server's paths directly. Screens started for a
 * result are built with next or startedBy, and their results go back through deliver, which also
 * drains the main looper so the caller's reaction runs before the next wait. Some state is seeded
 * on the server or aged by reflection, to reach cases the screens cannot set up.
 */
package com.welmelio.sevenseconds.mall;

import static com.welmelio.sevenseconds.AppDriver.toast;
import static com.welmelio.sevenseconds.AppDriver.popup;
import static com.welmelio.sevenseconds.AppDriver.next;
import static com.welmelio.sevenseconds.AppDriver.tap;
import static com.welmelio.sevenseconds.AppDriver.tapText;
import static com.welmelio.sevenseconds.AppDriver.showing;
import static com.welmelio.sevenseconds.AppDriver.type;
import static com.welmelio.sevenseconds.AppDriver.visibleTexts;
import static com.welmelio.sevenseconds.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import static org.robolectric.Shadows.shadowOf;
import com.welmelio.sevenseconds.AppDriver;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.activity.Activity_select_area2;
import com.welmelio.sevenseconds.found.mall.activity.ConfirmOrderActivity;
import com.welmelio.sevenseconds.found.mall.activity.MallGoodsDetailsActivity;
import com.welmelio.sevenseconds.found.mall.activity.MallShopDetailsActivity;
import com.welmelio.sevenseconds.found.mall.activity.MyOrderActivity;
import com.welmelio.sevenseconds.found.mall.activity.RequestDrawbackActivity;
import com.welmelio.sevenseconds.found.mall.activity.WsNewAddressActivity;
import com.welmelio.sevenseconds.found.mall.activity.WsPlaceManagerListActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.found.mall.activity.MallMainActivity;
import com.welmelio.sevenseconds.found.mall.activity.MallSearchGoodsActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mall jobs, each from MallMainActivity against the server. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {
	/**
	 * Replaced before each test and closed after it.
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
	 * Signs in first, then builds the activity through its full start-up with setup(), so the mall
	 * opens for that user.
	 */
	private MallMainActivity openMall(String mobile) throws Exception {
		app.signIn(mobile, "secret1");
		return Robolectric.buildActivity(MallMainActivity.class).setup().get();
	}

	/**
	 * Polls until the text is among the visible texts under root. On timeout the AssertionError is
	 * rethrown with the texts that were visible, so a failure shows what the screen held.
	 */
	static void waitShown(View root, String text) {
		try {
			waitFor(() -> visibleTexts(root).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError("no " + text + " in " + visibleTexts(root), e);
		}
	}

	@Test
	public void browseAndSearchGoods() throws Exception {
		MallMainActivity mall = openMall("13500000001");
		View root = mall.getWindow().getDecorView();
		waitShown(root, "婴儿纯棉连体衣");
		tap(mall, R.id.tv_fenlei);
		waitShown(root, "宝宝木质积木");
		// The category list of the classification tab. Clicking position 1 picks its second
		// category, after which the first listed goods must no longer show.
		android.widget.ListView types = (android.widget.ListView) mall.findViewById(R.id.listview);
		types.performItemClick(types.getChildAt(1), 1, 1);
		waitShown(root, "全棉四件套");
		assertFalse(visibleTexts(root).contains("婴儿纯棉连体衣"));
		tap(mall, R.id.tv_shouye);
		mall.findViewById(R.id.rl_search).performClick();
		// The search box opens a new screen, taken here as the next started activity.
		MallSearchGoodsActivity search = next(MallSearchGoodsActivity.class);
		type(search, R.id.etext_search, "积木");
		tap(search, R.id.search);
		View sroot = search.getWindow().getDecorView();
		waitShown(sroot, "宝宝木质积木");
		assertFalse(visibleTexts(sroot).contains("婴儿纯棉连体衣"));
		tapText(sroot, "宝宝木质积木");
		waitShown(next(MallGoodsDetailsActivity.class).getWindow().getDecorView(), "宝宝木质积木");
	}

	@Test
	public void addTwoGoodsWithSpecsToTheCartAndChangeAQuantity() throws Exception {
		MallMainActivity mall = openMall("13500000002");
		View root = mall.getWindow().getDecorView();
		waitShown(root, "婴儿纯棉连体衣");
		tapText(root, "婴儿纯棉连体衣");
		MallGoodsDetailsActivity goods = next(MallGoodsDetailsActivity.class);
		View groot = goods.getWindow().getDecorView();
		waitShown(groot, "颜色 尺码 ");
		// Opens the spec popup. The two text taps pick one value in each spec group, and iv_add
		// raises the quantity once before adding.
		tap(goods, R.id.add_to_gwc);
		tapText(popup(), "粉色");
		tapText(popup(), "66");
		popup().findViewById(R.id.iv_add).performClick();
		tapText(popup(), "加入购物车");
		toast("加入购物车");
		tapText(groot, "全棉四件套");
		waitShown(groot, "尺寸 ");
		tap(goods, R.id.add_to_gwc);
		tapText(popup(), "1.8米");
		tapText(popup(), "加入购物车");
		// Two different goods are now in the cart, so the count badge on the details screen must
		// read 2.
		waitFor(() -> "2".contentEquals(((TextView) goods.findViewById(R.id.tv_count)).getText()));
		// the quantity stops at the stock (库存：40)
		tap(goods, R.id.add_to_gwc);
		// 45 taps go past the stock of 40, so the number must stay at 40.
		for (int i = 0; i < 45; i++)
			popup().findViewById(R.id.iv_add).performClick();
		assertEquals("40", ((TextView) popup().findViewById(R.id.tv_number)).getText().toString());
		// Tapping the popup's backdrop view closes it without adding anything.
		popup().findViewById(R.id.pop_view).performClick();
		// a recommended goods without specs is bought without the spec chosen before
		tapText(groot, "有机小米 2kg");
		waitShown(groot, "库存：300");
		tap(goods, R.id.add_to_gwc);
		// 立即购买 skips the cart and opens ConfirmOrderActivity directly.
		tapText(popup(), "立即购买");
		View broot = next(ConfirmOrderActivity.class).getWindow().getDecorView();
		waitShown(broot, "有机小米 2kg");
		assertFalse(visibleTexts(broot).contains("1.8米"));
		// Closing the details screen returns to the mall, so its cart tab can be tapped.
		goods.finish();
		tap(mall, R.id.rl_gouwuche);
		waitShown(root, "全棉四件套");
		ListView cart = (ListView) mall.findViewById(R.id.ws_place_add_lv);
		// Ticks both cart rows and raises the second row's quantity by one. The total then shows
		// the ticked goods at their new counts.
		cart.getChildAt(0).findViewById(R.id.iv_check2).performClick();
		cart.getChildAt(1).findViewById(R.id.iv_check2).performClick();
		cart.getChildAt(1).findViewById(R.id.iv_add).performClick();
		assertTrue(visibleTexts(root).contains("¥736.0"));
		// the recommended goods went into the cart under its own id
		JSONObject store2 = app.post("mallGoodsType/buyCarList/" + token(mall), "{}").getJSONArray("store_list").getJSONObject(1);
		assertEquals(3, store2.getJSONArray("buy_car_list").getJSONObject(0).getInt("goods_id"));
	}

	/** Hands the result of a finished screen back to the screen that started it for a result. */
	static void deliver(android.app.Activity caller, android.app.Activity done) {
		// Robolectric's receiveResult calls the caller's onActivityResult with the finished
		// screen's intent, result code and data. Idling the main looper then runs anything that
		// callback posted.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that a screen of the order list started for a result, opened as the app would. */
	static <T extends android.app.Activity> T startedBy(android.app.Activity a, Class<T> cls) {
		// Pops started-for-result intents in order and skips any intent for another class, so each
		// call consumes every intent it passes over. The matching intent, extras included, builds
		// the screen.
		android.content.Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		while (!cls.getName().equals(i.getComponent().getClassName()))
			i = shadowOf(a).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private String token(android.app.Activity a) {
		return UserCache.getInstance(a).getToken();
	}

	@Test
	public void settleAndSubmitAnOrderToANewAddress() throws Exception {
		MallMainActivity mall = openMall("13500000003");
		View root = mall.getWindow().getDecorView();
		// Puts two goods in the cart through the server, so the cart tab has rows without visiting
		// the details screens.
		app.post("mallGoodsType/addBuyCar/" + token(mall), "{\"goods_id\":1,\"goods_specification\":\"粉色 66 \",\"count\":1}");
		app.post("mallGoodsType/addBuyCar/" + token(mall), "{\"goods_id\":3,\"goods_specification\":\"1.8米 \",\"count\":2}");
		tap(mall, R.id.rl_gouwuche);
		waitShown(root, "全棉四件套");
		tap(mall, R.id.ll_choose);
		// after 全选, unticking and reticking a store's only goods ticks the store again
		ListView cart = (ListView) mall.findViewById(R.id.ws_place_add_lv);
		cart.getChildAt(0).findViewById(R.id.iv_check2).performClick();
		cart.getChildAt(0).findViewById(R.id.iv_check2).performClick();
		// A row built fresh from the adapter reflects the current tick state without waiting for
		// the list to lay out its children again.
		ImageView shop = (ImageView) cart.getAdapter().getView(0, null, cart).findViewById(R.id.iv_check_shop);
		assertEquals(R.drawable.ok, shadowOf(shop.getDrawable()).getCreatedFromResId());
		tap(mall, R.id.btn_accounts);
		ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
		View croot = confirm.getWindow().getDecorView();
		tap(confirm, R.id.rl_address);
		// The address list, whose right title button opens the form for a new address.
		WsPlaceManagerListActivity places = next(WsPlaceManagerListActivity.class);
		tap(places, R.id.tb_btn_right);
		WsNewAddressActivity add = next(WsNewAddressActivity.class);
		type(add, R.id.et_name, "张三");
		type(add, R.id.et_phone, "13500000003");
		type(add, R.id.et_address, "幸福路1号");
		tap(add, R.id.add_ssq);
		Activity_select_area2 area = next(Activity_select_area2.class);
		ListView areas = (ListView) area.findViewById(R.id.lv_main);
		// The first entry is picked three times before the picker's result is handed back to the
		// form.
		for (int i = 0; i < 3; i++) {
			areas.performItemClick(null, 0, 0);
		}
		deliver(add, area);
		tap(add, R.id.tb_btn_right);
		// Saving finishes the form only after the server answers, so its result is delivered once
		// isFinishing turns true.
		waitFor(add::isFinishing);
		deliver(places, add);
		View proot = places.getWindow().getDecorView();
		waitShown(proot, "张三");
		((ListView) places.findViewById(R.id.ws_place_add_lv)).getChildAt(0).findViewById(R.id.ws_place_item_ll).performClick();
		// Tapping the new address row sets the list's result, which is then handed to the
		// confirmation screen.
		deliver(confirm, places);
		waitShown(croot, "13500000003");
		type(confirm, R.id.tv_liuyan, "请尽快发货");
		tap(confirm, R.id.btn_submit);
		toast("订单未支付，可在我的订单中继续付款");
		// Submitting finishes the confirmation screen. Delivering its result to the mall lets the
		// cart drop the ordered goods.
		deliver(mall, confirm);
		waitFor(() -> !visibleTexts(root).contains("全棉四件套"));
		JSONArray made = app.post("mallMy/getMyOrderList/" + token(mall), "{\"type\":1,\"startRow\":0,\"pageSize\":10}").getJSONArray("order_list");
		// The cart held goods from two stores, and two orders result.
		assertEquals(2, made.length());
		JSONObject first = app.post("mallMy/getOrderDetail/" + token(mall) + "/" + made.getJSONObject(1).getString("order_no"), "{}").getJSONObject("order");
		assertEquals("张三", first.getString("consignee"));
		assertEquals("宝贝小屋", first.getString("store_name"));
		assertEquals("请尽快发货", first.getString("remark"));
	}

	/** An unpaid order of the user, made through the server paths as ConfirmOrderActivity makes it; returns its number. */
	private String order(android.app.Activity a) throws Exception {
		// An empty address_id saves a new address, and the id the server returns is used by the
		// order. The order is for one unit of goods 2 with use_fortune 0, and the first order
		// number in the reply is returned.
		long address = app.post("mallMy/saveOrUpdateMyAddress/" + token(a), "{\"address_id\":\"\",\"consignee\":\"李四\",\"mobile\":\"13500000009\",\"postcode\":\"123456\",\"province\":\"北京市\",\"city\":\"北京市\",\"region\":\"东城区\",\"address\":\"1号\"}").getLong("address_id");
		return app.post("mallMy/createOrder/" + token(a), "{\"address_id\":" + address + ",\"use_fortune\":0,\"goods_list\":[{\"goods_id\":2,\"count\":1}],\"remark_list\":[]}").getJSONArray("order_list").getString(0);
	}

	@Test
	public void anOrderAwaitingPaymentIsCancelledAtItsDeadline() throws Exception {
		MallMainActivity mall = openMall("13500000004");
		View root = mall.getWindow().getDecorView();
		order(mall);
		// Reflection reaches the server's private order list, so that the first order's createTime
		// can be moved into the past.
		Object mall2 = app.server.store.mall;
		java.lang.reflect.Field f = mall2.getClass().getDeclaredField("orders");
		f.setAccessible(true);
		Object o = ((java.util.List<?>) f.get(mall2)).get(0);
		java.lang.reflect.Field t = o.getClass().getDeclaredField("createTime");
		t.setAccessible(true);
		// made 46.5 hours ago: 1.5 hours are left
		t.set(o, server.Store.fmt(new java.util.Date(System.currentTimeMillis() - 93 * 1800 * 1000L)));
		tap(mall, R.id.tv_wo);
		// The "1" is the count of unpaid orders shown on the me tab.
		waitShown(root, "1");
		tap(mall, R.id.ws_wait_pay_rl);
		MyOrderActivity orders = next(MyOrderActivity.class);
		View oroot = orders.getWindow().getDecorView();
		waitShown(oroot, "去付款");
		waitShown(oroot, "1小时后，订单自动取消");
		// 48 hours pass: the server's order is that old now.
		t.set(o, server.Store.fmt(new java.util.Date(System.currentTimeMillis() - 49 * 3600 * 1000L)));
		// Tapping btn_1 makes the list load again, and the server now reads the order as past its
		// deadline.
		tap(orders, R.id.btn_1);
		waitShown(oroot, "已结束");
		tapText(oroot, "删除订单");
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the latest dialog deletes the order, which leaves the empty-list text.
		waitShown(oroot, "暂无数据");
	}

	@Test
	public void askARefundForAPaidOrder() throws Exception {
		MallMainActivity mall = openMall("13500000005");
		String no = order(mall);
		// Settles the order on the server, so the app's pay step below ends with the success
		// toast.
		app.server.settlePayment(no);
		tap(mall, R.id.tv_wo);
		tap(mall, R.id.ws_wait_pay_rl);
		MyOrderActivity orders = next(MyOrderActivity.class);
		View oroot = orders.getWindow().getDecorView();
		waitShown(oroot, "去付款");
		tapText(oroot, "去付款");
		// The pay button starts ConfirmOrderActivity for a result. It is built from that intent so
		// that it opens on this order.
		ConfirmOrderActivity pay = startedBy(orders, ConfirmOrderActivity.class);
		waitShown(pay.getWindow().getDecorView(), "13500000009");
		tap(pay, R.id.btn_submit);
		toast("支付成功");
		deliver(orders, pay);
		tap(orders, R.id.btn_1);
		waitShown(oroot, "待发货");
		View row = showing(oroot, "待发货");
		// Climbs from the status text up to the list row, so that btn_complete is found within
		// that order's row.
		while (!(row.getParent() instanceof android.widget.AdapterView))
			row = (View) row.getParent();
		row.findViewById(R.id.btn_complete).performClick();
		RequestDrawbackActivity refund = startedBy(orders, RequestDrawbackActivity.class);
		tap(refund, R.id.ll_tuikuan);
		((com.byl.datepicker.wheelview.WheelView) popup().findViewById(R.id.wheelview)).setCurrentItem(2);
		// The wheel is set to its third reason before tv_finish closes the picker. That reason is
		// what the server must store.
		popup().findViewById(R.id.tv_finish).performClick();
		tap(refund, R.id.tv_queren);
		toast("退款申请提交成功");
		deliver(orders, refund);
		waitShown(oroot, "退款中");
		assertEquals("卖家发错货", app.post("mallMy/refundStatus/" + token(mall) + "/" + no, "{}").getJSONObject("refundStatusMap").getString("refund_reason"));
	}

	@Test
	public void chatWithTheStore() throws Exception {
		MallMainActivity mall = openMall("13500000006");
		View root = mall.getWindow().getDecorView();
		waitShown(root, "婴儿纯棉连体衣");
		// The left image of the recommended store opens that store's details screen.
		tap(mall, R.id.recommend_iv_left);
		MallShopDetailsActivity shop = next(MallShopDetailsActivity.class);
		waitShown(shop.getWindow().getDecorView(), "专注母婴用品。");
		tap(shop, R.id.tv_send_message);
		com.welmelio.sevenseconds.found.mall.activity.ChatActivity chat = next(com.welmelio.sevenseconds.found.mall.activity.ChatActivity.class);
		View chroot = chat.getWindow().getDecorView();
		waitShown(chroot, "您好，有什么可以帮您？");
		type(chat, R.id.et_attention_search, "有73码吗");
		tap(chat, R.id.tv_issue);
		waitShown(chroot, "有73码吗");
		assertEquals("宝贝小屋", ((TextView) chat.findViewById(R.id.tb_tv)).getText().toString());
		// Reads the store dialog back from the server, and the text just sent must be its first
		// message.
		JSONArray sent = app.post("mallDialogAction/getMessageList/" + token(mall), "{\"dialog_type\":1,\"store_id\":1,\"send_time\":\"\",\"pageSize\":10,\"startRow\":0}").getJSONObject("dialog").getJSONArray("messages");
		assertEquals("有73码吗", sent.getJSONObject(0).getString("content"));
	}

	/** Ticking a store whose goods are partly ticked counts each of its goods once. */
	@Test
	public void tickingAPartlyTickedStoreCountsEachGoodsOnce() throws Exception {
		MallMainActivity mall = openMall("13500000007");
		View root = mall.getWindow().getDecorView();
		app.post("mallGoodsType/addBuyCar/" + token(mall), "{\"goods_id\":1,\"goods_specification\":\"蓝色 59 \",\"count\":1}");
		app.post("mallGoodsType/addBuyCar/" + token(mall), "{\"goods_id\":2,\"goods_specification\":\"\",\"count\":1}");
		tap(mall, R.id.rl_gouwuche);
		waitShown(root, "宝宝木质积木");
		ListView cart = (ListView) mall.findViewById(R.id.ws_place_add_lv);
		// Ticks the first goods, then its store. Each goods of the store must count once in the
		// total, and select-all must switch to 全不选.
		cart.getChildAt(0).findViewById(R.id.iv_check2).performClick();
		cart.getChildAt(0).findViewById(R.id.iv_check_shop).performClick();
		assertTrue(visibleTexts(root).contains("¥157.0"));
		assertTrue(visibleTexts(root).contains("全不选"));
		// after deleting one, ticking the one goods left ticks them all
		tap(mall, R.id.tv_edit);
		cart.getChildAt(0).findViewById(R.id.iv_check2).performClick();
		tap(mall, R.id.btn_accounts);
		waitFor(() -> !visibleTexts(root).contains("婴儿纯棉连体衣"));
		// Ticking the one goods left makes every goods ticked.
		cart.getChildAt(0).findViewById(R.id.iv_check2).performClick();
		assertTrue(visibleTexts(root).contains("全不选"));
	}
}
