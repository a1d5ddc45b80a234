/*
 * Shows the points-rule explanation as two tabs on PointsRuleTabBaseActivity, supplying each tab's
 * fragment and label through the setFragment overrides. Tab one, labelled as daily interaction
 * rewards, gets a RuleDetailsFragment built with "魅力值"; tab two, labelled as one-time rewards,
 * gets one built with "财富值". onCreate adds a back button that finishes the activity and a details
 * link that opens ExplanationActivity.
 */
package com.welmelio.sevenseconds.me.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.me.fragment.RuleDetailsFragment;

/**
 * 积分规则说明(每日互动奖励和一次性奖励)
 */


public class RuleDetailsActivity extends PointsRuleTabBaseActivity {

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RuleDetailsActivity.this.finish();
            }
        });
        findViewById(R.id.tv_details).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(RuleDetailsActivity.this, ExplanationActivity.class));
            }
        });
    }

    @Override
    public Fragment setFragment1() {
        return new RuleDetailsFragment("魅力值");
    }

    @Override
    public Fragment setFragment2() {
        return new RuleDetailsFragment("财富值");
    }

    @Override
    public CharSequence setFragment1Text() {
        return "每日互动奖励";
    }

    @Override
    public CharSequence setFragment2Text() {
        return "一次性奖励";
    }

}
