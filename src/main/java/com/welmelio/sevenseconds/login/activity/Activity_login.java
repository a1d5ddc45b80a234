/*
 * Signs a user in either with phone and password or through QQ or WeChat authorization using the
 * Umeng social SDK. Both paths end in the same login request, which posts mobile, the MD5 of the
 * password, a login type and a third-party account. The type field is 1 for phone login, and it is
 * set to 3 for QQ or 2 for WeChat once the platform info arrives. On success the response's
 * profile fields, the phone and the password are saved in UserCache. The main screen opens, a home
 * screen is added when home_id is 0, and this activity finishes. Activity results are forwarded to
 * UMShareAPI.
 */
package com.welmelio.sevenseconds.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.activity.AboutUsActivity;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.Debug;
import com.welmelio.sevenseconds.utils.StrUtil;
import com.welmelio.sevenseconds.utils.Tools;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_login extends BaseActivity {

	@ViewInject(R.id.iv_eye)
	private ImageView iv_eye;

	@ViewInject(R.id.et_phone)
	private EditText et_phone;

	@ViewInject(R.id.et_password)
	private EditText et_password;

	/**
	 * Both login paths share this field, and login reads it when building the request, so it must
	 * be set before each call: 1 for phone, 3 for QQ, 2 for WeChat.
	 */
	private int type = 1;// 登录方式

	private UMShareAPI mShareAPI = null;

	/**
	 * This holds the platform chosen by the last QQ or WeChat click. The callbacks use the
	 * platform argument they receive instead.
	 */
	SHARE_MEDIA platform = null;

	/**
	 * This is the first stage of third-party sign-in. When authorization completes, it requests
	 * platform info through login(SHARE_MEDIA). Error and cancel only show a toast.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
			login(platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public int getLayout() {
		return R.layout.activity_login;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		tb_rl.setVisibility(View.GONE);
		// The form is prefilled with the phone and password stored by the last successful login.
		// After a third-party login these are the empty strings that path passed in.
		et_phone.setText(UserCache.getInstance(this).getPhone());
		et_password.setText(UserCache.getInstance(this).getPassword());
		// The click handler and onActivityResult use mShareAPI, so they rely on initViews having
		// assigned it first.
		mShareAPI = UMShareAPI.get(this);
	}

	@Override
	public void getData(Bundle savedInstanceState) {
	}

	@Override
	public void setListeners(Bundle savedInstanceState) {
	}

	@OnClick({ R.id.iv_eye, R.id.tv_register, R.id.tv_forget_password, R.id.btn_login, R.id.iv_qq,
			R.id.iv_weixin, 2131361963, R.id.tv_about_us })
	private void myOnClick(View v) {
		switch (v.getId()) {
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
		case R.id.tv_register:
			startActivity(new Intent(this, Activity_register.class));
			break;
		case R.id.tv_forget_password:
			startActivity(new Intent(this, Activity_forget_password.class));
			break;
		case R.id.btn_login:
			String mobile = et_phone.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			if (!StrUtil.getInstance().isMobileNo(mobile)) {
				showToast("请输入正确的手机号");
			} else if ("".equals(password)) {
				showToast("请输入密码");
			} else {
				// type is reset to 1 here because an earlier third-party attempt may have left it
				// at 2 or 3.
				type = 1;
				login(mobile, password, "");
			}
			break;
		case R.id.iv_qq:
			platform = SHARE_MEDIA.QQ;
			// QQ authorization starts only when the QQ client is installed. The WeChat branch
			// below starts authorization without that check.
			if (mShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
				mShareAPI.doOauthVerify(this, platform, umAuthListener);
			} else {
				showToast("未检测到QQ客户端，无法登录");
			}
			break;
		case R.id.iv_weixin:
			platform = SHARE_MEDIA.WEIXIN;
			mShareAPI.doOauthVerify(this, platform, umAuthListener);
			break;
		case R.id.tv_about_us:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * 登录
	 * 
	 * @param mobile
	 * @param password
	 * @param account
	 */
	private void login(String mobile, String password, String account) {
		// Both paths send all four keys. The phone path passes an empty account, while the
		// third-party path passes empty mobile and password with the openid as account.
		showLoadDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("mobile", mobile);
			params.put("password", Tools.getMD5Str(password));
			params.put("type", type);
			params.put("account", account);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, "system/login", params, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissLoadDialog();
				if (response != null) {
					String code = response.optString("code");
					if ("0".equals(code)) {
						showToast("登录成功");
						JSONObject data = response.optJSONObject("data");
						// For missing keys, optString gives empty strings and optInt gives 0 for
						// user_id and home_id.
						UserCache.getInstance(Activity_login.this).setToken(data.optString("token"));
						UserCache.getInstance(Activity_login.this).setUserId(data.optInt("user_id"));
						UserCache.getInstance(Activity_login.this).setNickname(data.optString("nickname"));
						UserCache.getInstance(Activity_login.this).setGender(data.optString("gender"));
						UserCache.getInstance(Activity_login.this).setSlogan(data.optString("slogan"));
						UserCache.getInstance(Activity_login.this).setAvatar_url(data.optString("avatar_url"));
						UserCache.getInstance(Activity_login.this).setHome_id(data.optInt("home_id"));
						// mobile and password here are this method's arguments, so after a
						// third-party login the cached phone and password become empty strings.
						UserCache.getInstance(Activity_login.this).setPhone(mobile);
						UserCache.getInstance(Activity_login.this).setPassword(password);
						startActivity(new Intent(Activity_login.this, MainActivity.class));
						// MainActivity starts first and BulidMicroHomeActivity is started on top
						// of it when home_id is 0, so that screen is the one shown.
						if (data.optInt("home_id") == 0) {
							startActivity(new Intent(Activity_login.this, BulidMicroHomeActivity.class));
						}
						// This clears the flag that the change-password screen sets to true.
						UserCache.getInstance(Activity_login.this).setIsFirstLogin(false);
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

	/**
	 * 第三方登录获取信息
	 * 
	 * @param platform
	 */
	private void login(final SHARE_MEDIA platform) {
		// This is the second stage of third-party sign-in. It fetches the profile map for the
		// authorized platform and logs in with its openid as the account. A null map does nothing.
		mShareAPI.getPlatformInfo(Activity_login.this, platform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				if (data != null) {
					Toast.makeText(getApplicationContext(), data.toString(), Toast.LENGTH_SHORT).show();
					// The type comes from the callback's platform: QQ gives 3 and WeChat gives 2.
					// Any other platform keeps the previous value.
					if (platform == SHARE_MEDIA.QQ) {
						type = 3;
					} else if (platform == SHARE_MEDIA.WEIXIN) {
						type = 2;
					}
					Debug.e(data.toString());
					// If the map has no openid key, get returns null. JSONObject.put with a null
					// value removes the key, so the request then has no account field.
					login("", "", data.get("openid"));
				}
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Toast.makeText(getApplicationContext(), "get fail", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Toast.makeText(getApplicationContext(), "get cancel", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities started during the SDK's authorization are passed to UMShareAPI
		// after the base handling.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
}
