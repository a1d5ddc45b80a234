/*
 * Contract for the list widget the presenter drives: it builds its view, reports gestures, and
 * shows refresh and load-more footer states.
 */
package com.group;

import android.content.Context;
import android.view.View;

public interface IGroupListView<T> {

    void onRefeshComplete();

    void onLoadMoreComplete();

    void onLoadMoreStart();

    void onLoadMoreReset();

    void onLoadMoreNoMoreData();

    void onLoadMoreFailData(int failCode);

    void initListener(ListViewListener listener);

    void initView(Context context);

    void setAdapter(IGroupAdapter<T> myAdapter);

    View getRootView();
}
