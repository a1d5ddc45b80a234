/*
 * Shows the user's delivery addresses, loaded once from the server into a list shared with the
 * adapter, and opens the add/edit screen from the "添加" button. Results from that screen (request
 * 0, result 99) are applied to the local list instead of reloading it: type2 0 appends, 1 removes
 * at position, and 2 replaces at position. When a returned address is the default, every other
 * entry's flag is cleared first.
 */
package com.welmelio.sevenseconds.found.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.adapter.WsPlaceManagerAdapter;
import com.welmelio.sevenseconds.found.mall.model.MyAddressModel;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 地址管理
 * 
 */
public class WsPlaceManagerListActivity extends BaseActivity implements
		View.OnClickListener {
	/* 仓库地址ListView */
	private ListView listView;

	/* 数据源 */
	private List<MyAddressModel> list;

	/**
	 * Read from the "type" extra (-1 when absent) and only passed on to the adapter.
	 */
	private int type;

	private WsPlaceManagerAdapter adapter;

	@Override
	public int getLayout() {
		return R.layout.activity_mall_wsplacemanager;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		listView = (ListView) findViewById(R.id.ws_place_add_lv);
		tb_ib_left.setVisibility(View.VISIBLE);
		tb_tv_left.setVisibility(View.GONE);
		tb_tv.setText("地址管理");
		tb_btn_right.setVisibility(View.VISIBLE);
		tb_btn_right.setText("添加");
		tb_ib_left.setOnClickListener(this);
		tb_btn_right.setOnClickListener(this);
		type = getIntent().getIntExtra("type", -1);
		// The adapter is given this same list instance, so later changes to it followed by
		// notifyDataSetChanged update the view.
		list = new ArrayList<>();
		listView = (ListView) findViewById(R.id.ws_place_add_lv);
		adapter = new WsPlaceManagerAdapter(this, list, type);
		listView.setAdapter(adapter);
		getMallMyAddress();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_ib_left:
			finish();
			break;
		case R.id.tb_btn_right:
			Intent intent = new Intent(this, WsNewAddressActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back navigation on the add/edit screen finishes without setting 99, so in that case
		// nothing changes.
		if (requestCode == 0 && resultCode == 99) {
			int type = data.getIntExtra("type2", -1);
			int position = data.getIntExtra("position", -1);
			MyAddressModel model = (MyAddressModel) data
					.getSerializableExtra("MyAddressModel");
			switch (type) {
			case 0:
				//添加
				if(model.is_default == 1){
					for (int i = 0; i < list.size(); i++) {
						MyAddressModel adModel = list.get(i);
						adModel.is_default = 0;
					}
				}
				list.add(model);
				break;
			case 1:
				//删除
				list.remove(position);
				break;
			case 2:
				// Every entry is cleared here, including the old one at position, which set then
				// replaces with the returned model.
				if(model.is_default == 1){
					for (int i = 0; i < list.size(); i++) {
						MyAddressModel adModel = list.get(i);
						adModel.is_default = 0;
					}
				}
				//修改
				list.set(position, model);
				break;
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 *
	 * 获取当前所有收货地址
	 */
	private void getMallMyAddress() {
		JSONObject params = new JSONObject();
		NetUtil.getInstance().sendPost(
				this,
				"mallMy/getMallMyAddress/"
						+ UserCache.getInstance(this).getToken(), params,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null) {
							String code = response.optString("code");
							if ("0".equals(code)) {
								// 成功
								JSONArray jsonArray = response
										.optJSONArray("address_list");
								if (jsonArray != null) {
									List<MyAddressModel> data = JSON
											.parseArray(jsonArray.toString(),
													MyAddressModel.class);
									if (data != null) {
										// addAll appends, so the list relies on this load running
										// only once, from initViews.
										list.addAll(data);
										adapter.notifyDataSetChanged();
									}
								}
							}
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
					}
				});
	}
}
