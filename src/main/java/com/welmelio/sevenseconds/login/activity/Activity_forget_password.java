/*
 * Resets a forgotten password in two exchanges with the server. The code button posts the phone
 * number with type 1 to request a verification code. On success it starts the button's countdown
 * and stores the returned code_id. The submit button then requires a non-zero code_id and a
 * six-character code before resetPassword posts the phone, the MD5 of the new password, code_id
 * and the code, and it closes the screen on success. One eye icon switches the password field
 * between masked and visible text.
 */
package com.welmelio.sevenseconds.login.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.StrUtil;
import com.welmelio.sevenseconds.utils.Tools;
import com.welmelio.sevenseconds.widgets.SendValidateButton;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_forget_password extends BaseActivity {

	@ViewInject(R.id.iv_eye)
	private ImageView iv_eye;

	@ViewInject(R.id.et_phone)
	private EditText et_phone;

	@ViewInject(R.id.et_password)
	private EditText et_password;

	@ViewInject(R.id.et_verification_code)
	private EditText et_verification_code;

	@ViewInject(R.id.svb_testgetcode)
	private SendValidateButton svb_testgetcode;// 测试的验证码获取按钮

	@ViewInject(R.id.btn_register)
	private Button btn_register;

	/**
	 * code_id stays 0 until a code request succeeds, and the submit check treats 0 as meaning no
	 * code has been requested yet. Each later successful request overwrites it with the newest id.
	 */
	private int code_id = 0;

	@Override
	public int getLayout() {
		return R.layout.activity_forget_password;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		tb_tv.setText("忘记密码");
	}

	@Override
	public void getData(Bundle savedInstanceState) {
	}

	@Override
	public void setListeners(Bundle savedInstanceState) {
	}

	/**
	 * One method handles all three views by switching on the clicked id. The eye icon's selected
	 * state marks whether the password is shown as plain text.
	 */
	@OnClick({ R.id.btn_accomplish, R.id.svb_testgetcode,R.id.iv_eye })
	private void myOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_accomplish:
			String mobile = et_phone.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			String code = et_verification_code.getText().toString().trim();
			if (!StrUtil.getInstance().isMobileNo(mobile)) {
				showToast("请输入正确的手机号");
			} else if ("".equals(password)) {
				showToast("请输入密码");
			} else if (code_id == 0 || code.length() != 6) {
				showToast("请输入正确的验证码");
			} else {
				resetPassword(mobile, password, code_id, code);
			}
			break;
		case R.id.svb_testgetcode:
			// This reuses the mobile variable declared in the previous case, because all cases of
			// a switch share one scope. It is assigned here before use.
			mobile = et_phone.getText().toString().trim();
			if (!StrUtil.getInstance().isMobileNo(mobile)) {
				showToast("请输入正确的手机号");
			} else {
				sendVerifyCode(1, mobile);
			}
			break;
		case R.id.iv_eye:
			if (iv_eye.isSelected()) {
				iv_eye.setSelected(false);
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = et_password.getText();
				// This keeps the cursor at the end of the text after the input type changes.
				Selection.setSelection(etable, etable.length());
			} else {
				iv_eye.setSelected(true);
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = et_password.getText();
				Selection.setSelection(etable, etable.length());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 获取验证码
	 */
	private void sendVerifyCode(int type, String mobile) {
		showLoadDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("type", type);
			params.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(Activity_forget_password.this, "system/sendVerifyCode", params, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissLoadDialog();
				if (response != null) {
					String code = response.optString("code");
					if ("0".equals(code)) {
						showToast("获取验证码成功");
						// The countdown starts only after the server returns code "0". A failed or
						// non-zero response does not start it.
						svb_testgetcode.startTickWork();
						// optInt returns 0 when code_id is missing or not numeric, and the submit
						// check then rejects that value as if no code had been sent.
						code_id = response.optInt("code_id");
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

	/**
	 * 重置密码
	 * 
	 * @param mobile
	 * @param password
	 * @param code_id
	 * @param code
	 */
	private void resetPassword(String mobile, String password, int code_id, String code) {
		showLoadDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("mobile", mobile);
			params.put("password", Tools.getMD5Str(password));
			params.put("code_id", code_id);
			params.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(Activity_forget_password.this, "system/resetPassword", params, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissLoadDialog();
				if (response != null) {
					String code = response.optString("code");
					if ("0".equals(code)) {
						showToast("重置密码成功");
						// On success the activity only finishes, returning to the screen that
						// opened it. It does not log the user in.
						finish();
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
}
