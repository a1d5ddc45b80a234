/*
 * Pages through praise entries for one id; each getData call passes the inherited currentPage and
 * that id, and the results go directly to the listener.
 */
package com.welmelio.sevenseconds.found.manager;

import android.content.Context;

import com.group.dao.UrlBuidler;
import com.group.manager.BaseGroupListManager;
import com.group.manager.IEntityListener;
import com.welmelio.sevenseconds.found.model.PraiseItem;

public class PraiseManager extends BaseGroupListManager<PraiseItem> {

	private long id;
	public PraiseManager(long id)
	{
		this.id=id;
	}
	@Override
	protected void getData(Context context,
			IEntityListener<PraiseItem> listener) {
		UrlBuidler.getArticlePraiseList(context, listener, currentPage, id);
	}
	

}
