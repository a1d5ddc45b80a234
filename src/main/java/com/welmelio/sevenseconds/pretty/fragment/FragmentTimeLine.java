/*
 * Shows the signed-in user's profile header (avatar, background, slogan, details read from
 * UserCache) above a paged feed fetched from the "xiuxiu/square/" endpoint. The feed lives in the
 * static dynamicList, which the TimeLineAdapter wraps, so requests only clear or append to that
 * list and then notify the adapter. Paging state is kept in cur_page and max_page: each response
 * sets the next page to request, pull-up loads it while pages remain, and pull-down resets to page
 * 1. An "action.updateUI" broadcast does the same reset and also redraws the header from the
 * cache.
 */
package com.welmelio.sevenseconds.pretty.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.SetImageActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.pretty.adapter.TimeLineAdapter;
import com.welmelio.sevenseconds.utils.LoadDialogUtil;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.weijia.model.Model_dynamic;
import com.welmelio.sevenseconds.widgets.MyListView;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的主界面
 */
@SuppressLint("NewApi")
public class FragmentTimeLine extends Fragment implements View.OnClickListener{
	
	 private RoundedImageView riv_user_head;
	 private TextView tv_user_slogn;
	 private ImageView iv_user_bg;
	 private TextView tv_user_detail;

	 
	 
	private MyListView  myListView;
	private TextView tv_without_data;
	
	private PullToRefreshScrollView scv_shopping_address;	
	/**
	 * Built over dynamicList itself, so clearing or adding to that list plus notifyDataSetChanged
	 * is how the visible rows change.
	 */
	TimeLineAdapter timeLineAdapter = null;
	
	private long userId;
	private boolean isFirst = true;
	private final int page_size = 10;
	/**
	 * Holds the page number the next request will send; each successful response overwrites it
	 * with the server's current_page plus one.
	 */
	private int cur_page = 1;
	/**
	 * Stays -1 until the first response arrives, so a pull-up before then only shows the
	 * no-more-data toast.
	 */
	private int max_page = -1;
	private String tagString = "";
	/**
	 * Static, so every instance of this fragment and its adapter share one list and its contents
	 * outlive the view.
	 */
	public static List<Model_dynamic> dynamicList =  new ArrayList<Model_dynamic>();
    
