/*
 * Loads one order by the order_no extra and fills status, address, goods lines, amounts, numbers,
 * times and logistics from the reply. An action button appears only for unpaid or refund-state
 * orders; it leads to payment or to the refund detail. Every result returning to this screen
 * triggers a fresh load, so the shown state follows changes made elsewhere. Clicks are ignored
 * until the first reply has set the model.
 */
package com.welmelio.sevenseconds.found.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.Constant2;
import com.welmelio.sevenseconds.found.mall.adapter.ConfirmOrderAdapter;
import com.welmelio.sevenseconds.found.mall.model.ConfirmOrderGoodsModel;
import com.welmelio.sevenseconds.found.mall.model.OrderDetailModel;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.widgets.MyListView;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 订单详情: status, delivery address, store and goods, amounts, order/payment numbers and times,
 * logistics; an unpaid order can be paid from here, a refunded one shows its refund state.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Indexed by the order's status, e.g. 5 gives "退款中". Indices 5 to 7 are the refund states that
	 * show the refund button.
	 */
	private static final String[] STATUS = {"待付款", "待发货", "待收货", "已收货", "已完成", "退款中", "同意退款", "拒绝退款", "已结束"};

	private TextView tv_status, tv_addressee, tv_phone, tv_address, tv_store_name;
	private TextView tv_all_price, tv_diyong, tv_pay;
	private TextView tv_ddbh, tv_zfjyh, tv_cjsj, tv_fksj, tv_cjsj2, tv_wlgs, tv_wldh;
	private TextView btn_complete;
	private View rl_wuliu;
	private MyListView myListView;
	private String order_no;
	/**
	 * Null until a successful load; onClick returns early while it is null.
	 */
	private OrderDetailModel model;

	/**
	 * Started for result with request 0, so the caller's onActivityResult runs when this screen
	 * closes; MyOrderActivity then reloads its shown tab.
	 */
	public static void intentActivity(Activity activity, String order_no) {
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		intent.putExtra("order_no", order_no);
		activity.startActivityForResult(intent, 0);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_mall_order_details;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		tb_ib_left.setVisibility(View.VISIBLE);
		tb_tv_left.setVisibility(View.GONE);
		tb_tv.setText("订单详情");
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_addressee = (TextView) findViewById(R.id.tv_addressee);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_all_price = (TextView) findViewById(R.id.tv_all_price);
		tv_diyong = (TextView) findViewById(R.id.tv_diyong);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_ddbh = (TextView) findViewById(R.id.tv_ddbh);
		tv_zfjyh = (TextView) findViewById(R.id.tv_zfjyh);
		tv_cjsj = (TextView) findViewById(R.id.tv_cjsj);
		tv_fksj = (TextView) findViewById(R.id.tv_fksj);
		tv_cjsj2 = (TextView) findViewById(R.id.tv_cjsj2);
		tv_wlgs = (TextView) findViewById(R.id.tv_wlgs);
		tv_wldh = (TextView) findViewById(R.id.tv_wldh);
		rl_wuliu = findViewById(R.id.rl_wuliu);
		btn_complete = (TextView) findViewById(R.id.btn_complete);
		myListView = (MyListView) findViewById(R.id.myListView);
		findViewById(R.id.rl_store).setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		order_no = getIntent().getStringExtra("order_no");
		getOrderDetail();
	}

	private void getOrderDetail() {
		showLoadDialog();
		// Path is mallMy/getOrderDetail/<token>/<order_no> with an empty body.
		NetUtil.getInstance().sendPost(this, "mallMy/getOrderDetail/" + UserCache.getInstance(this).getToken() + "/" + order_no, new JSONObject(), new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissLoadDialog();
				if (response != null && "0".equals(response.optString("code"))) {
					JSONObject order = response.optJSONObject("order");
					if (order != null) {
						// Replaced on each load, including the reloads after payment or refund
						// screens return.
						model = JSON.parseObject(order.toString(), OrderDetailModel.class);
						setData();
					}
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dismissLoadDialog();
			}
		});
	}

	private void setData() {
		// A status outside 0 to 8 shows an empty label instead of throwing.
		tv_status.setText(model.status >= 0 && model.status < STATUS.length ? STATUS[model.status] : "");
		tv_addressee.setText("收货人：" + model.consignee);
		tv_phone.setText(model.mobile);
		tv_address.setText("收货地址：" + model.address);
		tv_store_name.setText(model.store_name);
		// The goods total is summed on the client from the lines, e.g. 2 × 12.5 + 1 × 30 = 55.0,
		// not read from the reply.
		double all_price = 0;
		if (model.goodsList != null) {
			for (ConfirmOrderGoodsModel goods : model.goodsList) {
				all_price += goods.price * goods.count;
			}
			// The adapter is only set when goods lines exist; with none, the list keeps its
			// earlier adapter and all_price stays 0.
			myListView.setAdapter(new ConfirmOrderAdapter(this, model.goodsList));
		}
		// use_fortune is in points: 100 points take ¥1 off.
		tv_all_price.setText("¥" + String.format(Locale.US, "%.2f", all_price));
		// Example: use_fortune 250 gives "-¥2.50"; with all_price 55.0 the paid line shows ¥52.50.
		// Locale.US keeps the dot as decimal separator on every device locale.
		tv_diyong.setText("-¥" + String.format(Locale.US, "%.2f", model.use_fortune / 100.0));
		tv_pay.setText("¥" + String.format(Locale.US, "%.2f", all_price - model.use_fortune / 100.0));
		tv_ddbh.setText("订单编号：" + model.order_no);
		tv_cjsj.setText("创建时间：" + model.create_time);
		// text() is needed because string concatenation with null would show the word "null".
		tv_zfjyh.setText("支付交易号：" + text(model.pay_no));
		tv_fksj.setText("付款时间：" + text(model.pay_time));
		tv_cjsj2.setText("成交时间：" + text(model.confirm_time));
		// The logistics row is hidden while no tracking number exists; the company name alone
		// never shows it.
		if (model.logistics_no == null || model.logistics_no.length() == 0) {
			rl_wuliu.setVisibility(View.GONE);
		} else {
			rl_wuliu.setVisibility(View.VISIBLE);
			tv_wlgs.setText("物流公司：" + text(model.logistics_name));
			tv_wldh.setText("物流单号：" + model.logistics_no);
		}
		// Status 0 is unpaid; 5 to 7 are the refund states; every other status hides the button,
		// so it is only clickable in those cases.
		if (model.status == 0) {
			btn_complete.setVisibility(View.VISIBLE);
			btn_complete.setText("去付款");
		} else if (model.status >= 5 && model.status <= 7) {
			btn_complete.setVisibility(View.VISIBLE);
			btn_complete.setText("退款详情");
		} else {
			btn_complete.setVisibility(View.GONE);
		}
	}

	private String text(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void onClick(View v) {
		if (model == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.rl_store:
			MallShopDetailsActivity.startIntentActivity(this, model.store_id);
			break;
		case R.id.btn_complete:
			if (model.status == 0) {
				// Payment is reached only from an unpaid order and carries the order number; its
				// result returns here and reloads.
				ConfirmOrderActivity.intentActivity(this, Constant2.orderDetailCreateConfirmOrder2(model), 2, model.order_no);
			} else {
				// Reached only for statuses 5 to 7, since the button is hidden otherwise.
				DrawbackDetailActivity.intentActivity(this, model.order_no, model.store_name, model.create_time);
			}
			break;
		}
	}

	/**
	 * Back from paying or from the refund state: the order may have changed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the request or result code, since payment or refund screens may have
		// changed the order.
		getOrderDetail();
	}
}
