/*
 * Builds the system-message screen from the same kind of parts as the square collection: a
 * PullToRefreshListViewImpl, SystemMessageManager, SystemMessageAdapter, a BaseLoadingPageHelp and
 * a SYSTEM_MESSAGE GroupConfig, all passed to ListGroupPresenter.create. getContentView returns
 * the presenter's root view with the bg_found background; the activity holds no list state itself.
 */
package com.welmelio.sevenseconds.me.activity;

import android.view.View;

import com.group.GroupConfig;
import com.group.ListGroupPresenter;
import com.group.listview.PullToRefreshListViewImpl;
import com.group.loading.BaseLoadingPageHelp;
import com.welmelio.sevenseconds.BaseContentActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.me.adapter.SystemMessageAdapter;
import com.welmelio.sevenseconds.me.manager.SystemMessageManager;
import com.welmelio.sevenseconds.me.model.SystemMessageItem;

/**
 * 系统消息
 */

public class SystemMessageActivity extends BaseContentActivity {


    @Override
    public View getContentView() {
        tb_tv.setText("系统消息");

        PullToRefreshListViewImpl<SystemMessageItem> listView = new PullToRefreshListViewImpl<>(true, true);
        SystemMessageManager systemManager = new SystemMessageManager();
        SystemMessageAdapter systemAdapter = new SystemMessageAdapter(this);
        // A page-style loading helper and the SYSTEM_MESSAGE config type are what set this screen
        // apart from the square collection.
        BaseLoadingPageHelp loadingHelp = new BaseLoadingPageHelp();
        GroupConfig groupConfig = GroupConfig.create(GroupConfig.GroupType.SYSTEM_MESSAGE);
        ListGroupPresenter<SystemMessageItem> group = ListGroupPresenter.create(this,listView, systemManager, systemAdapter, loadingHelp, groupConfig);

        View view = group.getRootView();
        view.setBackgroundResource(R.color.bg_found);

        return view;
    }
}
