package com.welmelio.sevenseconds.me.activity;

import com.welmelio.sevenseconds.R;

/**
 * Two-tab base of the points rule details: the tab row of TabBaseActivity in a layout that also
 * holds iv_back and tv_details.
 */
public abstract class PointsRuleTabBaseActivity extends TabBaseActivity {

	@Override
	protected int getLayout() {
		return R.layout.activity_rule_details_base_tab;
	}
}
