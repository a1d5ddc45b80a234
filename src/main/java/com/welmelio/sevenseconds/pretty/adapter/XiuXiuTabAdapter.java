/*
 * Supplies three ViewPager tabs, each a XiuXiuSquareFragment whose arguments come from that
 * fragment's getBundle for the tab index; the title array sets both the tab count and the labels.
 */
package com.welmelio.sevenseconds.pretty.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.welmelio.sevenseconds.pretty.fragment.XiuXiuSquareFragment;

public class XiuXiuTabAdapter extends FragmentPagerAdapter {

    String[] title = { "关注", "同城", "热门" };

    public XiuXiuTabAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The body is empty, so pages that leave the pager are not detached as the base class would
     * do.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built for each requested position.
        XiuXiuSquareFragment fragment = new XiuXiuSquareFragment();
        Bundle bundle = fragment.getBundle(position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return title.length;
    }

}
