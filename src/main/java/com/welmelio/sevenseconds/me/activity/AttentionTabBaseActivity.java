package com.welmelio.sevenseconds.me.activity;

import com.welmelio.sevenseconds.R;

/**
 * Two-tab base of the follow lists: the tab row of TabBaseActivity in a layout that also holds
 * iv_back and tv_fans.
 */
public abstract class AttentionTabBaseActivity extends TabBaseActivity {

	@Override
	protected int getLayout() {
		return R.layout.activity_attentin_base_tab;
	}
}
