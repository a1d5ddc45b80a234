/*
 * Shows a time-capsule screen with no records whose send button opens Activity_write_time_box to
 * write a capsule.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;

/**
 * 死气沉沉的没有记录
 *
 */
public class Activity_time_box_first extends BaseActivity {
	@ViewInject(R.id.btn_send_box)
	private Button              btn_send_box;
	@Override
	public int getLayout() {
		return R.layout.activity_time_box_first;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		tb_tv.setText("时光宝盒");
	}
	
	@OnClick({R.id.btn_send_box})
	private void myOnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_send_box:
			// Unlike the other time box screens, this button opens the write screen rather than
			// SendTimeBoxActivity.
			startActivity(new Intent(Activity_time_box_first.this, Activity_write_time_box.class));
			break;
		}
	}

}
