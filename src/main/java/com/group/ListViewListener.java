package com.group;

/**
 * Callbacks the list view fires: pull-to-refresh and reaching the end of the list.
 */
public interface ListViewListener {
    void onRefersh();

    void onLoadMore();
}
