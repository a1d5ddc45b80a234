/*
 * Shows one store and its goods. It reads store_id from the launching intent and posts a
 * store-detail request whose path carries the user token and that id. The reply fills the header
 * views and a goods grid. The grid's adapter holds the same list object this activity refills, so
 * the list is cleared and refilled in place and the adapter is then notified. Tapping a grid cell
 * opens that goods' page. The send-message view opens the store chat for the same store_id.
 */
package com.welmelio.sevenseconds.found.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.adapter.GoodsDetailAdapter;
import com.welmelio.sevenseconds.found.mall.model.GoodsDetailModel;
import com.welmelio.sevenseconds.found.mall.model.StoreModel;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺详情: the store's logo, name, introduction, main lines and counts, and its goods; a goods
 * opens its page, "客服" opens the chat with the store.
 */
public class MallShopDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView shop_photo;
	private TextView shop_name, shop_des, shop_specis, shop_all_goods_num, shop_all_sale_num, shop_new_goods_num;
	/**
	 * Shared with the adapter by reference, so it is only ever cleared and refilled, never
	 * reassigned.
	 */
	private List<GoodsDetailModel> list = new ArrayList<GoodsDetailModel>();
	private GoodsDetailAdapter adapter;
	/**
	 * -1 when the launching intent has no store_id extra; the request is then still sent with -1
	 * in its path.
	 */
	private int store_id;

	/**
	 * Uses plain startActivity, so no result comes back to the caller; the order detail and mall
	 * home screens open stores this way.
	 */
	public static void startIntentActivity(Context context, int store_id) {
		Intent intent = new Intent(context, MallShopDetailsActivity.class);
		intent.putExtra("store_id", store_id);
		context.startActivity(intent);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_mall_shop_details;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		tb_ib_left.setVisibility(View.VISIBLE);
		tb_tv_left.setVisibility(View.GONE);
		tb_tv.setText("店铺详情");
		shop_photo = (ImageView) findViewById(R.id.shop_photo);
		shop_name = (TextView) findViewById(R.id.shop_name);
		shop_des = (TextView) findViewById(R.id.shop_des);
		shop_specis = (TextView) findViewById(R.id.shop_specis);
		shop_all_goods_num = (TextView) findViewById(R.id.shop_all_goods_num);
		shop_all_sale_num = (TextView) findViewById(R.id.shop_all_sale_num);
		shop_new_goods_num = (TextView) findViewById(R.id.shop_new_goods_num);
		findViewById(R.id.tv_send_message).setOnClickListener(this);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		adapter = new GoodsDetailAdapter(this, list);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter draws from, so the tapped cell and
				// the goods_id always match.
				MallGoodsDetailsActivity.startIntent(MallShopDetailsActivity.this, list.get(position).goods_id);
			}
		});
		// Read only after the views and adapter exist, because the request's callback writes into
		// them.
		store_id = getIntent().getIntExtra("store_id", -1);
		storeDetail();
	}

	private void storeDetail() {
		showLoadDialog();
		// Path is mallGoodsType/storeDetail/<token>/<store_id> with an empty JSON body; the id
		// travels in the path, not the body.
		NetUtil.getInstance().sendPost(this, "mallGoodsType/storeDetail/" + UserCache.getInstance(this).getToken() + "/" + store_id, new JSONObject(), new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Closed before the code check, so the dialog also goes away when the reply
				// carries an error code.
				dismissLoadDialog();
				// Only code "0" counts as success; any other code leaves the screen as it was.
				if (response != null && "0".equals(response.optString("code"))) {
					JSONObject store = response.optJSONObject("store");
					if (store != null) {
						// fastjson maps the store object's fields onto StoreModel by name.
						setStore(JSON.parseObject(store.toString(), StoreModel.class));
					}
					JSONArray array = response.optJSONArray("goods_list");
					if (array != null) {
						// Cleared only when goods_list is present, so a reply without it keeps the
						// previous goods.
						list.clear();
						list.addAll(JSON.parseArray(array.toString(), GoodsDetailModel.class));
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				// On failure only the dialog closes; the screen keeps whatever it showed.
				dismissLoadDialog();
			}
		});
	}

	private void setStore(StoreModel store) {
		ImageManager.getInstance().show(shop_photo, store.store_logo);
		shop_name.setText(store.store_name);
		shop_des.setText(store.store_intro);
		// store_main is "a,b,c".
		shop_specis.setText(store.store_main == null ? "" : store.store_main.replace(",", "  ").trim());
		// Prefixing "" makes a String; passing the bare int would call setText(int) and look it up
		// as a resource id.
		shop_all_goods_num.setText("" + store.goods_number);
		shop_all_sale_num.setText("" + store.total_sales);
		shop_new_goods_num.setText("" + store.new_goods_number);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_message:
			// Opens the store's chat with the same store_id this page was loaded with.
			ChatActivity.storeServiceIntentActivity(this, store_id);
			break;
		}
	}
}
