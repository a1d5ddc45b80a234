/*
 * Pages through rank entries filtered by rank type, scope, period and the cached city code. The
 * constructor and setFlag both store the three filters and reread the city code from UserCache.
 * getData then records the context and requests the inherited currentPage with these values.
 */
package com.welmelio.sevenseconds.found.manager;

import android.content.Context;

import com.group.dao.UrlBuidler;
import com.group.manager.BaseGroupListManager;
import com.group.manager.IEntityListener;
import com.welmelio.sevenseconds.found.model.ItemRank;
import com.welmelio.sevenseconds.login.UserCache;

public class RankManager extends BaseGroupListManager<ItemRank> {

	private int rankType;
	private int scope;
	private int period;
	private Context mContext;
	private String adcode;
	public RankManager(int flagBang,int flagArea,int flagTime){
		this.rankType=flagBang;
		this.scope=flagArea;
		this.period=flagTime;
		adcode=UserCache.getInstance(mContext).getCity_code();
	}
	/**
	 * New filters take effect on the next getData call.
	 */
	public void setFlag(int flagBang,int flagArea,int flagTime){
		this.rankType=flagBang;
		this.scope=flagArea;
		this.period=flagTime;
		adcode=UserCache.getInstance(mContext).getCity_code();
	}
	@Override
	protected void getData(final Context context,final IEntityListener<ItemRank> listener) {
		this.mContext=context;
		UrlBuidler.getRank(context, listener, rankType, scope, period, adcode, currentPage);
	}

}
