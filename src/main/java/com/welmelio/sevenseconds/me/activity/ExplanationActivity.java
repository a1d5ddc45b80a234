package com.welmelio.sevenseconds.me.activity;

import android.os.Bundle;

import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;

/**
 * 积分说明: static page explaining how points are earned; the text is in the layout.
 */
public class ExplanationActivity extends BaseActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_explanation;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		tb_tv.setText("说明");
	}
}
