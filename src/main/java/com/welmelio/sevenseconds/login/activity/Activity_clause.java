/*
 * Shows the registration agreement: onCreate sets the layout, binds the content view and the back
 * button, then requests the text once. A successful reply puts its data string into tv_content.
 */
package com.welmelio.sevenseconds.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.common.Constant;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import org.json.JSONObject;

/**
 * 注册条款: shows the registration agreement text that system/aggrement returns in data.
 */
public class Activity_clause extends Activity {

	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clause);
		tv_content = (TextView) findViewById(R.id.tv_content);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getAggrement();
	}

	private void getAggrement() {
		// No parameters are sent; the handler's own onSuccess runs before the text is set.
		NetUtil.getInstance().sendPost(this, Constant.AGGREMENT, null, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// A null reply or any code other than "0" leaves tv_content as the layout defines
				// it.
				if (response != null && "0".equals(response.optString("code"))) {
					tv_content.setText(response.optString("data"));
				}
			}
		});
	}
}
