/*
 * Shows the home list of time capsules. On start it fetches the list for the cached user's token,
 * parses the data array into models and hands them to the list adapter. Tapping an entry opens the
 * capsule list screen in one of two ways, or only shows a toast, depending on the entry's id and
 * virtual flag. The right toolbar button opens the send screen.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.weijia.adapter.Adapter_time_box;
import com.welmelio.sevenseconds.weijia.model.Model_home_capsule;
import com.welmelio.sevenseconds.widgets.BounceScrollView;
import com.welmelio.sevenseconds.widgets.MyListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页的时光宝盒
 * 
 */
public class Activity_time_box extends BaseActivity {
	@ViewInject(R.id.mlv)
	private MyListView          mlv;
	@ViewInject(R.id.bsv)
	private BounceScrollView    bsv;
	private Adapter_time_box    adapter;
	/**
	 * Null until the first successful fetch; the click handler uses it as its null guard.
	 */
	private List<Model_home_capsule> models;
	@Override
	public int getLayout() {
		return R.layout.activity_time_box;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		tb_tv.setText("时光宝盒");
		tb_ib_right.setImageResource(R.drawable.ic_write);
		tb_ib_right.setVisibility(View.VISIBLE);
		adapter = new Adapter_time_box(this);
		mlv.setAdapter(adapter);
		// 把滚动外容器滚动至顶部
		bsv.smoothScrollTo(0, 0);
		// 列表不获取焦点
		mlv.setFocusable(false);

		// The request is sent after the adapter is attached, because the success callback writes
		// into that adapter.
		getHomeCapsuleList();
	}
	@Override
	public void setListeners(Bundle savedInstanceState) {
		super.setListeners(savedInstanceState);
		mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes models directly, which relies on the adapter showing the same
				// list in the same order, as setData(models) sets it.
				if (models!=null) {
					Model_home_capsule model=models.get(position);
					Intent intent=new Intent(Activity_time_box.this, Activity_time_box_list.class);
					// An entry whose id matches the cached user id opens the list with no
					// children_id, so the list screen falls back to 0 and shows the user's own
					// boxes.
					if (UserCache.getInstance(Activity_time_box.this).getUserId()==model.getId()) {
						startActivity(intent);
					}else{
						// Other entries open only when virtual equals 1, and then the entry id is
						// passed as children_id.
						if (model.getVirtual()==1) {
							startActivity(intent.putExtra("children_id", model.getId()));
						}else{
							ToastUtil.show(Activity_time_box.this, "无法查看所有");
						}
					}
				}
			}
		});
	}

	@OnClick({R.id.tb_ib_right})
	private void myOnClick(View view) {
		switch (view.getId()) {
		case R.id.tb_ib_right:
			startActivity(new Intent(Activity_time_box.this, SendTimeBoxActivity.class));
			break;
		}
	}

	/**
	 * 获取首页所有时光宝盒
	 */
	private void getHomeCapsuleList() {
		showLoadDialog();
		// The token is a path segment and no body is sent.
		NetUtil.getInstance().sendPost(this, "capsule/getHomeCapsuleList/" + UserCache.getInstance(this).getToken(), null, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissLoadDialog();
				// Only code "0" counts as success; any other code or a missing data array leaves
				// the list as it was, though the dialog is closed either way.
				if (response != null && response.optString("code").equals("0")) {
					JSONArray jsonArray = response.optJSONArray("data");
					if (jsonArray != null) {
						models=JSON.parseArray(jsonArray.toString(), Model_home_capsule.class);
						adapter.setData(models);
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				// Closing the dialog here too keeps it from staying up after a failed request.
				dismissLoadDialog();
			}
		});
	}
}
