/*
 * Shows the About screen: sets the toolbar title and fills the version text view with the app's
 * version name from StrUtil.
 */
package com.welmelio.sevenseconds.me.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.utils.StrUtil;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
	@Override
	public int getLayout() {
		return R.layout.activity_me_aboutwjxx;
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		tb_tv.setText("关于我们");
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("当前版本："+StrUtil.getInstance().getVersionName(this));
	}

}
