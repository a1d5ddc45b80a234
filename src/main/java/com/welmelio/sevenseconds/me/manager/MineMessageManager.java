/*
 * Fetches one page of message items: getData hands the context, listener and inherited currentPage
 * to UrlBuidler.getActivityMessage, with no type filter.
 */
package com.welmelio.sevenseconds.me.manager;

import android.content.Context;

import com.group.dao.UrlBuidler;
import com.group.manager.BaseGroupListManager;
import com.group.manager.IEntityListener;
import com.welmelio.sevenseconds.me.model.MessageItem;

public class MineMessageManager extends BaseGroupListManager<MessageItem> {

	@Override
	protected void getData(Context context, IEntityListener<MessageItem> l) {
		UrlBuidler.getActivityMessage(context, l, currentPage);
	}

}
