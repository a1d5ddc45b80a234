/*
 * Menu screen for adding friends. initViews looks up the four row layouts, setListeners makes this
 * activity their click listener, and onClick routes by view ID: the contact row opens
 * ContactListActivity and the search row opens FindFriendActivity. setListeners depends on the
 * fields that initViews assigns.
 */
package com.welmelio.sevenseconds.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.contact.ContactListActivity;
import com.welmelio.sevenseconds.found.activity.FindFriendActivity;

/**
 * 添加好友
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_contact;
    private RelativeLayout rl_scan;     // 扫一扫
    private RelativeLayout rl_search;   // 搜索好友
    private RelativeLayout rl_invite;   // 邀请好友

    @Override
    public int getLayout() {
        return R.layout.activity_add_friend;
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        tb_tv.setText("添加好友");
        rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
        rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rl_invite = (RelativeLayout) findViewById(R.id.rl_invite);
    }

    /**
     * Relies on initViews having already assigned the four rows; a null row here would throw
     * NullPointerException.
     */
    @Override
    public void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        rl_contact.setOnClickListener(this);
        rl_scan.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        rl_invite.setOnClickListener(this);
    }

    @Override
    public void getData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view ID, so one listener can serve every row.
        switch (v.getId()) {
            case R.id.rl_contact:    //手机联系人
                startActivity(new Intent(AddFriendActivity.this, ContactListActivity.class));
                break;
            case R.id.rl_search: //搜索好友
                Intent interestedFamilyIntent = new Intent(AddFriendActivity.this, FindFriendActivity.class);
                startActivity(interestedFamilyIntent);
                break;
        }
    }
}
