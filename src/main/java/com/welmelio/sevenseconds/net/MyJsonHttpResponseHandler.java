/*
 * Base response handler that turns the server's numeric code field into a toast and shows a
 * generic network-error toast on failure; SystemPopwindow subclasses it anonymously and calls
 * super before its own handling.
 */
package com.welmelio.sevenseconds.net;

import android.content.Context;

import com.welmelio.sevenseconds.utils.ToastUtil;

import org.json.JSONObject;

public class MyJsonHttpResponseHandler implements MyJsonHttpResponseHandlerImpl {

	private Context context;
	public MyJsonHttpResponseHandler(Context context) {
		this.context = context;
	}
	@Override
	public void  onSuccess(JSONObject response) {
		// optInt gives 0 when code is missing or non-numeric, and 0 has no case, so a successful
		// response shows nothing; codes 1 to 9 report account and request errors, 100 to 110
		// family-related ones.
		switch (response.optInt("code")) {
		case 1:
			ToastUtil.show(context, "系统错误");
			break;
		case 2:
			ToastUtil.show(context, "该用户在其他地方登录，请重新登录");
			break;
		case 3:
			ToastUtil.show(context, "用户不存在");

			break;
		case 4:
			ToastUtil.show(context, "参数不全");
			break;
		case 5:
			ToastUtil.show(context, "用户名或密码错误");

			break;
		case 6:
			ToastUtil.show(context, "用户被禁用");
			break;
		case 7:
			ToastUtil.show(context, "手机已经注册");
			break;
		case 8:
			ToastUtil.show(context, "验证码失效或错误，请重新获取验证码");
			break;
		case 9:
			ToastUtil.show(context, "登录超时");
			break;
		case 100:
			ToastUtil.show(context, "家庭已经存在");
			break;
		case 101:
			ToastUtil.show(context, "家庭成员身份已经存在");

			break;
		case 102:
			ToastUtil.show(context, "已经是该家庭成员");

			break;
		case 103:
			ToastUtil.show(context, "微家不存在");

			break;
		case 110:
			ToastUtil.show(context, "已经关注该微家");

			break;
		}
	}

	@Override
	public void onFaile(String error) {
		ToastUtil.show(context, "网络异常，请重试");
	}
}
