/*
 * Lets the user add a new delivery address or edit an existing one, chosen by the "position"
 * extra: -1 means add, and any other value is the list index of the address being edited, which
 * arrives with the serialized model. Save copies the form into the shared model, validates it,
 * posts it to the save-or-update endpoint, and on success may chain a second request that marks
 * the address as default. Delete asks for confirmation in a popup and then posts a delete request.
 * Every successful path returns result code 99 with a "type2" extra (0 added, 1 deleted, 2 edited)
 * and, for edits and deletes, the original position, so the calling list can update itself without
 * reloading.
 */
package com.welmelio.sevenseconds.found.mall.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.model.MyAddressModel;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 添加或修改收货地址界面
 *
 */
public class WsNewAddressActivity extends BaseActivity implements
		View.OnClickListener {

	/* 手机号码 */
	private EditText et_phone;

	/* 收货人姓名 */
	private EditText et_name;

	/* 详细地址 */
	private EditText et_address;

	/* 省市区 */
	private TextView tv_ssq;

	/* 删除收货地址 */
	private LinearLayout ll_delete_address;

	/* 是否默认 */
	private CheckBox cb_default;

	/* 从上个界面传过来的收货地址Bean */
	private MyAddressModel model;

	/* 是否是默认地址 */
	private boolean is_default;

	/* 上个界面判断是修改还是新增地址 */
	private int position;

	/* 删除确认弹窗 */
	private SelectPicPopupWindow myPopupWindow;

	@Override
	public int getLayout() {
		return R.layout.activity_mall_newreceivingaddress;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		tb_tv.setText("新增收货地址");
		tb_ib_left.setVisibility(View.VISIBLE);
		tb_tv_left.setVisibility(View.GONE);
		tb_btn_right.setText("保存");
		tb_btn_right.setVisibility(View.VISIBLE);
		tb_btn_right.setOnClickListener(this);
		ll_delete_address = (LinearLayout) this
				.findViewById(R.id.ll_delete_address);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_name = (EditText) findViewById(R.id.et_name);
		et_address = (EditText) findViewById(R.id.et_address);
		tv_ssq = (TextView) findViewById(R.id.tv_ssq);
		cb_default = (CheckBox) findViewById(R.id.cb_default);
		this.findViewById(R.id.add_ssq).setOnClickListener(this);
		// A missing extra yields -1, so starting the screen with no extras opens it in add mode.
		position = this.getIntent().getIntExtra("position", -1);
		if (position == -1) {
			// 新增
			tb_tv.setText("新增收货地址");
			model = new MyAddressModel();
			ll_delete_address.setVisibility(View.GONE);
			cb_default.setChecked(false);
		} else {
			// 编辑
			model = (MyAddressModel) getIntent().getSerializableExtra(
					"MyAddressModel");
			tb_tv.setText("编辑");
			et_name.setText(model.consignee);
			et_phone.setText(model.mobile);
			tv_ssq.setText(model.province + model.city + model.region);
			et_address.setText(model.address);
			// An address that is already the default stays checked and locked, and is_default is
			// set; save later uses that flag to skip the set-default request.
			if (model.is_default == 0) {
				cb_default.setChecked(false);
			} else {
				cb_default.setChecked(true);
				is_default = true;
				cb_default.setClickable(false);
			}
		}
		tb_ib_left.setOnClickListener(this);
		ll_delete_address.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_ib_left:
			finish();
			break;
		case R.id.tb_btn_right:
			if (checkData()) {
				saveOrUpdateMyAddress();
			}
			break;
		case R.id.ll_delete_address:
			if (myPopupWindow == null) {
				// The popup is built once and reused, and its three clickable views send their
				// taps back to this same onClick, which is why the pop_view, btn_cancel and
				// btn_submit cases exist below.
				View view = LayoutInflater.from(this).inflate(R.layout.activity_dialog_layout, null);
				view.findViewById(R.id.pop_view).setOnClickListener(this);
				view.findViewById(R.id.btn_cancel).setOnClickListener(this);
				view.findViewById(R.id.btn_submit).setOnClickListener(this);
				
				myPopupWindow = new SelectPicPopupWindow(this, view);
	            myPopupWindow.setTouchable(true);  
	          
	            ColorDrawable dw = new ColorDrawable(0x55000000);  //半透明 
	            myPopupWindow.setBackgroundDrawable (dw);
	            
			}
			myPopupWindow.showAtLocation(tb_img_right, Gravity.BOTTOM,0, 0);
			break;
		case R.id.add_ssq:
			Intent intent = new Intent(this, Activity_select_area2.class);
			// Request code 0 is the one matched in onActivityResult, where the chosen area is read
			// back.
			intent.putExtra("result_level", 3);
			startActivityForResult(intent, 0);
			break;
		// A tap on pop_view dismisses the popup the same way Cancel does.
		case R.id.pop_view :
		case R.id.btn_cancel :
			myPopupWindow.dismiss();
			break;
		case R.id.btn_submit :
			myPopupWindow.dismiss();
			deleteMyAddress();
			break;	
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (data != null) {
				String address = data.getStringExtra("name");
				// The returned "name" is comma-separated and its parts fill province, city and
				// region in order. For example, "A,B,C" sets all three and shows "A B C". With
				// only "A,B", region keeps its old value, and any parts after the third are
				// ignored.
				String add[] = address.split(",");
				for (int i = 0; i < add.length; i++) {
					switch (i) {
					case 0:
						model.province = add[0];
						break;
					case 1:
						model.city = add[1];
						break;
					case 2:
						model.region = add[2];
						break;
					}
				}
				tv_ssq.setText(address.replace(",", " "));
			}
			break;
		}
	}

	/* 检验数据 */
	private boolean checkData() {
		boolean is = false;
		// The form values are written into the model before validation, so the model holds them
		// even when the check fails.
		model.consignee = et_name.getText().toString();
		model.mobile = et_phone.getText().toString();
		model.address = et_address.getText().toString();
		// The area check uses the displayed text, so in edit mode the prefilled province, city and
		// region already pass.
		String ssq = tv_ssq.getText().toString();
		if (TextUtils.isEmpty(model.consignee)
				|| TextUtils.isEmpty(model.mobile) || TextUtils.isEmpty(ssq)
				|| TextUtils.isEmpty(model.address)) {
			showToast("请填写完整");
			return is;
		}
		// Only the length is checked, so any 11 characters are accepted.
		if (model.mobile.length() != 11) {
			showToast("请输入正确手机号码");
			return is;
		}
		is = true;
		return is;
	}

	/**
	 *
	 * 保存或更新收货地址
	 */
	private void saveOrUpdateMyAddress() {
		JSONObject params = new JSONObject();
		try {
			// An empty address_id asks the server to create a record; edit mode sends the existing
			// id so the server updates it.
			if (position == -1) {
				params.put("address_id", "");
			} else {
				params.put("address_id", model.address_id);
			}
			params.put("consignee", model.consignee);
			params.put("mobile", model.mobile);
			// The postcode is always the same fixed value, not taken from the form.
			params.put("postcode", "123456");
			params.put("province", model.province);
			params.put("city", model.city);
			params.put("region", model.region);
			params.put("address", model.address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(
				this,
				"mallMy/saveOrUpdateMyAddress/"
						+ UserCache.getInstance(this).getToken(), params,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null) {
							String code = response.optString("code");
							// A code other than "0", or a failure, leaves the screen open; nothing
							// beyond the base handler's behaviour happens.
							if ("0".equals(code)) {
								if (position == -1) {
									try {
										// The server-assigned id must be stored before
										// setMyDefaultAddress runs, because that request posts
										// model.address_id. If the field is missing, getInt throws
										// and the failure toast is shown.
										model.address_id = response
												.getInt("address_id");
										if (cb_default.isChecked()) {
											setMyDefaultAddress();
										} else {
											model.is_default = 0;
											Intent intent = new Intent();
											intent.putExtra("MyAddressModel",
													model);
											intent.putExtra("type2", 0);
											setResult(99, intent);
											finish();
										}
									} catch (JSONException e) {
										showToast("新增地址失败");
									}

								} else {
									// An address that was already the default cannot be unchecked,
									// so it returns right away without a second request.
									if (is_default) {
										Intent intent = new Intent();
										intent.putExtra("MyAddressModel", model);
										intent.putExtra("type2", 2);
										intent.putExtra("position", position);
										setResult(99, intent);
										finish();
									} else {
										// A non-default address that the user has now checked
										// needs the extra set-default request before it returns.
										if (cb_default.isChecked()) {
											setMyDefaultAddress();
										} else {
											model.is_default = 0;
											Intent intent = new Intent();
											intent.putExtra("MyAddressModel",
													model);
											intent.putExtra("type2", 2);
											intent.putExtra("position", position);
											setResult(99, intent);
											finish();
										}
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

	/**
	 *
	 * 设置默认地址
	 */
	private void setMyDefaultAddress() {
		JSONObject params = new JSONObject();
		try {
			params.put("address_id", model.address_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		NetUtil.getInstance().sendPost(
				this,
				"mallMy/setMyDefaultAddress/"
						+ UserCache.getInstance(this).getToken(), params,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null) {
							String code = response.optString("code");
							if ("0".equals(code)) {
								// is_default becomes 1 only after the server confirms, so the list
								// screen can clear the flag on every other entry.
								model.is_default = 1;
								Intent intent = new Intent();
								intent.putExtra("MyAddressModel", model);
								// The same request serves both modes, so position again chooses
								// between the "added" and "edited" result.
								if (position == -1) {
									intent.putExtra("type2", 0);
								} else {
									intent.putExtra("type2", 2);
									intent.putExtra("position", position);
								}
								setResult(99, intent);
								finish();

							}
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
					}
				});
	};

	/**
	 *
	 * 删除某条地址
	 */
	private void deleteMyAddress() {
		JSONObject params = new JSONObject();
		try {
			// The delete row is hidden in add mode, so this request only runs for an address
			// loaded with its id.
			params.put("address_id", model.address_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(
				this,
				"mallMy/deleteMyAddress/"
						+ UserCache.getInstance(this).getToken(), params,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null) {
							String code = response.optString("code");
							if ("0".equals(code)) {
								Intent intent = new Intent();
								// No model is returned, because the list only needs the position
								// to remove the entry.
								intent.putExtra("type2", 1);
								intent.putExtra("position", position);
								setResult(99, intent);
								finish();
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
