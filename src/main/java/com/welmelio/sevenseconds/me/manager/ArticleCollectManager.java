/*
 * Pages through collected articles of one type: getData passes the inherited currentPage and the
 * constructor's type id, with the listener, to UrlBuidler.getArticleCollection.
 */
package com.welmelio.sevenseconds.me.manager;

import android.content.Context;

import com.group.dao.UrlBuidler;
import com.group.manager.BaseGroupListManager;
import com.group.manager.IEntityListener;
import com.welmelio.sevenseconds.me.model.ArticleCollectionItem;

public class ArticleCollectManager extends BaseGroupListManager<ArticleCollectionItem> {

	private int typeId;

	public ArticleCollectManager(int typeId) {
		this.typeId = typeId;
	}

	@Override
	protected void getData(Context context,
			IEntityListener<ArticleCollectionItem> l) {
		UrlBuidler.getArticleCollection(context, l, currentPage, typeId);
	}
}
