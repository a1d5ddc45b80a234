/*
 * Builds a pull-to-refresh list of praise items for one id by wiring a PraiseManager for that id,
 * a PraiseAdapter, a loading-dialog helper and a default GroupConfig into a ListGroupPresenter,
 * whose root view becomes the screen content.
 */
package com.welmelio.sevenseconds.found.activity;

import android.os.Bundle;
import android.view.View;

import com.group.GroupConfig;
import com.group.ListGroupPresenter;
import com.group.listview.PullToRefreshListViewImpl;
import com.group.loading.BaseLoadingDialogHelp;
import com.welmelio.sevenseconds.BaseContentActivity;
import com.welmelio.sevenseconds.found.adapter.PraiseAdapter;
import com.welmelio.sevenseconds.found.manager.PraiseManager;
import com.welmelio.sevenseconds.found.model.PraiseItem;

public class PraiseActivity  extends BaseContentActivity{

    /**
     * Callers put this bundle in the launch intent; getContentView reads the id back under the
     * same "id" key.
     */
    public static Bundle getBundle(long id){
        Bundle b = new Bundle();
        b.putLong("id",id);
        return b;
    }

    @Override
    public View getContentView() {
        tb_tv.setText("点赞列表");
        // getExtras() returns null for an intent without extras, so the screen must be started
        // with the bundle from getBundle.
        long id = getIntent().getExtras().getLong("id");

        PullToRefreshListViewImpl<PraiseItem> listView = new PullToRefreshListViewImpl<>(true,true);

        PraiseManager manager = new PraiseManager(id);

        PraiseAdapter adapter = new PraiseAdapter(this);

        BaseLoadingDialogHelp loadingHelp = new BaseLoadingDialogHelp();

        GroupConfig groupConfig = GroupConfig.create(GroupConfig.GroupType.DEFAULT);

        ListGroupPresenter<PraiseItem> group = ListGroupPresenter.create(this,listView,manager,adapter,loadingHelp,groupConfig);

        return group.getRootView();
    }


}
