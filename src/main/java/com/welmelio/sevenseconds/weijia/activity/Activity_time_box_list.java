/*
 * Shows a paged, pull-to-refresh list of received or sent time capsules, the user's own or a
 * child's when the intent carries children_id. The refresh listeners, the tab listener and the
 * fetch callback share page, max_page, type and isUp. Each request sends the current page, and a
 * successful non-empty response sets page to current_page + 1 and stores max_page. Pulling down
 * restarts at page 1, switching tabs clears the list and restarts with the new type, and pulling
 * up fetches only while max_page is at least page. Tapping an item opens the detail screen only
 * when its can_open flag is 1.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.weijia.adapter.Adapter_time_box_list;
import com.welmelio.sevenseconds.weijia.model.Model_user_capsule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时光宝盒点击收到的或发出的显示的列表 有数据的
 *
 */
public class Activity_time_box_list extends BaseActivity {
	@ViewInject(R.id.ptrlv)
	private PullToRefreshListView ptrlv;
	@ViewInject(R.id.rg)
	private RadioGroup          rg;
	@ViewInject(R.id.tv_without_data)
	private TextView            tv_without_data;
	private Adapter_time_box_list    adapter;

	private int type=1;//只显示收到的
	//page 页码 page_size 每页数量 移动端请求一律为10条
	private final int page_size=10;
	private int page=1;
	/**
	 * Stays -1 until a non-empty response, so a pull-up before any data loads never fetches.
	 */
	private int max_page=-1;
	/**
	 * Tells the callback which loading label gets the update time: the header after a pull-down,
	 * the footer after a pull-up.
	 */
	private boolean isUp=false;
	private int children_id=0;//0:查看自己的盒子 否则是其他孩子的id

	/**
	 * A single list handed to the adapter; page 1 results replace its contents and later pages are
	 * appended to it.
	 */
	List<Model_user_capsule> models=new ArrayList<>();
	@Override
	public int getLayout() {
		return R.layout.activity_time_box_list;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		tb_ib_right.setImageResource(R.drawable.ic_write);
		tb_ib_right.setVisibility(View.VISIBLE);
		ptrlv.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		ptrlv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");
		ptrlv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");
		tb_tv.setText("时光宝盒");

		children_id=getIntent().getIntExtra("children_id", 0);

		adapter=new Adapter_time_box_list(this);
		ptrlv.setAdapter(adapter);
		
		getUserCapsuleList();
	}
	@SuppressLint("HandlerLeak")
	@Override
	public void setListeners(Bundle savedInstanceState) {
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			//下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isUp=false;
				page=1;
				getUserCapsuleList();
				
			}

			//上拉加载更多
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isUp=true;
				// Example: once page 2 loads with current_page 2 and max_page 3, page is 3, so one
				// more pull-up fetches; after page 3 loads, page is 4 and the next pull-up only
				// shows the toast.
				if(max_page>=page){
					getUserCapsuleList();
				}else{
					showToast("暂无更多数据");
					// onRefreshComplete is posted through a Handler, not called directly, so it
					// runs on a later pass of the main looper after this listener has returned.
					new Handler(){
						@Override
						public void handleMessage(Message msg) {
							ptrlv.onRefreshComplete();
						};
					}.sendEmptyMessage(0);
				}
				
			}
		});

		//收到的
		//发出的
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId){
					case R.id.rb0:
						// Clearing first takes the other tab's items off screen while the new
						// request runs; isUp keeps its last value.
						models.clear();
						adapter.notifyDataSetChanged();

						type=1;
						page=1;
						getUserCapsuleList();
						break;
					case R.id.rb1:
						models.clear();
						adapter.notifyDataSetChanged();

						type=2;
						page=1;
						getUserCapsuleList();
						break;
				}
			}
		});
		ptrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (models!=null) {
					// position - 1 skips the header row that PullToRefreshListView adds to its
					// list, so the first item arrives as position 1.
					if (models.get(position-1).getCan_open() == 1) {
						// The current type is passed so the detail request uses the same received
						// or sent kind as the tab.
						startActivity(new Intent(Activity_time_box_list.this, Activity_time_box_detail.class).putExtra("id", models.get(position - 1).getId()).putExtra("type", type));
					} else {
						showToast("时间还没到，不能打开！");
					}
				}
			}
		});
	}

	@OnClick({R.id.tb_ib_right})
	private void myOnClick(View view) {
		switch (view.getId()) {
		case R.id.tb_ib_right:
			startActivity(new Intent(Activity_time_box_list.this, SendTimeBoxActivity.class));
			break;
		}
	}

	/**
	 * 获取时光宝盒列表
	 */
	private void getUserCapsuleList() {
		showLoadDialog();
		// A request is built only when a token is cached; page, size and children_id go in the
		// JSON body, while token and type are path segments.
		if (UserCache.getInstance(this).getToken() != null) {
			JSONObject params=new JSONObject();
			try {
				params.put("children_id", children_id);
				params.put("page", page);
				params.put("page_size", page_size);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			NetUtil.getInstance().sendPost(this, "capsule/getUserCapsuleList/" + UserCache.getInstance(this).getToken() + "/" + type, params, new MyJsonHttpResponseHandler(this) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					dismissLoadDialog();
					ptrlv.onRefreshComplete();
					if (response != null && response.optString("code").equals("0")) {
						//列表刷新：为了解决下拉时最近更新，上啦时更新，防止更新所示刷新
						if (!isUp) {
							ptrlv.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
						} else {
							ptrlv.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
						}

						JSONArray jsonArray = response.optJSONArray("data");
						if (jsonArray!=null){
							List<Model_user_capsule> temps= JSON.parseArray(jsonArray.toString(), Model_user_capsule.class);
							//防止第一页数据重复 所以清除之前的数据
							if(page==1){
								models.clear();
							}
							models.addAll(temps);
							// models is never null here, so only the size decides. An empty later
							// page leaves the earlier items, so the empty text appears only when
							// page 1 comes back empty.
							if (models!=null && models.size()>0) {
								ptrlv.setVisibility(View.VISIBLE);
								tv_without_data.setVisibility(View.GONE);
								// Paging follows the server's current_page, not the page that was
								// sent; a missing value reads as 0, which sets page to 1.
								page=response.optInt("current_page") + 1;
								max_page=response.optInt("max_page");
								adapter.setData(models);
								adapter.setType(type);
								adapter.notifyDataSetChanged();
							}else{
								ptrlv.setVisibility(View.GONE);
								tv_without_data.setVisibility(View.VISIBLE);
								if(type==1){
									tv_without_data.setText("您暂时还没收到过时光宝盒！");
								}else{
									tv_without_data.setText("亲朋好友们都在等着你给的惊喜~~能穿梭时空的祝福宝盒，快来发一个吧！");
								}
							}
						}else {
							ptrlv.setVisibility(View.GONE);
							tv_without_data.setVisibility(View.VISIBLE);
							if(type==1){
								tv_without_data.setText("您暂时还没收到过时光宝盒！");
							}else{
								tv_without_data.setText("亲朋好友们都在等着你给的惊喜~~能穿梭时空的祝福宝盒，快来发一个吧！");
							}
						}
					}
				}

				@Override
				public void onFaile(String error) {
					super.onFaile(error);
					dismissLoadDialog();
					// Ending the refresh here too lets a failed pull close its header or footer.
					ptrlv.onRefreshComplete();
				}
			});
		}
	}

}