    public static final String ACTION_UPDATEUI = "action.updateUI";
    UpdateUIBroadcastReceiver broadcastReceiver;
	LoadDialogUtil load;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_timeline, null);
		IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATEUI);
        // Registers only while no receiver exists yet, so a recreated view does not register a
        // second receiver; onDestroy removes it.
        if (broadcastReceiver == null) {
            broadcastReceiver = new UpdateUIBroadcastReceiver();
            this.getActivity().registerReceiver(broadcastReceiver, filter);
        }
		load = new LoadDialogUtil(getActivity());
		this.userId = UserCache.getInstance(this.getActivity()).getUserId();
		findViews(rootView);
		setViews();
		setListeners();
		userDynamic(this.tagString, "", "");
		return rootView;
	}
	
	private void findViews(View view) {
		tv_without_data =(TextView) view.findViewById(R.id.tv_without_data);	
		scv_shopping_address = (PullToRefreshScrollView) view.findViewById(R.id.scv_shopping_address);
        myListView = (MyListView) view.findViewById(R.id.listview);
        riv_user_head = (RoundedImageView) view.findViewById(R.id.riv_user_head);
        tv_user_slogn = (TextView) view.findViewById(R.id.tv_user_slogn);
        tv_user_detail = (TextView) view.findViewById(R.id.tv_user_detail);
        iv_user_bg = (ImageView) view.findViewById(R.id.iv_user_bg);
	}

	private void setViews() {
		// The (false, true) proxy sets the labels for the bottom, pull-up loading layout only.
		scv_shopping_address.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		scv_shopping_address.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");
		scv_shopping_address.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");
		timeLineAdapter = new TimeLineAdapter(getActivity(), dynamicList);
        myListView.setAdapter(timeLineAdapter);
        tv_user_slogn.setText(UserCache.getInstance(getActivity()).getSlogan());
        tv_user_detail.setText(UserCache.getInstance(getActivity()).getUserInfo());
        UiUtil.setImage(riv_user_head,
				UserCache.getInstance(getActivity()).getAvatar_url(),
				R.drawable.ic_default_avatar);
        if (!TextUtils.isEmpty(UserCache.getInstance(getActivity())
				.getBackground_url())) {
			UiUtil.setImage(iv_user_bg, UserCache.getInstance(getActivity())
					.getBackground_url());
		}
	}

	private void setListeners() {
		riv_user_head.setOnClickListener(this);
		iv_user_bg.setOnClickListener(this);
		
		scv_shopping_address.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Restarting at page 1 and emptying the list first means the next response
				// replaces the feed rather than appending to it.
				cur_page = 1;
				if(cur_page==1){
					dynamicList.clear();
					timeLineAdapter.notifyDataSetChanged();
			    }
				userDynamic(tagString, "", "");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Example: after a response with current_page 3 and max_page 3, cur_page is 4, so
				// 3 >= 4 fails and the toast is shown instead of a request.
				if(max_page>=cur_page ){
					userDynamic(tagString, "", "");
				}else{
					ToastUtil.show(FragmentTimeLine.this.getActivity(), "暂无更多数据");
					// Posting onRefreshComplete as a message delays it until this refresh callback
					// has returned, so the pull-up indicator is closed even though no request is
					// sent.
					new Handler(){

						@Override
						public void handleMessage(Message msg) {
							
							scv_shopping_address.onRefreshComplete();
						}
						
					}.sendEmptyMessage(0);
					
				}
			}
		});
		
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		switch (v.getId()){
		    case R.id.iv_user_bg:
		    	Intent intent4 = new Intent(getActivity(), SetImageActivity.class);
		    	// The "background" extra set to 1 tells SetImageActivity to edit the background;
		    	// the avatar click starts it without this extra.
		    	intent4.putExtra("background", 1);
			 	getActivity().startActivity(intent4);
			    break;
		    case R.id.riv_user_head:
		    	getActivity().startActivity(new Intent(getActivity(), SetImageActivity.class));		  
			    break;
			    
		}
	}
	
	
	/**
	 * 修秀条件查询
	 */
   
	private void userDynamic(final String tag, String recordTime, String keyword) {
		// Only the very first request of this instance shows the blocking dialog; later refreshes
		// rely on the pull-to-refresh indicator.
		if(isFirst){
			showDialog(true);
			isFirst=false;
		}
		JSONObject params = new JSONObject();
		try {
			// Sends the page number currently held in cur_page, together with the fixed page size
			// and the city code cached for the user.
			params.put("page", this.cur_page);
			params.put("page_size", this.page_size);
			params.put("type_detail", 0);
			params.put("adcode", UserCache.getInstance(getActivity()).getCity_code());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The user's token is part of the request path, not a parameter.
		NetUtil.getInstance().sendPost(this.getActivity(), "xiuxiu/square/"+UserCache.getInstance(getActivity()).getToken(),
				params, new MyJsonHttpResponseHandler(this.getActivity()) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						showDialog(false);
						// The refresh indicator is closed through a posted message, after this
						// success callback returns.
						new Handler(){
							@Override
							public void handleMessage(Message msg) {
								scv_shopping_address.onRefreshComplete();
							}
						}.sendEmptyMessage(0);
						if(response != null){
							// cur_page still holds the page just requested here, so a page-1
							// response replaces the list and later pages append.
							if(cur_page==1){
								dynamicList.clear();
							  }
							try {
								// Example: a response with current_page 1 and max_page 3 sets
								// cur_page to 2, so the next pull-up asks for page 2.
								cur_page = response.getInt("current_page") + 1;
								max_page = response.getInt("max_page");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							String code = response.optString("code");
							// Only code "0" adds the parsed data array; on other codes the list
							// keeps whatever the page-1 clear above left.
							if ("0".equals(code)) {
								try {
									List<Model_dynamic> temp = JSON.parseArray(response.getJSONArray("data").toString(), Model_dynamic.class);
									dynamicList.addAll(temp);
									// An empty result hides the list and shows the no-data text;
									// otherwise the list is shown and the adapter notified.
									if (null!=dynamicList&&dynamicList.size()>0) {
										myListView.setVisibility(View.VISIBLE);
										tv_without_data.setVisibility(View.GONE);
										timeLineAdapter.notifyDataSetChanged();
									}else{
										myListView.setVisibility(View.GONE);
										tv_without_data.setVisibility(View.VISIBLE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
					
                    @Override
                    public void onFaile(String error) {
                    	super.onFaile(error);
                    	// On failure the paging state is left unchanged, so the same page is
                    	// requested on the next pull.
                    	showDialog(false);
                    	scv_shopping_address.onRefreshComplete();
                    }
		});
	}
	
	/**
	 *  修秀分享
	 */
	private void shareToOut() {
		// Without a cached token the share request is not sent and the login screen opens instead.
		if (UserCache.getInstance(getActivity()).getToken() != null) {
			NetUtil.getInstance().sendPost(
					this.getActivity(),
					"weihome/shareToOut/"
							+ UserCache.getInstance(getActivity()).getToken(),
					null, new MyJsonHttpResponseHandler(this.getActivity()) {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							if (response != null) {
								String code = response.optString("code");
								if ("0".equals(code)) {
									ToastUtil.show(FragmentTimeLine.this.getActivity(), "分享成功！");
								}
							}
						}
						@Override
						public void onFaile(String error) {
							super.onFaile(error);
							ToastUtil.show(FragmentTimeLine.this.getActivity(), "修改失败！");
						}
					});
		} else {
			this.startActivity(new Intent(this.getActivity(),
					Activity_login.class));
		}
	}

    private void showDialog(boolean show) {
		if(show){
			load.showLoadDialog(false);
		}else{
			load.dismissLoadDialog();
		}
	}
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels requests tied to this fragment before its views go away.
		NetUtil.getInstance().cancleAll(this);
		// Pairs with the one registration made in onCreateView.
		this.getActivity().unregisterReceiver(broadcastReceiver);
	}
	
	private class UpdateUIBroadcastReceiver extends BroadcastReceiver {  

        @Override  
        public void onReceive(Context context, Intent intent) {  
        	// Repeats the pull-down reset, then reloads the header from UserCache, which may have
        	// changed since setViews ran.
        	cur_page = 1;
			if(cur_page==1){
				dynamicList.clear();
				timeLineAdapter.notifyDataSetChanged();
		    }
			userDynamic(tagString, "", "");
			UiUtil.setImage(riv_user_head,
					UserCache.getInstance(getActivity()).getAvatar_url(),
					R.drawable.ic_default_avatar);
			if (!TextUtils.isEmpty(UserCache.getInstance(getActivity())
					.getBackground_url())) {
				UiUtil.setImage(iv_user_bg, UserCache.getInstance(getActivity())
						.getBackground_url());
			}
			// The detail text set in setViews is not refreshed here, only the slogan.
			tv_user_slogn.setText(UserCache.getInstance(getActivity()).getSlogan());
        }  
          
    } 

	
}
