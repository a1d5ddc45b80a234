/*
 * Two-tab points screen on TabBaseActivity. Each tab is a MyCoinsFragment built with the same
 * string that labels the tab, "魅力值" or "财富值". Back closes the screen and the rule link opens
 * PointsRuleActivity.
 */
package com.welmelio.sevenseconds.me.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.me.fragment.MyCoinsFragment;

public class MyCoinsActivity extends TabBaseActivity {

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Looked up after super.onCreate, so the base layout containing iv_back and tv_rule is
		// already in place.
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_rule).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyCoinsActivity.this,
						PointsRuleActivity.class));
			}
		});

	}

	@Override
	public Fragment setFragment1() {
		// The constructor string must stay the same as setFragment1Text, since that string is the
		// only thing telling the fragment which value it shows.
		return new MyCoinsFragment("魅力值");
	}

	@Override
	public Fragment setFragment2() {
		return new MyCoinsFragment("财富值");
	}

	@Override
	public CharSequence setFragment1Text() {
		return "魅力值";
	}

	@Override
	public CharSequence setFragment2Text() {
		return "财富值";
	}
}
