package com.group.loading;

/**
 * fail loading 事件
 */
public interface OnFailClickListener
{
	/**
	 * 点击时调用
	 * @param failCode
	 */
	public void onFailClick(int failCode);
}
