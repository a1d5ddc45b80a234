/*
 * Loading page whose progress layout is nested inside a separate space layout. Unlike the base
 * class, this showLaunchPage does not update mRootView.
 */
package com.group.loading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmelio.sevenseconds.R;

public class SpaceLoadingPageHelp extends BaseLoadingPageHelp
{
	@Override
	public void showLaunchPage(ViewGroup rootView, boolean show)
	{
		this.mIsShowLaunchPage = show;
		if (show)
		{
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			//空白部分
			if (mLoadingView == null)
			{
				mLoadingView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.loading_space, null);
				View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.loading_progress, null);
				// LoadViewHelp is built on the inner progress view, so tap-to-retry and the
				// message switching live on that child, not on the outer space view.
				mLoadViewHelp = new LoadViewHelp(view);
				mLoadViewHelp.showLoading(true, null);
				mLoadViewHelp.setOnFailClickListener(mOnFailClickListener);
				((ViewGroup)mLoadingView).addView(view, lp);
			}
			// Only the outer wrapper is added to or removed from rootView; the inner progress view
			// stays inside it.
			rootView.addView(mLoadingView, lp);
		}
		else
		{
			rootView.removeView(mLoadingView);
		}
	}
}
