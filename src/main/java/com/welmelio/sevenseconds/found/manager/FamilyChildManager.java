/*
 * Pages through article items for one category and type id; each getData call requests the
 * inherited currentPage and hands the results straight to the listener.
 */
package com.welmelio.sevenseconds.found.manager;

import android.content.Context;

import com.group.dao.UrlBuidler;
import com.group.manager.BaseGroupListManager;
import com.group.manager.IEntityListener;
import com.welmelio.sevenseconds.found.model.ArticleItem;

public class FamilyChildManager extends BaseGroupListManager<ArticleItem> {

	int category;
	int typeId;
	
	public FamilyChildManager(int category,int typeId)
	{
		this.category=category;
		this.typeId=typeId;
	}
	@Override
	protected void getData(Context context,
			IEntityListener<ArticleItem> listener) {
		UrlBuidler.getFamilyChild(context, listener, category, typeId,currentPage);
	}
	
	

}
