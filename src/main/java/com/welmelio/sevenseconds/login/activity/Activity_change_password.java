/*
 * Lets a signed-in user change their password. One click handler checks the phone number and the
 * three password fields, then resetPassword posts the phone and MD5 hashes of the old and new
 * passwords to an update path that carries the cached session token. Three eye icons each switch
 * one password field between masked and visible text, using the icon's selected state as the flag.
 * On a success code it sets the cached first-login flag, clears the task and opens the login
 * screen. On failure it only closes the loading dialog.
 */
package com.welmelio.sevenseconds.login.activity;

import android.content.Intent;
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
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.StrUtil;
import com.welmelio.sevenseconds.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_change_password extends BaseActivity {

	@ViewInject(R.id.iv_eye_old)
	private ImageView iv_eye_old;

	@ViewInject(R.id.iv_eye_new)
	private ImageView iv_eye_new;

	@ViewInject(R.id.iv_eye_confirm)
	private ImageView iv_eye_confirm;

	@ViewInject(R.id.et_phone)
	private EditText et_phone;

	@ViewInject(R.id.et_password_old)
	private EditText et_password_old;

	@ViewInject(R.id.et_password_new)
	private EditText et_password_new;

	@ViewInject(R.id.et_password_confirm)
	private EditText et_password_confirm;

	@ViewInject(R.id.btn_register)
	private Button btn_register;

	private int code_id = 0;

	@Override
	public int getLayout() {
		return R.layout.activity_change_password;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		tb_tv.setText("修改密码");
	}

	@Override
	public void getData(Bundle savedInstanceState) {
	}

	@Override
	public void setListeners(Bundle savedInstanceState) {
	}

	/**
	 * One method handles every annotated view by switching on the clicked id. For each eye icon,
	 * the selected state records whether its field is showing plain text, so each click flips that
	 * state and the input type together.
	 */
	@OnClick({ R.id.iv_eye_old, R.id.iv_eye_new, R.id.iv_eye_confirm, R.id.btn_accomplish })
	private void myOnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_eye_old:
			if (iv_eye_old.isSelected()) {
				iv_eye_old.setSelected(false);
				// The two lines after each input-type change put the cursor back at the end of the
				// current text.
				et_password_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = et_password_old.getText();
				Selection.setSelection(etable, etable.length());
			} else {
				iv_eye_old.setSelected(true);
				et_password_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = et_password_old.getText();
				Selection.setSelection(etable, etable.length());
			}
			break;
		case R.id.iv_eye_new:
			if (iv_eye_new.isSelected()) {
				iv_eye_new.setSelected(false);
				et_password_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = et_password_new.getText();
				Selection.setSelection(etable, etable.length());
			} else {
				iv_eye_new.setSelected(true);
				et_password_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = et_password_new.getText();
				Selection.setSelection(etable, etable.length());
			}
			break;
		case R.id.iv_eye_confirm:
			if (iv_eye_confirm.isSelected()) {
				iv_eye_confirm.setSelected(false);
				et_password_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = et_password_confirm.getText();
				Selection.setSelection(etable, etable.length());
			} else {
				iv_eye_confirm.setSelected(true);
				et_password_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = et_password_confirm.getText();
				Selection.setSelection(etable, etable.length());
			}
			break;
		// Checks run in order and only the first failure is shown. A bad phone number hides any
		// password errors, and the blank checks use trimmed text, so a field holding only spaces
		// counts as empty.
		case R.id.btn_accomplish:
			String mobile = et_phone.getText().toString().trim();
			String oldPassword = et_password_old.getText().toString().trim();
			String newPassword = et_password_new.getText().toString().trim();
			String confirmPassword = et_password_confirm.getText().toString().trim();
			if (!StrUtil.getInstance().isMobileNo(mobile)) {
				showToast("请输入正确的手机号");
			} else if ("".equals(oldPassword)) {
				showToast("请输入旧密码");
			} else if ("".equals(newPassword)) {
				showToast("请输入新密码");
			} else if (!confirmPassword.equals(newPassword)) {
				showToast("两次输入的密码不一致");
			} else {
				resetPassword(mobile, oldPassword, newPassword);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 重置密码
	 * 
	 * @param mobile
	 * @param oldPassword
	 * @param newPassword
	 */
	private void resetPassword(String mobile, String oldPassword, String newPassword) {
		// The loading dialog opened here is closed in both response callbacks, including when the
		// server replies with a non-zero code.
		showLoadDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("phone", mobile);
			// Both passwords go into this request as MD5 strings from Tools, not as entered.
			params.put("old_pwd", Tools.getMD5Str(oldPassword));
			params.put("new_pwd", Tools.getMD5Str(newPassword));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The session token from UserCache is appended to the path, so this call depends on an
		// earlier login having stored one.
		NetUtil.getInstance().sendPost(this, "usercenter/updatePwd/" + UserCache.getInstance(this).getToken(), params,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissLoadDialog();
						if (response != null) {
							String code = response.optString("code");
							// Only code "0" counts as success. Any other code leaves the user on
							// this screen with the dialog closed.
							if ("0".equals(code)) {
								showToast("修改密码成功，请重新登录");
								// The login screen sets this flag back to false after its next
								// successful login.
								UserCache.getInstance(Activity_change_password.this).setIsFirstLogin(true);
								Intent intent = new Intent(Activity_change_password.this, Activity_login.class);
								// NEW_TASK together with CLEAR_TASK removes the activities already
								// in the task before the login screen starts, so back cannot
								// return to a signed-in page.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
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
