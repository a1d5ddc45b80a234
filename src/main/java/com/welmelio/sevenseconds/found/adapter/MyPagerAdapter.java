/*
 * Turns a list of ArticleTab into pager pages. Each page is a new FamilyAndChildFragment whose
 * arguments hold the tab's id under "id" and the shared category under "category", and the tab
 * text is the page title. Because destroyItem does nothing, a fragment stays in place when it is
 * swiped away.
 */
package com.welmelio.sevenseconds.found.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.welmelio.sevenseconds.found.fragment.FamilyAndChildFragment;
import com.welmelio.sevenseconds.found.model.ArticleTab;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {

    private List<ArticleTab> mData;
    private int category;

    public MyPagerAdapter(FragmentManager fm, List<ArticleTab> data, int category) {
        super(fm);
        mData = data;
        this.category = category;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages are kept, not destroyed
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null for an empty list; otherwise position must be a valid index.
        return mData.size() > 0 ? mData.get(position).tab : null;
    }

    @Override
    public Fragment getItem(int position) {
        FamilyAndChildFragment chatFragment = new FamilyAndChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", mData.get(position).id);
        bundle.putInt("category", category);
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    @Override
    public int getCount() {
        return mData.size();
    }
}
