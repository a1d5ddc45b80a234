/*
 * Builds a pull-to-refresh article list for one family/child category and topic id read from the
 * fragment arguments. A FamilyChildManager, a FamilyChildAdapter and a loading helper are combined
 * by ListGroupPresenter, and the presenter's root view becomes this fragment's view.
 */
package com.welmelio.sevenseconds.found.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.group.GroupConfig;
import com.group.ListGroupPresenter;
import com.group.listview.PullToRefreshListViewImpl;
import com.group.loading.BaseLoadingPageHelp;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.adapter.FamilyChildAdapter;
import com.welmelio.sevenseconds.found.manager.FamilyChildManager;
import com.welmelio.sevenseconds.found.model.ArticleItem;

/**
 * 亲子/育儿fragment
 */

public class FamilyAndChildFragment extends Fragment{

    private int category;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments Bundle is expected to hold int values under "id" and "category"; getInt
        // yields 0 for a missing key.
        int typeId = getArguments().getInt("id");
        category = getArguments().getInt("category");
        PullToRefreshListViewImpl<ArticleItem> listView = new PullToRefreshListViewImpl<>(false,true);
        // Category and type id go to the manager that supplies the data, while the adapter gets
        // only the category, so one category value drives both loading and row display.
        FamilyChildManager listManager = new FamilyChildManager(category,typeId);
        FamilyChildAdapter listAdapter = new FamilyChildAdapter(getActivity(),category);
        BaseLoadingPageHelp loadingHelp = new BaseLoadingPageHelp();
        GroupConfig groupConfig = GroupConfig.create(GroupConfig.GroupType.FAMILY_CHILD);
        // The presenter takes ownership of the wiring; the fragment keeps no reference to it
        // beyond this method, only the root view it returns.
        ListGroupPresenter<ArticleItem> group = ListGroupPresenter.create(getActivity(),listView,listManager,listAdapter,
                loadingHelp,groupConfig);
        View view = group.getRootView();
        view.setBackgroundResource(R.color.bg_found);
        return view;
    }


}
