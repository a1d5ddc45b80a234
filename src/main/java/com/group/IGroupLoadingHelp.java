/*
 * Contract for the overlay that shows a loading indicator, a launch page over the list, and a
 * failure page that reports clicks.
 */
package com.group;

import android.content.Context;
import android.view.ViewGroup;

import com.group.loading.OnFailClickListener;

public interface IGroupLoadingHelp {

    void setOnFailClickListener(OnFailClickListener onFailClickListener);

    boolean isShowLaunchPage();

    void showLoading(Context context, boolean isLoading);

    void showFailPage(int failCode, IGroupConfig failCodeMessage);

    void showLaunchPage(ViewGroup viewGroup, boolean isShow);
}
