/*
 * Lists the home's members, loading them from the server on open and again after a baby is added.
 * memberList replaces models with the fetched list and hands that same list to the adapter, so
 * item clicks can index models to open a member's profile. The toolbar's right button starts
 * BabyInformationActivity for a result, and a RESULT_OK for that request reloads the list.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.weijia.adapter.Adapter_member;
import com.welmelio.sevenseconds.weijia.model.Model_member;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成员列表
 * 
 */
public class MembersListActivity extends BaseActivity {
	@ViewInject(R.id.lv)
	private ListView lv;
	@ViewInject(R.id.btn_invite_members)
	private Button btn_invite_members;
	private Adapter_member adapter;
	private List<Model_member> models;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int requestCode_BabyInformationActivity = 0;
	@Override
	public int getLayout() {
		return R.layout.activity_members_list;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		tb_btn_right.setVisibility(View.VISIBLE);
		tb_btn_right.setText("添加宝宝");
		tb_tv.setText("成员列表");
		// models starts empty, and so does the adapter, so no item can be clicked before the first
		// reply.
		models = new ArrayList<Model_member>();
		adapter = new Adapter_member(this);
		lv.setAdapter(adapter);
		memberList();
	}
	@Override
	public void setListeners(Bundle savedInstanceState) {
		super.setListeners(savedInstanceState);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes models, which stays aligned with the adapter because both are
				// set from the same list. The id is cast to long and sent as the "userId" extra.
				Long userId =(long) models.get(position).getId();
				startActivity(new Intent(MembersListActivity.this,PersonalActivity.class).putExtra("userId", userId));

			}
		});

	}

	@OnClick({R.id.tb_btn_right,R.id.tb_btn_left})
	void myOnClick(View v) {
		switch (v.getId()) {
		case R.id.tb_btn_right:// 添加宝宝
			startActivityForResult(new Intent(this,BabyInformationActivity.class), requestCode_BabyInformationActivity);
			break;
		default:
			break;
		}
	}

	private void memberList() {
		showLoadDialog();
		NetUtil.getInstance().sendPost(
				this,
				"weihome/memberList/"
						+ UserCache.getInstance(this).getToken() + "/"
						+ UserCache.getInstance(this).getHome_id(), null,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissLoadDialog();
						if (response == null
								|| !response.optString("code").equals("0")) {
						} else {
							JSONArray jsonArray = response.optJSONArray("data");
							// models is replaced rather than edited, and the new list goes
							// straight to the adapter so positions keep matching item clicks.
							models = JSON.parseArray(jsonArray
									.toString(), Model_member.class);
							adapter.setData(models);
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFaile(String failContent) {
						super.onFaile(failContent);
						dismissLoadDialog();
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed return does nothing. Only RESULT_OK for the baby request reloads
		// the list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case requestCode_BabyInformationActivity:
			//添加宝宝后
			memberList();
				break;
			default:
				break;
			}
		}
	};

}
