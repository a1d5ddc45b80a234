/*
 * Builds a screen that lists the user's saved articles for one category. The category is the
 * "typeId" extra, written by getBundle. A ListGroupPresenter ties together a pull-to-refresh list,
 * a manager created with typeId, an adapter and a loading helper, and returns the root view shown
 * here.
 */
package com.welmelio.sevenseconds.me.activity;

import android.os.Bundle;
import android.view.View;

import com.group.GroupConfig;
import com.group.ListGroupPresenter;
import com.group.listview.PullToRefreshListViewImpl;
import com.group.loading.BaseLoadingPageHelp;
import com.welmelio.sevenseconds.BaseContentActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.me.adapter.ArticleCollectAdapter;
import com.welmelio.sevenseconds.me.manager.ArticleCollectManager;
import com.welmelio.sevenseconds.me.model.ArticleCollectionItem;

public class FamilyChildCollectionActivity extends BaseContentActivity {

    public static final int FAMILY_REPORT = 1;
    public static final int TEACH_CHILD = 2;

    public int typeId;

    /**
     * Callers start this screen with this bundle, because getContentView reads the same "typeId"
     * key.
     */
    public static Bundle getBundle(int typeId) {
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", typeId);
        return bundle;
    }

    @Override
    public View getContentView() {
        // getExtras() returns null when the intent has no extras, so the screen must be started
        // with the bundle from getBundle.
        typeId = getIntent().getExtras().getInt("typeId");
        tb_tv.setText("文章收藏");
        PullToRefreshListViewImpl<ArticleCollectionItem> listView = new PullToRefreshListViewImpl<>(true,true);
        ArticleCollectManager articleManager = new ArticleCollectManager(typeId);
        ArticleCollectAdapter articleAdapter = new ArticleCollectAdapter(this);
        BaseLoadingPageHelp loadingHelp = new BaseLoadingPageHelp();
        GroupConfig groupConfig = GroupConfig.create(GroupConfig.GroupType.MINE_COLLECT);

        ListGroupPresenter<ArticleCollectionItem> mine =
                ListGroupPresenter.create(this,listView,articleManager,articleAdapter, loadingHelp, groupConfig);

        // The adapter is given the same typeId as the manager.
        articleAdapter.setTypeId(typeId);
        View view = mine.getRootView();
        view.setBackgroundResource(R.color.bg_found);
        return view;
    }
}
