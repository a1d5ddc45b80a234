/*
 * Removes the loading page for failure codes that ReturnCode.isEmptyCode accepts, and shows the
 * error message for any other code.
 */
package com.group.loading;

import com.group.IGroupConfig;
import com.welmelio.sevenseconds.app.ReturnCode;

public class EmptyShowLoadingPageHelp extends BaseLoadingPageHelp
{
	@Override
	public void showFailPage(int failCode, IGroupConfig groupConfig)
	{
		String errorMsg = groupConfig.getMessage(failCode);
		if (ReturnCode.isEmptyCode(failCode))
		{
			// Relies on mRootView having been stored by an earlier showLaunchPage call.
			showLaunchPage(mRootView, false);
		}
		else
		{
			if (mLoadViewHelp != null)
			{
				mLoadViewHelp.showErrorMsg(failCode, errorMsg);
			}
		}
	}
}
