/*
 * Builds the "活动消息" screen by handing a pull-to-refresh list, MineMessageManager,
 * MessageActivityAdapter and a loading helper to ListGroupPresenter. The presenter's config is of
 * the ACTIVITY_MESSAGE type, and the presenter's root view becomes the page content.
 */
package com.welmelio.sevenseconds.me.activity;

import android.view.View;

import com.group.GroupConfig;
import com.group.ListGroupPresenter;
import com.group.listview.PullToRefreshListViewImpl;
import com.group.loading.BaseLoadingPageHelp;
import com.welmelio.sevenseconds.BaseContentActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.me.adapter.MessageActivityAdapter;
import com.welmelio.sevenseconds.me.manager.MineMessageManager;
import com.welmelio.sevenseconds.me.model.MessageItem;

public class MineMessageActivity extends BaseContentActivity{
    
    public View getContentView(){
    	tb_tv.setText("活动消息");
    	
    	PullToRefreshListViewImpl<MessageItem> listView = new PullToRefreshListViewImpl<MessageItem>(true,true);
    	MineMessageManager  messageManager = new MineMessageManager();
    	MessageActivityAdapter messageAdapter = new MessageActivityAdapter(this);
    	BaseLoadingPageHelp loadingHelp = new BaseLoadingPageHelp();
    	// The group type tells ListGroupPresenter which kind of list this is; the presenter ties
    	// the list view, manager, adapter and loading helper together.
    	GroupConfig config = GroupConfig.create(GroupConfig.GroupType.ACTIVITY_MESSAGE);
    	ListGroupPresenter<MessageItem> group = ListGroupPresenter.<MessageItem>create(this, listView, messageManager, messageAdapter,loadingHelp,config);
    	View view = group.getRootView();
    	// The presenter's root view gets the bg_found background before it is returned as the
    	// content.
    	view.setBackgroundResource(R.color.bg_found);
    	return view;
    }
    
}
