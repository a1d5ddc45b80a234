/*
 * Starts from the ConfirmOrderModel lines passed by intentActivity, groups them into per-store
 * rows for ConfirmOrderListAdapter and totals goodsPrice, then branches on mode. In modes 0 and 1
 * it loads the user's addresses, caps the points that may be spent and lets the checkbox apply
 * them; submit needs an address, posts createOrder and passes the returned order numbers straight
 * to payOrder. In mode 2 it loads the order's stored address and spent points, and submit pays
 * order_no directly. The price shown is always goodsPrice less the used points at 100 per yuan.
 */
package com.welmelio.sevenseconds.found.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.Constant2;
import com.welmelio.sevenseconds.found.mall.adapter.ConfirmOrderListAdapter;
import com.welmelio.sevenseconds.found.mall.adapter.WsPlaceManagerAdapter;
import com.welmelio.sevenseconds.found.mall.model.ConfirmOrderGoodsModel;
import com.welmelio.sevenseconds.found.mall.model.ConfirmOrderModel;
import com.welmelio.sevenseconds.found.mall.model.ConfirmOrderStoreModel;
import com.welmelio.sevenseconds.found.mall.model.MyAddressModel;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单. Mode 0 (checkout of cart rows) and 1 (buy now) pick a delivery address and the
 * fortune to spend, create one order per store and then ask the server to pay them; mode 2 pays
 * the existing unpaid order order_no. Returns result 1 once orders were made (the cart changed).
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the address picker, checked in onActivityResult.
	 */
	private static final int REQUEST_ADDRESS = 10;

	private TextView tv_chooseadd, tv_addressee, tv_phone, tv_address, tv_diyong, all_price;
	private CheckBox cb;
	private ArrayList<ConfirmOrderModel> models;
	/**
	 * Store groups in first-seen order; filled once by groupByStore and shared with the list
	 * adapter and with createOrder's remark list.
	 */
	private List<ConfirmOrderStoreModel> stores = new ArrayList<ConfirmOrderStoreModel>();
	private int mode;
	private String order_no;
	private MyAddressModel address;
	/** Goods total in yuan. */
	private double goodsPrice;
	/** Points this order may spend (mode 0/1), or has spent (mode 2); 100 points = ¥1. */
	private int fortune;

	/**
	 * order_no is read only in mode 2, but list must still be given there, since groupByStore
	 * iterates it.
	 */
	public static void intentActivity(Activity activity, ArrayList<ConfirmOrderModel> list, int mode, String order_no) {
		Intent intent = new Intent(activity, ConfirmOrderActivity.class);
		intent.putParcelableArrayListExtra("list", list);
		intent.putExtra("mode", mode);
		intent.putExtra("order_no", order_no);
		activity.startActivityForResult(intent, 1);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_confirm_order;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		tb_ib_left.setVisibility(View.VISIBLE);
		tb_tv_left.setVisibility(View.GONE);
		tb_tv.setText("确认订单");
		tv_chooseadd = (TextView) findViewById(R.id.tv_chooseadd);
		tv_addressee = (TextView) findViewById(R.id.tv_addressee);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_diyong = (TextView) findViewById(R.id.tv_diyong);
		all_price = (TextView) findViewById(R.id.all_price);
		cb = (CheckBox) findViewById(R.id.cb);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		models = getIntent().getParcelableArrayListExtra("list");
		mode = getIntent().getIntExtra("mode", 0);
		order_no = getIntent().getStringExtra("order_no");
		// Grouping runs before the adapter is built, so stores and goodsPrice are complete before
		// the first showPrice.
		groupByStore();
		((ListView) findViewById(R.id.listview)).setAdapter(new ConfirmOrderListAdapter(this, stores));

		if (mode == 2) {
			// The checkbox is hidden because mode 2 always counts the order's own points.
			cb.setVisibility(View.GONE);
			getOrderDetail();
		} else {
			findViewById(R.id.rl_address).setOnClickListener(this);
			// Each line may be paid up to max_use_fortune % with points: price*count yuan *
			// max_use_fortune / 100 * 100 points; in total at most what the user has and 2000.
			int max = 0;
			// Example: 2 of a ¥25.5 item with max_use_fortune 10 give (int)(25.5 * 2 * 10) = 510
			// points, that is ¥5.10, 10% of ¥51; each line is truncated on its own.
			for (ConfirmOrderModel m : models) {
				max += (int) (m.goods_price * m.count * m.max_use_fortune);
			}
			fortune = Math.min(max, Math.min(Constant2.wealth_value, Constant2.MAX_VOUCHER_WEALTH_VALUE));
			tv_diyong.setText("可用" + fortune + "财富值抵用¥" + fortune / 100.0);
			// With nothing to spend, the checkbox stays disabled, so usedFortune returns 0.
			cb.setEnabled(fortune > 0);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					showPrice();
				}
			});
			// address stays null until this answers or the user picks one, and submit refuses to
			// go on until then.
			getMallMyAddress();
		}
		// Drawn at once with no points used; mode 2 redraws when the order detail arrives.
		showPrice();
	}

	/**
	 * One ConfirmOrderStoreModel per store, goods in the given order.
	 */
	private void groupByStore() {
		// Name and logo of a store come from its first line; later lines of the same store are
		// only appended.
		for (ConfirmOrderModel m : models) {
			ConfirmOrderStoreModel store = null;
			for (ConfirmOrderStoreModel s : stores) {
				if (s.store_id == m.store_id) {
					store = s;
				}
			}
			if (store == null) {
				store = new ConfirmOrderStoreModel();
				store.store_id = m.store_id;
				store.store_name = m.store_name;
				store.store_logo = m.store_logo;
				store.list = new ArrayList<ConfirmOrderGoodsModel>();
				stores.add(store);
			}
			ConfirmOrderGoodsModel goods = new ConfirmOrderGoodsModel();
			goods.goods_id = m.goods_id;
			goods.goods_name = m.goods_name;
			goods.goods_logo = m.goods_logo;
			goods.goods_specification = m.goods_specification;
			goods.price = m.goods_price;
			goods.count = m.count;
			goods.total_price = m.goods_price * m.count;
			goods.max_use_fortune = m.max_use_fortune;
			store.list.add(goods);
			// goodsPrice is the sum of price times count over all lines, before any points.
			goodsPrice += goods.total_price;
		}
	}

	private int usedFortune() {
		// Points that lower the price and go to createOrder: in modes 0 and 1, only while the box
		// is checked.
		return mode == 2 || cb.isChecked() ? fortune : 0;
	}

	private void showPrice() {
		// Rounded to cents: ¥51 less 510 points gives 51 - 5.1 = 45.9, shown as ¥45.9.
		all_price.setText("¥" + Math.round((goodsPrice - usedFortune() / 100.0) * 100) / 100.0);
	}

	private void showAddress(String consignee, String mobile, String text) {
		tv_chooseadd.setVisibility(View.GONE);
		tv_addressee.setText("收货人：" + consignee);
		tv_phone.setText(mobile);
		tv_address.setText("收货地址：" + text);
	}

	private void setAddress(MyAddressModel model) {
		address = model;
		showAddress(model.consignee, model.mobile, model.province + model.city + model.region + model.address);
	}

	/**
	 * The default address (else the first) becomes the delivery address.
	 */
	private void getMallMyAddress() {
		NetUtil.getInstance().sendPost(this, "mallMy/getMallMyAddress/" + UserCache.getInstance(this).getToken(), new JSONObject(), new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Skipped once an address is set, so a choice made in the picker before this
				// answer arrives is not replaced.
				if (response != null && "0".equals(response.optString("code")) && address == null) {
					JSONArray array = response.optJSONArray("address_list");
					List<MyAddressModel> list = array == null ? null : JSON.parseArray(array.toString(), MyAddressModel.class);
					if (list != null && list.size() > 0) {
						MyAddressModel model = list.get(0);
						// If several are marked default, the last one wins; with none, the first
						// is kept.
						for (MyAddressModel m : list) {
							if (m.is_default == 1) {
								model = m;
							}
						}
						setAddress(model);
					}
				}
			}
		});
	}

	/**
	 * Mode 2: the address and the fortune were fixed when the order was made.
	 */
	private void getOrderDetail() {
		NetUtil.getInstance().sendPost(this, "mallMy/getOrderDetail/" + UserCache.getInstance(this).getToken() + "/" + order_no, new JSONObject(), new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response != null && "0".equals(response.optString("code"))) {
					JSONObject order = response.optJSONObject("order");
					if (order != null) {
						// Overwrites the cap with the points the order actually used, which
						// usedFortune then returns in mode 2.
						fortune = order.optInt("use_fortune");
						tv_diyong.setText("已用" + fortune + "财富值抵用¥" + fortune / 100.0);
						showAddress(order.optString("consignee"), order.optString("mobile"), order.optString("address"));
						showPrice();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_address:
			Intent intent = new Intent(this, WsPlaceManagerListActivity.class);
			intent.putExtra("type", WsPlaceManagerAdapter.TYPE_CHOOSE);
			startActivityForResult(intent, REQUEST_ADDRESS);
			break;
		case R.id.btn_submit:
			if (mode == 2) {
				// The single order number is wrapped in brackets to match the list form payOrder
				// sends.
				payOrder("[" + order_no + "]");
			} else if (address == null) {
				showToast("请选择收货地址");
			} else {
				createOrder();
			}
			break;
		}
	}

	private void createOrder() {
		JSONObject params = new JSONObject();
		try {
			JSONArray goods = new JSONArray();
			// Goods go per line with their cart id, while remarks go per store from the grouped
			// stores.
			for (ConfirmOrderModel m : models) {
				JSONObject o = new JSONObject();
				o.put("car_id", m.car_id);
				o.put("store_id", m.store_id);
				o.put("goods_id", m.goods_id);
				o.put("goods_specification", m.goods_specification == null ? "" : m.goods_specification);
				o.put("count", m.count);
				o.put("goods_price", m.goods_price);
				o.put("max_use_fortune", m.max_use_fortune);
				goods.put(o);
			}
			JSONArray remarks = new JSONArray();
			for (ConfirmOrderStoreModel s : stores) {
				JSONObject o = new JSONObject();
				o.put("store_id", s.store_id);
				o.put("remark", s.remark == null ? "" : s.remark);
				remarks.put(o);
			}
			params.put("address_id", address.address_id);
			// 0 unless the box is checked, so the server only applies points the user chose.
			params.put("use_fortune", usedFortune());
			params.put("goods_list", goods);
			params.put("remark_list", remarks);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoadDialog();
		NetUtil.getInstance().sendPost(this, "mallMy/createOrder/" + UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissLoadDialog();
				if (response != null && "0".equals(response.optString("code"))) {
					// The orders exist now (待付款) and the cart rows are gone, whatever the
					// payment gives.
					setResult(1);
					JSONArray array = response.optJSONArray("order_list");
					StringBuilder sb = new StringBuilder("[");
					// Numbers are joined without quotes: order_list ["A1","B2"] becomes [A1,B2],
					// the same form mode 2 builds.
					for (int i = 0; array != null && i < array.length(); i++) {
						sb.append(i == 0 ? "" : ",").append(array.optString(i));
					}
					payOrder(sb.append("]").toString());
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dismissLoadDialog();
			}
		});
	}

	/**
	 * Pays the orders "[no1,no2]"; only the server's answer 0 counts as paid. An order left
	 * unpaid stays under 待付款 in my orders.
	 */
	private void payOrder(String order_nos) {
		JSONObject params = new JSONObject();
		try {
			params.put("order_no", order_nos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoadDialog();
		NetUtil.getInstance().sendPost(this, "mallMy/payOrder/" + UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissLoadDialog();
				// Only a code of "0" counts as paid; a missing code reads as empty and fails the
				// match.
				if (response != null && "0".equals(response.optString("code"))) {
					showToast("支付成功");
					setResult(1);
					finish();
				} else if (mode != 2) {
					showToast("订单未支付，可在我的订单中继续付款");
					finish();
				} else {
					showToast("支付未完成");
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dismissLoadDialog();
				// Same rule on a network failure: only mode 2 keeps the screen.
				if (mode != 2) {
					finish();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns the chosen address as a Serializable MyAddressModel extra.
		if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
			setAddress((MyAddressModel) data.getSerializableExtra("MyAddressModel"));
		} else if (requestCode == REQUEST_ADDRESS && address == null) {
			// An address may have been added there without being picked.
			getMallMyAddress();
		}
	}
}
