/*
 * Shows a tabbed pager of articles for one of two categories passed in the start Bundle. initViews
 * reads the category and sets the title. It then covers the content view with a loading page and
 * asks TabManager for the tabs of that category. A non-empty tab list hides the loading page and
 * binds the pager and tab strip, an empty list shows a fail page, and a failure only hides the
 * loading page.
 */
package com.welmelio.sevenseconds.found.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.group.GroupConfig;
import com.group.loading.SpaceLoadingPageHelp;
import com.welmelio.sevenseconds.BaseContentActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.adapter.MyPagerAdapter;
import com.welmelio.sevenseconds.found.manager.LoadListener;
import com.welmelio.sevenseconds.found.manager.TabManager;
import com.welmelio.sevenseconds.widgets.PagerSlidingTabStrip;

public class FamilyChildActivity extends BaseContentActivity {

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;
    private TabManager tabManager;
    private ViewGroup contentView;
    public static final int TYPE_FAMILY_REPORT = 1;
    public static final int TYPE_TEACH_CHILD = 2;
    public int category;//1:family report 2:teach child

    /**
     * Builds the extras that initViews reads. The activity must be started with them, because
     * getExtras() is dereferenced without a null check.
     */
    public static Bundle getBundle(int category) {
        Bundle b = new Bundle();
        b.putInt("category", category);
        return b;
    }

    @Override
    public View getContentView() {
        // Kept in a field because the loading helper places its launch page on this view.
        contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_family_child, null);
        return contentView;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        category = getIntent().getExtras().getInt("category");
        // Any category other than TYPE_FAMILY_REPORT gets the second title.
        tb_tv.setText(category==TYPE_FAMILY_REPORT? "家庭小报" : "育儿宝典");
        tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        tabManager = new TabManager(this);
        final SpaceLoadingPageHelp loadingHelp = new SpaceLoadingPageHelp();
        loadingHelp.showLaunchPage(contentView, true);
        tabManager.getTabData(new LoadListener() {
            @Override
            public void onSuccess() {
                if (tabManager.tabData != null && tabManager.tabData.size() > 0) {
                    loadingHelp.showLaunchPage(contentView, false);
                    // The adapter is built from tabManager.tabData and the category, and the tab
                    // strip is attached only after the pager has its adapter.
                    adapter = new MyPagerAdapter(getSupportFragmentManager(), tabManager.tabData, category);
                    viewPager.setAdapter(adapter);
                    tabs.setViewPager(viewPager);
                } else {
                    // An empty or null tab list shows the fail page instead of the pager.
                    loadingHelp.showFailPage(8192, GroupConfig.create(GroupConfig.GroupType.DEFAULT));
                }
            }

            @Override
            public void onFail(int code) {
                // On failure only the loading page is removed, so the pager stays without an
                // adapter.
                loadingHelp.showLaunchPage(contentView, false);
            }
        }, category);
    }
}
