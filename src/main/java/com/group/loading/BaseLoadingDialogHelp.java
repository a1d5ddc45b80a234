/*
 * Shows loading as a modal progress dialog and shows failures as a short toast, rather than as a
 * page in the view tree. showLaunchPage only records the flag and never touches the root view, and
 * the fail-click listener is ignored.
 */
package com.group.loading;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.group.IGroupConfig;
import com.group.IGroupLoadingHelp;
import com.welmelio.sevenseconds.app.MyApp;

public class BaseLoadingDialogHelp implements IGroupLoadingHelp
{
	private boolean		mIsShowLaunchPage;
	private ProgressDialog loadDialog;
	public View			mLoadingView;
	
	@Override
	public void showLaunchPage(ViewGroup rootView, boolean show)
	{
		this.mIsShowLaunchPage = show;
	}
	
	@Override
	public boolean isShowLaunchPage()
	{
		return this.mIsShowLaunchPage;
	}
	
	@Override
	public void showLoading(Context context, boolean show)
	{
		if (show)
		{
			// Created lazily with the first caller's context, then reused; it is cancelable, so
			// the back key can dismiss it.
			if (loadDialog == null)
			{
				loadDialog = new ProgressDialog(context);
				loadDialog.setMessage("正在加载中，请稍候...");
				loadDialog.setCancelable(true);
			}
			if (!loadDialog.isShowing())
			{
				loadDialog.show();
			}
		}
		else
		{
			if (loadDialog != null && loadDialog.isShowing())
			{
				loadDialog.dismiss();
			}
		}
	}
	
	@Override
	public void showFailPage(int failCode, IGroupConfig groupConfig)
	{
		String errorMsg = groupConfig.getMessage(failCode);
		// Uses the application context, so the toast does not depend on the caller's screen.
		Toast.makeText(MyApp.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void setOnFailClickListener(OnFailClickListener onFailClickListener)
	{
	}
}
