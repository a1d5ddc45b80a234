/*
 * Shows one of three square feeds, chosen by the integer "typeDetail" argument, by handing a
 * pull-to-refresh list, adapter, manager and loading helper to a ListGroupPresenter and returning
 * its root view. It listens for the same "action.updateUI" broadcast as FragmentTimeLine, so one
 * broadcast refreshes both, and here the presenter reloads its list.
 */
package com.welmelio.sevenseconds.pretty.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.group.GroupConfig;
import com.group.ListGroupPresenter;
import com.group.listview.PullToRefreshListViewImpl;
import com.group.loading.BaseLoadingPageHelp;
import com.welmelio.sevenseconds.pretty.adapter.XiuXiuSquareAdapter;
import com.welmelio.sevenseconds.pretty.manager.XiuXiuSquareManager;
import com.welmelio.sevenseconds.pretty.model.XiuXiuItem;

public class XiuXiuSquareFragment extends Fragment{
	

	private ListGroupPresenter<XiuXiuItem> group;

	
	private static final int XIUXIU_ATTENTION = 0;
    private static final int XIUXIU_CITY = 1;
    private static final int XIUXIU_HOT = 2;

	 public static final String ACTION_UPDATEUI = "action.updateUI";
	 UpdateUIBroadcastReceiver broadcastReceiver;
	  
	  /**
	   * Builds the argument bundle that onCreateView reads; attach it with setArguments before the
	   * fragment is shown.
	   */
	  public Bundle getBundle(int typeDetail){
		  Bundle b = new Bundle();
		  b.putInt("typeDetail", typeDetail);
		  return b;
	  }
	 
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	   Bundle savedInstanceState) {
		IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATEUI);
        if (broadcastReceiver == null) {
            broadcastReceiver = new UpdateUIBroadcastReceiver();
            this.getActivity().registerReceiver(broadcastReceiver, filter);
        }
		// Requires arguments to be set; without them getArguments() returns null and this line
		// throws.
		final int typeDetail = getArguments().getInt("typeDetail");
		
		GroupConfig.GroupType type;
		// Maps 0 to the square group type and 1 to the city type; any other value, such as 2 or 7,
		// falls through to the hot type.
		if(typeDetail == XIUXIU_ATTENTION){
			type = GroupConfig.GroupType.XIUXIU_SQUARE;
		}
		else if(typeDetail ==XIUXIU_CITY){
			type = GroupConfig.GroupType.XIUXIU_CITY;
		}else{
			type = GroupConfig.GroupType.XIUXIU_HOT;
		}
		
		PullToRefreshListViewImpl<XiuXiuItem> listView = new PullToRefreshListViewImpl<XiuXiuItem>(true, true);
		XiuXiuSquareAdapter adapter = new XiuXiuSquareAdapter(getActivity(), false);
		BaseLoadingPageHelp loadingHelp = new BaseLoadingPageHelp();
		// The manager gets the raw typeDetail number, while the group config gets the mapped group
		// type.
		XiuXiuSquareManager manager = new XiuXiuSquareManager(typeDetail);
	    GroupConfig groupConfig = GroupConfig.create(type);
		group = ListGroupPresenter.create(getActivity(), listView, manager, adapter, loadingHelp,groupConfig);
		View view = group.getRootView();
		
		return view;
	 }
	 
	 @Override
		public void onDestroy() {
			// Removes the receiver registered in onCreateView before the fragment is torn down.
			this.getActivity().unregisterReceiver(broadcastReceiver);
			super.onDestroy();
		}
	 
	 private class UpdateUIBroadcastReceiver extends BroadcastReceiver {  
	        @Override
	        public void onReceive(Context context, Intent intent) {  
	        	group.onRefesh();
	        	
	        }  
	          
	    } 
}
