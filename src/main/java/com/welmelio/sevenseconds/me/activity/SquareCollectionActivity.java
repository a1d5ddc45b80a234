/*
 * Builds the square-collection screen from reusable list parts: a PullToRefreshListViewImpl,
 * SquareCollectManager, SquareCollectAdapter, a BaseLoadingDialogHelp and a DEFAULT GroupConfig,
 * all handed together to ListGroupPresenter.create. getContentView returns the presenter's root
 * view with the bg_found background, so this activity keeps no list state of its own.
 */
package com.welmelio.sevenseconds.me.activity;

import android.view.View;

import com.group.GroupConfig;
import com.group.ListGroupPresenter;
import com.group.listview.PullToRefreshListViewImpl;
import com.group.loading.BaseLoadingDialogHelp;
import com.welmelio.sevenseconds.BaseContentActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.me.adapter.SquareCollectAdapter;
import com.welmelio.sevenseconds.me.manager.SquareCollectManager;
import com.welmelio.sevenseconds.me.model.SquareCollectionItem;

/**
 * 广场收藏
 */

public class SquareCollectionActivity extends BaseContentActivity {

    @Override
    public View getContentView() {
        tb_tv.setText("广场收藏");

        PullToRefreshListViewImpl<SquareCollectionItem> listView = new PullToRefreshListViewImpl<>(true, true);
        SquareCollectManager squareManager = new SquareCollectManager();
        SquareCollectAdapter squareAdapter = new SquareCollectAdapter(this);
        BaseLoadingDialogHelp loadingHelp = new BaseLoadingDialogHelp();
        GroupConfig groupConfig = GroupConfig.create(GroupConfig.GroupType.DEFAULT);
        ListGroupPresenter<SquareCollectionItem> group = ListGroupPresenter.create(this, listView, squareManager, squareAdapter, loadingHelp, groupConfig);

        // The background goes on the presenter's root view, the same view returned as this
        // screen's content.
        View view = group.getRootView();
        view.setBackgroundResource(R.color.bg_found);

        return view;
    }
}
