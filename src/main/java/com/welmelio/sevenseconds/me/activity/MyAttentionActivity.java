/*
 * Two-tab follow screen built on AttentionTabBaseActivity. Both tabs hold a new FragmentFriend,
 * labelled "个人关注" and "家庭关注". Back closes the screen and the fans label opens MyFansActivity.
 */
package com.welmelio.sevenseconds.me.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.me.fragment.FragmentFriend;

public class MyAttentionActivity extends AttentionTabBaseActivity {

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// The views are looked up after super.onCreate, which is where the base class is expected
		// to set the layout holding iv_back and tv_fans.
		super.onCreate(savedInstanceState);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_fans = (TextView) findViewById(R.id.tv_fans);
		tv_fans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyAttentionActivity.this,
						MyFansActivity.class));
			}
		});
	}

	@Override
	public Fragment setFragment1() {
		// Each tab gets its own FragmentFriend instance created without arguments, so only the tab
		// label tells the two apart.
		return new FragmentFriend();
	}

	@Override
	public Fragment setFragment2() {
		return new FragmentFriend();
	}

	@Override
	public CharSequence setFragment1Text() {
		return "个人关注";
	}

	@Override
	public CharSequence setFragment2Text() {
		return "家庭关注";
	}
}
