/*
 * Shows a full-size loading page inside a root view supplied by the caller, switching it between a
 * progress bar and an error message that retries on tap. showLaunchPage adds or removes the page
 * and builds it lazily, together with a LoadViewHelp that drives the progress and message views. A
 * fail-click listener set before the page exists is stored and handed over when the page is built.
 * showFailPage does nothing until then.
 */
package com.group.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.group.IGroupConfig;
import com.group.IGroupLoadingHelp;
import com.welmelio.sevenseconds.R;

public class BaseLoadingPageHelp implements IGroupLoadingHelp
{
	protected boolean			mIsShowLaunchPage;
	protected View				mLoadingView;
	protected OnFailClickListener mOnFailClickListener;
	protected ViewGroup			mRootView;
	protected LoadViewHelp		mLoadViewHelp;
	
	@Override
	public void showLaunchPage(ViewGroup rootView, boolean show)
	{
		this.mIsShowLaunchPage = show;
		mRootView = rootView;
		if (show)
		{
			if (mLoadingView == null)
			{
				// Built once and reused; later shows only re-add the same view, which still holds
				// its last progress or error state.
				mLoadingView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.loading_progress, null);
				mLoadViewHelp = new LoadViewHelp(mLoadingView);
				mLoadViewHelp.showLoading(true, null);
				mLoadViewHelp.setOnFailClickListener(mOnFailClickListener);
			}
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// A view can have only one parent, so show calls must alternate with hide calls or
			// addView throws.
			rootView.addView(mLoadingView, lp);
		}
		else
		{
			rootView.removeView(mLoadingView);
		}
	}
	
	@Override
	public boolean isShowLaunchPage()
	{
		return this.mIsShowLaunchPage;
	}
	
	@Override
	public void showLoading(Context context, boolean show)
	{
	}
	
	@Override
	public void showFailPage(int failCode, IGroupConfig groupConfig)
	{
		String errorMsg = groupConfig.getMessage(failCode);
		if (mLoadViewHelp != null)
		{
			mLoadViewHelp.showErrorMsg(failCode, errorMsg);
		}
	}
	
	@Override
	public void setOnFailClickListener(OnFailClickListener onFailClickListener)
	{
		this.mOnFailClickListener = onFailClickListener;
		if (mLoadViewHelp != null)
		{
			mLoadViewHelp.setOnFailClickListener(onFailClickListener);
		}
	}
	
	class LoadViewHelp
	{
		ProgressBar			progressBar;
		TextView			tvMsg;
		OnFailClickListener	onFailClickListener;
		int					failCode;
		boolean				handleFailFlag;
		
		public LoadViewHelp(View loadingView)
		{
			progressBar = (ProgressBar) loadingView.findViewById(R.id.progress);
			tvMsg = (TextView) loadingView.findViewById(R.id.tv_msg);
			loadingView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					// Taps do nothing without a listener; otherwise the page switches back to
					// progress before the listener gets the last recorded fail code.
					if (onFailClickListener != null)
					{
						handleFailFlag = false;
						showLoading(true, null);
						onFailClickListener.onFailClick(failCode);
					}
				}
			});
		}
		
		public void showErrorMsg(int failCode, String msg)
		{
			this.failCode = failCode;
			this.handleFailFlag = true;
			showLoading(false, msg);
		}
		
		public void showLoading(boolean show, String msg)
		{
			// The bar and the message are exclusive: true shows the bar and hides the text, false
			// does the reverse and sets the text.
			progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
			tvMsg.setVisibility(show ? View.GONE : View.VISIBLE);
			if (!show)
			{
				tvMsg.setText(msg);
			}
		}
		
		public void setOnFailClickListener(OnFailClickListener onFailClickListener)
		{
			this.onFailClickListener = onFailClickListener;
		}
	}
}
