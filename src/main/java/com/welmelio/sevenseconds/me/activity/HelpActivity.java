package com.welmelio.sevenseconds.me.activity;

import android.os.Bundle;

import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;

/**
 * 帮助: static help page opened from the settings; the text is in the layout.
 */
public class HelpActivity extends BaseActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_me_help;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		tb_tv.setText("帮助");
	}
}
