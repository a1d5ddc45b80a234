/*
 * Screen whose only behaviour is returning its layout resource and setting the toolbar title text;
 * the data and listener hooks that BaseActivity requires are left empty.
 */
package com.welmelio.sevenseconds.login.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;

public class Activity_about_us extends BaseActivity {

	@ViewInject(R.id.tv_version)
	private TextView tv_version;

	@Override
	public int getLayout() {
		return R.layout.activity_about_us;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		tb_tv.setText("关于我们");
	}

	@Override
	public void getData(Bundle savedInstanceState) {
	}

	@Override
	public void setListeners(Bundle savedInstanceState) {
	}

}
