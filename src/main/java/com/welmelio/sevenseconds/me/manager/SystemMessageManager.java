/*
 * Fetches one page of system messages: getData passes the context, listener and inherited
 * currentPage to UrlBuidler.getSystemMessage, so the page number comes only from base class state.
 */
package com.welmelio.sevenseconds.me.manager;

import android.content.Context;

import com.group.dao.UrlBuidler;
import com.group.manager.BaseGroupListManager;
import com.group.manager.IEntityListener;
import com.welmelio.sevenseconds.me.model.SystemMessageItem;

public class SystemMessageManager extends BaseGroupListManager<SystemMessageItem> {

	@Override
	protected void getData(Context context, IEntityListener<SystemMessageItem> listener) {
		UrlBuidler.getSystemMessage(context, listener,currentPage);
	}

}
