/*
 * Supplies pages for a tabbed pager of member views: page 0 shows the home, and each later page
 * shows one member, with titles taken from the models list. Without a cached token the constructor
 * opens the login screen and leaves the count at zero.
 */
package com.welmelio.sevenseconds.weijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.weijia.fragment.MemberFragment;
import com.welmelio.sevenseconds.weijia.model.Model_member;

import java.util.List;

public class MemberListAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private List<String> models;
    private int size;
    private List<Model_member> memberList;

    public MemberListAdapter(FragmentManager fm, Context context, List<String> models, List<Model_member> memberList) {
        super(fm);
        // The fields stay unset when the token is null, so size keeps its default 0 and getCount
        // reports no pages.
        String token = UserCache.getInstance(context).getToken();
        if (token != null) {
            this.mContext = context;
            this.models = models;
            this.memberList = memberList;
            // The page count comes from models, so models should hold one title per page: one for
            // the home page plus one per member.
            this.size = models.size();
        } else {
            context.startActivity(new Intent(context, Activity_login.class));
        }
    }


    @Override
    public int getCount() {
        return size > 0 ? size : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return size > 0 ? models.get(position) : null;
    }

    @Override
    public Fragment getItem(int position) {
        MemberFragment memberFragment;
        // Example: with titles ["Home","A","B"] and members [A,B], page 0 gets type 1 and the home
        // id, while page 2 gets type 2 and the id of memberList item 1.
        if (position == 0) {
            memberFragment = new MemberFragment(1, UserCache.getInstance(mContext).getHome_id());
        } else {
            memberFragment = new MemberFragment(2, memberList.get(position - 1).getId());
        }
        return memberFragment;
    }
}
