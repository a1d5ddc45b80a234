/*
 * Fetches the tab list for one category with a POST that has no body and whose path holds the
 * cached user token and the category. Gson parses the JSON reply into an ArticleTabList, and
 * tabData is filled before handleSuccess informs the listener. A transport failure reports
 * ReturnCode.CODE_OFF_NETWORK, and a null reply calls neither listener method.
 */
package com.welmelio.sevenseconds.found.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welmelio.sevenseconds.app.ReturnCode;
import com.welmelio.sevenseconds.found.model.ArticleTab;
import com.welmelio.sevenseconds.found.model.ArticleTabList;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import java.util.List;

import org.json.JSONObject;

public class TabManager extends BaseManager {

	/**
	 * Keeps its previous value, null before the first success, when a load fails.
	 */
	public List<ArticleTab> tabData;
	private Context mContext;
	
	public TabManager(Context context) {
		super(context);
		this.mContext=context;
	}
	
	public void getTabData(LoadListener listener,int category) {
		
		NetUtil.getInstance().sendPost(mContext,
				"discovery/classification/"+UserCache.getInstance(mContext).getToken()+"/"+category, null,
				new MyJsonHttpResponseHandler(mContext) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if(response!=null){
							String str = new String(response.toString());
							
							Gson gson = new Gson();
							ArticleTabList temp = gson.fromJson(str,
									new TypeToken<ArticleTabList>() {
									}.getType());
							// Code 0 replaces tabData; any other code goes to onFail.
							if (temp.code == 0) {
								tabData = temp.data;
								handleSuccess(listener);
							} else {
								listener.onFail(temp.code);
							}
							
						}
					}

					@Override
					public void onFaile(String msg) {
						super.onFaile(msg);
						listener.onFail(ReturnCode.CODE_OFF_NETWORK);
					}
				});
		
	}

}
