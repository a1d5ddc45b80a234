/*
 * Fetches one page of collected square posts: getData passes the context, listener and inherited
 * currentPage to UrlBuidler.getSquareCollection, and the listener receives SquareCollectionItem
 * entities.
 */
package com.welmelio.sevenseconds.me.manager;

import android.content.Context;

import com.group.dao.UrlBuidler;
import com.group.manager.BaseGroupListManager;
import com.group.manager.IEntityListener;
import com.welmelio.sevenseconds.me.model.SquareCollectionItem;

public class SquareCollectManager extends BaseGroupListManager<SquareCollectionItem> {

	@Override
	protected void getData(Context context, IEntityListener<SquareCollectionItem> l) {
		UrlBuidler.getSquareCollection(context, l, currentPage);
	}

}
