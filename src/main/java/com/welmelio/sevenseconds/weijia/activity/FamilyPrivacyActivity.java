/*
 * Shows and changes the home's search-privacy switches: one master box and three sub-boxes. On
 * start, getPrivacy loads the four current values and sets the boxes, showing the sub-box panel
 * only when the master is on. Each click then sends that box's new state with setPrivacy. The box
 * has already changed on screen by then, and the reply only dismisses the loading dialog.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyPrivacyActivity extends BaseActivity{
	@ViewInject(R.id.cb_privacy)
	private CheckBox cb_privacy;
	@ViewInject(R.id.cb_privacy01)
	private CheckBox cb_privacy01;
	@ViewInject(R.id.cb_privacy02)
	private CheckBox cb_privacy02;
	@ViewInject(R.id.cb_privacy03)
	private CheckBox cb_privacy03;
	@ViewInject(R.id.llyt_bottom)
	private LinearLayout llyt_bottom;

	@Override
	public int getLayout() {
		return R.layout.activity_family_privacy;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		tb_tv.setText("家庭隐私设置");
		// Loads the saved values as soon as the views are ready, so once the reply arrives the
		// boxes show the server's state instead of the layout defaults.
		getPrivacy();
	}

	/**
	 * Each box sends its own type number: 1 for the master and 2 to 4 for the sub-options. set is
	 * 1 when the box is checked and 0 when it is unchecked.
	 */
	@OnClick({ R.id.cb_privacy,R.id.cb_privacy01,R.id.cb_privacy02,R.id.cb_privacy03 })
	void myOnClick(View v) {
		switch (v.getId()) {
		case R.id.cb_privacy:
			if(cb_privacy.isChecked()){
				// The sub-option panel is visible only while the master box is checked, the same
				// rule getPrivacy applies when loading.
				llyt_bottom.setVisibility(View.VISIBLE);
				setPrivacy(1, 1);
			}else{
				llyt_bottom.setVisibility(View.GONE);
				setPrivacy(1, 0);
			} 
			break;
		case R.id.cb_privacy01:
			if(cb_privacy01.isChecked()){
				setPrivacy(2, 1);
			}else{
				setPrivacy(2, 0);
			} 
			break;
		case R.id.cb_privacy02:
			if(cb_privacy02.isChecked()){
				setPrivacy(3, 1);
			}else{
				setPrivacy(3, 0);
			}
			break;
		case R.id.cb_privacy03:
			if(cb_privacy03.isChecked()){
				setPrivacy(4, 1);
			}else{
				setPrivacy(4, 0);
			}
			break;
		}
	}
	
	/**
	 * The type goes in the path after the token and home id, and only set goes in the body. For
	 * example, unchecking cb_privacy02 posts to a path ending in "/3" with set 0.
	 */
	private void setPrivacy(final int type, int set) {
		showLoadDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("set", set);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(FamilyPrivacyActivity.this, "weihome/setPrivacy/"+UserCache.getInstance(FamilyPrivacyActivity.this).getToken()+"/"+
				UserCache.getInstance(FamilyPrivacyActivity.this).getHome_id()+"/"+type, params,new MyJsonHttpResponseHandler(FamilyPrivacyActivity.this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissLoadDialog();
				if (null != response) {
					// Code "0" triggers nothing further. Neither another code nor a failure
					// changes the checkbox back, so the screen keeps the state the user clicked.
					if (response.optString("code").equals("0")) {
						
					}
				}
			}

			public void onFaile(String error) {
				super.onFaile(error);
				dismissLoadDialog();
			}

		});
	}
	
	private void getPrivacy() {
		showLoadDialog();
		// Only the token is in the path for reading, and no body is sent.
		NetUtil.getInstance().sendPost(FamilyPrivacyActivity.this, "weihome/getPrivacy/"+UserCache.getInstance(FamilyPrivacyActivity.this).getToken(), null,new MyJsonHttpResponseHandler(FamilyPrivacyActivity.this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissLoadDialog();
				if (null != response) {
					if (response.optString("code").equals("0")) {
						JSONObject jsonObject = response.optJSONObject("data");
						String search=jsonObject.optString("search");
						String nicknameSearch=jsonObject.optString("nicknameSearch");
						String numSearch=jsonObject.optString("numSearch");
						String phoneSearch=jsonObject.optString("phoneSearch");
						
						// Each field is compared as a string, and only "0" or "1" changes a box.
						// Any other value, including a missing key, leaves the box and panel as
						// they were.
						if("0".equals(search)){
							cb_privacy.setChecked(false);
							llyt_bottom.setVisibility(View.GONE);
						}else if("1".equals(search)){
							cb_privacy.setChecked(true);
							llyt_bottom.setVisibility(View.VISIBLE);
						}
						if("0".equals(nicknameSearch)){
							cb_privacy01.setChecked(false);
						}else if("1".equals(nicknameSearch)){
							cb_privacy01.setChecked(true);
						}
						if("0".equals(numSearch)){
							cb_privacy02.setChecked(false);
						}else if("1".equals(numSearch)){
							cb_privacy02.setChecked(true);
						}
						if("0".equals(phoneSearch)){
							cb_privacy03.setChecked(false);
						}else if("1".equals(phoneSearch)){
							cb_privacy03.setChecked(true);
						}
					} 
				}
			}

			public void onFaile(String error) {
				super.onFaile(error);
				dismissLoadDialog();
			}

		});
	}
}
