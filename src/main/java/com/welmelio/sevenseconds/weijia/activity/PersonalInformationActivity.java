/*
 * Shows one user's profile page: header details, a follow toggle, tag filters and a paged list of
 * posts, with search and share popups. getData reads the target user id from the launching intent,
 * then fires the profile, tag-list and first post-page requests. Each response fills views and
 * fields such as visitor, is_attention and the share strings, which later clicks read. The post
 * list is driven by shared paging state (cur_page, max_page) and filter state (tagString,
 * recordTime, keyword). Pull-to-refresh, tag taps and the search popup all reset or advance that
 * state and then call userDynamic.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.common.UmengShareUtils;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.me.activity.AttentionListActivity;
import com.welmelio.sevenseconds.me.activity.ChatActivity;
import com.welmelio.sevenseconds.me.activity.MyFansActivity;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.utils.InputMethodUtil;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;
import com.welmelio.sevenseconds.weijia.adapter.Adapter_label;
import com.welmelio.sevenseconds.weijia.adapter.MicrohomeAdapter;
import com.welmelio.sevenseconds.weijia.model.Model_TagList;
import com.welmelio.sevenseconds.weijia.model.Model_dynamic;
import com.welmelio.sevenseconds.widgets.HorizontalListView;
import com.welmelio.sevenseconds.widgets.MyListView;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformationActivity extends BaseActivity implements OnClickListener{
	//----------绑定的控件--------
	@ViewInject(R.id.scv_shopping_address) private PullToRefreshScrollView scv_shopping_address;
	/**
	 * Header bar inside the layout; getData hides it for this screen.
	 */
	@ViewInject(R.id.rlyt_top) private RelativeLayout rlyt_top;
	/**
	 * Bottom bar holding the follow and message actions; personIndex shows it only when the
	 * response's visitor value is non-zero.
	 */
	@ViewInject(R.id.llyt_bottom) private RelativeLayout llyt_bottom;
	@ViewInject(R.id.view01) private View view01;
	@ViewInject(R.id.listview) private MyListView listview;
	@ViewInject(R.id.tv_attention01) private TextView tv_attention01;
	private ImageView iv_sideslip_menu,iv_search,iv_menu;
	private RoundedImageView iv_photo;
	private TextView tv_name,tv_describle,tv_location,tv_time,tv_nickname,tv_degree,tv_attention,tv_attention_count,tv_fans_count;
	@ViewInject(R.id.tv_level) private TextView tv_level;
	@ViewInject(R.id.iv_sex) private ImageView iv_sex;
	@ViewInject(R.id.tv_without_data) private TextView tv_without_data;
	private LinearLayout llyt_family_information,llyt_family_time;
	private HorizontalListView hlv;
	//------------我的时光-----------
	private final int page_size = 10;
	/**
	 * Page number sent by the next userDynamic call. Filter changes reset it to 1, and each
	 * successful response sets it to the server's current_page plus one.
	 */
	private int cur_page = 1;
	//-----------List<Model_dynamic>---------
	private final int page_size_show = 10;
	private int cur_page_show = 1;              
	/**
	 * Total page count from the last post-list response, -1 until the first one arrives. Pull-up
	 * loads only while max_page >= cur_page.
	 */
	private int max_page = -1;                  //总页数
	private boolean isUp = false;               //判断上拉下拉
	private int max_page_show = -1;
	private boolean isUp_show = false;
	MicrohomeAdapter microhomeAdapter = null;
	/**
	 * Backing list handed to microhomeAdapter, which holds a reference to it. It is cleared and
	 * appended in place, so every change must be followed by notifyDataSetChanged for the list to
	 * redraw.
	 */
	List<Model_dynamic> dynamicList = new ArrayList<Model_dynamic>();
	
	/**
	 * Tag models from getTagList; only their names are copied into tag.
	 */
	private List<Model_TagList> tagList = new ArrayList<Model_TagList>();
	/**
	 * Labels shown in the horizontal tag strip. Index 0 is always the "全部" entry, and index i > 0
	 * is the name of tagList entry i - 1.
	 */
	private List<String> tag = new ArrayList<String>();
	/**
	 * Tag filter sent with each post request; "" stands for the "全部" entry, meaning no tag filter.
	 */
	private String tagString = "";
	
	//--------搜索--------
	private WheelView searchYear, searchMonth;
	public PopupWindow mSearchPop;
	private View searchView;
	/**
	 * Initial wheel position for the search picker. mMonth is treated as zero-based, so 11 selects
	 * December (wheel index 11).
	 */
	private int mYear = 2015;
	private int mMonth = 11;
	private int mDay = 1;
	
	//------跳入个人信息界面都需要传入的参数---------
	private long userId;
	//----------家庭信息-------
	private Long home_id;
	/**
	 * Filled by personIndex; all three stay 0 until it succeeds. visitor == 0 is treated as
	 * viewing one's own page, and is_attention 0/1 is the unfollowed/followed state that the
	 * follow button toggles.
	 */
	private int home_identity,visitor,is_attention;
	
	private Adapter_label adapter_label;
	/**
	 * Month filter, either "" or "yyyy-MM" as built by scrollListenerSearch.
	 */
	private String recordTime = "";
	private String keyword = "";
	
	/**
	 * Profile fields kept for copying and sharing; home_url is read from the response's "user_url"
	 * key.
	 */
	private String home_url = "",home_icon = "",nick_name = "",slogan = "";
	/**
	 * Makes userDynamic show the loading dialog only on its first call, not on later refreshes or
	 * pages.
	 */
	private boolean isFirst = true;
	/**
	 * 二级分享界面
	 */
	public SelectPicPopupWindow mSharePop;
	private View shareView;
	
	@Override
	public int getLayout() {
		return R.layout.activity_personal;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		// tb_btn_right becomes the share button and tb_ib_right01 the search button; myOnClick
		// dispatches on these ids.
		tb_btn_right.setVisibility(View.VISIBLE);
		tb_ib_right01.setVisibility(View.VISIBLE);
		tb_btn_right.setBackgroundResource(R.drawable.ic_microhome_share);
		tb_ib_right01.setBackgroundResource(R.drawable.ic_microhome_search);
		
		llyt_family_information = (LinearLayout) findViewById(R.id.llyt_family_information);
		llyt_family_time = (LinearLayout) findViewById(R.id.llyt_family_time);
		
		iv_sideslip_menu = (ImageView) findViewById(R.id.iv_sideslip_menu);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_menu = (ImageView) findViewById(R.id.iv_menu);
		iv_photo = (RoundedImageView) findViewById(R.id.iv_photo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_describle = (TextView) findViewById(R.id.tv_describle);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_degree = (TextView) findViewById(R.id.tv_degree);
		tv_attention = (TextView) findViewById(R.id.tv_attention);
		tv_attention_count = (TextView) findViewById(R.id.tv_attention_count);
		tv_fans_count = (TextView) findViewById(R.id.tv_fans_count);
		hlv = (HorizontalListView) findViewById(R.id.hlv);
		listview = (MyListView) findViewById(R.id.listview);
		
		/**
		 * 搜索界面
		 */
		searchView = LayoutInflater.from(PersonalInformationActivity.this).inflate(R.layout.microhome_search, null);
        // The search popup is built once here and reused. getDataPick re-fills its year and month
        // wheels each time it is shown.
        mSearchPop = new PopupWindow(searchView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        et_search = (EditText) searchView.findViewById(R.id.et_search);
        searchView.findViewById(R.id.iv_pop_search).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A search restarts from page 1 with the typed keyword. It keeps the current tag
				// and whatever recordTime the wheels last produced.
				dynamicList.clear();
				microhomeAdapter.notifyDataSetChanged();
				cur_page = 1;
				keyword = et_search.getText().toString().trim();
				userDynamic(tagString,recordTime,keyword);
				mSearchPop.dismiss();
			}
		});
        // Focusable so the EditText inside the popup can receive keyboard input.
        mSearchPop.setFocusable(true);
        mSearchPop.setOutsideTouchable(false);
        mSearchPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mSearchPop.setOnDismissListener(new OnDismissListener() {  
            @Override  
            public void onDismiss() {  
            	 
           } 
        
        });
        // Returning false lets every touch continue to the popup's normal handling.
        mSearchPop.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // ARGB colour with alpha 0x55, a translucent white behind the search popup; the share
        // popup below uses translucent black.
        ColorDrawable dw = new ColorDrawable(0x55FFFFFF); 
        mSearchPop.setBackgroundDrawable(dw);
	    /**
	     * 分享菜单
	     */
        shareView = LayoutInflater.from(this).inflate(R.layout.activity_share, null);
		// Share sheet: three rows are hidden, and the remaining rows send their clicks to this
		// activity's onClick.
		mSharePop = new SelectPicPopupWindow(this,shareView);
		ColorDrawable dw1 = new ColorDrawable(0x55000000);
		mSharePop.setBackgroundDrawable(dw1);
		shareView.findViewById(R.id.tv_update).setVisibility(View.GONE);
		shareView.findViewById(R.id.tv_collect).setVisibility(View.GONE);
		shareView.findViewById(R.id.tv_copy).setOnClickListener(this);
		shareView.findViewById(R.id.tv_add).setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_microhome).setVisibility(View.GONE);
		shareView.findViewById(R.id.rlyt_share_sina).setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_wechat).setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_pengyouquan).setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_QQ).setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_Q_ZONE).setOnClickListener(this);
		shareView.findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void getData(Bundle savedInstanceState) {
		// Target user id, defaulting to 0 when absent. Every request URL below appends it after
		// the login token.
		userId = getIntent().getLongExtra("userId", 0);
		rlyt_top.setVisibility(View.GONE);
		scv_shopping_address.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		scv_shopping_address.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");
		scv_shopping_address.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");
		microhomeAdapter = new MicrohomeAdapter(PersonalInformationActivity.this, dynamicList,"PersonalInformationActivity");
		listview.setAdapter(microhomeAdapter);
		personIndex();
		// The tag strip is requested only when a token is cached; otherwise the login screen is
		// opened. The profile and post requests are still sent either way.
		if(UserCache.getInstance(this).getToken() != null)
			getTagList(2, userId);
		else
			startActivity(new Intent(PersonalInformationActivity.this, Activity_login.class));
		userDynamic(tagString,"","");
	}

	@Override
	public void setListeners(Bundle savedInstanceState) {
		super.setListeners(savedInstanceState);
		scv_shopping_address.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				isUp_show = false;
				// Pull-down keeps the selected tag but drops the month and keyword filters. The
				// list itself is cleared when the page-1 response arrives, because cur_page is 1
				// at that point.
				cur_page = 1;
				recordTime = "";
				keyword = "";
				userDynamic(tagString,"","");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				isUp = true;
				// Example: after page 1 of 3 loads, cur_page is 2 and max_page is 3, so pages 2
				// and 3 can still be pulled. After page 3, cur_page is 4 and the toast appears
				// instead.
				if (max_page >= cur_page)
					userDynamic(tagString, recordTime, keyword);
				else {
					showToast("暂无更多数据");
					// onRefreshComplete is posted through a Handler rather than called directly,
					// which defers it until this refresh callback has returned.
					new Handler() {
						public void handleMessage(Message msg) {
							scv_shopping_address.onRefreshComplete();
						};
					}.sendEmptyMessage(0);
				}
			}
		});
		
		hlv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter_label.setSelected(position);
				adapter_label.notifyDataSetChanged();
				// Position 0 is the "全部" entry and maps to an empty tag; other positions use the
				// label at the same index in tag.
				tagString = position == 0 ? "" : tag.get(position);
				cur_page = 1;
				recordTime = "";
				keyword = "";
				dynamicList.clear();
				microhomeAdapter.notifyDataSetChanged();
				if (position == 0) {
					userDynamic("", "", "");
				} else {
					userDynamic(tagString, "", "");
				}
			}
		});
		
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's position indexes dynamicList directly, and the post id is
				// passed to DetailsActivity as "id".
				Long id2 = dynamicList.get(position).getId();
				startActivity(new Intent(PersonalInformationActivity.this, DetailsActivity.class).putExtra("id", id2));
			}
		});
	}
	
	@OnClick({R.id.iv_photo,R.id.rlyt_attention01,R.id.rlyt_fans,R.id.rlyt_attention,R.id.rlyt_send_message,
		R.id.tb_btn_right,R.id.tb_ib_right01})
	void myOnClick(View v) {
		// The ids listed in the @OnClick annotation are routed here; the share-sheet rows go to
		// onClick instead.
		switch(v.getId()) {
		case R.id.tb_ib_right01:
			InputMethodUtil.closeInputMethod(PersonalInformationActivity.this);
			mSearchPop.showAtLocation(iv_search, Gravity.RIGHT|Gravity.TOP, 0, 0);
			getDataPick(1);
			break;
		case R.id.tb_btn_right:
			InputMethodUtil.closeInputMethod(PersonalInformationActivity.this);
			mSharePop.showAtLocation(iv_menu, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_photo:
			// Own page (visitor 0) opens the editor. A visitor also gets the editor when
			// home_identity is 3 and the cached home id equals this page's home_id; all other
			// visitors get the read-only DataActivity.
			if(visitor == 0){
				startActivity(new Intent(PersonalInformationActivity.this, UpdatePersonalInformationActivity.class).putExtra("userId", userId));
			}else{
				Long home_id2 = (long)UserCache.getInstance(PersonalInformationActivity.this).getHome_id();
				// Long.equals is false while home_id is still null, before personIndex has
				// succeeded, so that case falls through to DataActivity.
				if(home_identity == 3 && home_id2.equals(home_id)){
					startActivity(new Intent(PersonalInformationActivity.this, UpdatePersonalInformationActivity.class).putExtra("userId", userId));
				}else{
					startActivity(new Intent(PersonalInformationActivity.this, DataActivity.class).putExtra("userId", userId));
				}
			}
			break;
		case R.id.rlyt_attention01:
			Intent intent2 = new Intent(PersonalInformationActivity.this, AttentionListActivity.class);
			intent2.putExtra("fromActivity", "PersonalInformationActivity");
			// Own page lists the cached user's follows; otherwise the list is for the viewed user.
			if (visitor == 0){
				Long userId2 = (long)UserCache.getInstance(PersonalInformationActivity.this).getUserId();
				intent2.putExtra("userId", userId2);
				startActivity(intent2);
			}else {
				intent2.putExtra("userId", userId);
				startActivity(intent2);
			}
			break;
		case R.id.rlyt_fans:
			Intent intentFans = new Intent(this,MyFansActivity.class);
			intentFans.putExtra("fromActivity", "PersonalInformationActivity");
			if (visitor == 0){
				Long userId2 = (long)UserCache.getInstance(PersonalInformationActivity.this).getUserId();
				intentFans.putExtra("userId", userId2);
			}else{
				intentFans.putExtra("userId", userId);
				// Only the visitor case passes the extra "visitor" flag to the fans screen.
				intentFans.putExtra("visitor", 1);
			}
			startActivity(intentFans);
			break;
		case R.id.rlyt_attention:
			// The request chosen depends on is_attention, which is updated only when that request
			// succeeds. A failed call therefore leaves the next tap trying the same action again.
			if(is_attention == 0){
				attentionUser();
			}else{
				unAttentionUser();
			}
			break;
		case R.id.rlyt_send_message:
			Intent intent = new Intent(PersonalInformationActivity.this,ChatActivity.class);
			intent.putExtra("fromId", userId);
			intent.putExtra("userName", nick_name);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 个人主页信息
	 */
	private void personIndex(){
		// Token and target user id go in the URL path, with no body. A response counts as
		// successful only when "code" is the string "0".
		NetUtil.getInstance().sendPost(this, "weihome/personIndex/" + UserCache.getInstance(this).getToken() + "/" + userId, null, new MyJsonHttpResponseHandler(this){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response != null){
					String code = response.optString("code");
					if ("0".equals(code)) {
						JSONObject data = response.optJSONObject("data");
						
						is_attention = data.optInt("is_attention");
						// The label text mirrors is_attention, and attentionUser and
						// unAttentionUser keep both in step afterwards.
						if(is_attention == 0){
							tv_attention01.setText("未关注");
						}else{
							tv_attention01.setText("已关注");
						}
						// 家庭信息
						home_identity = data.optInt("home_identity"); //家庭身份
						home_id = data.optLong("home_id");
						home_url = data.optString("user_url");
						nick_name = data.optString("name");
						tv_name.setText(nick_name);
						slogan = data.optString("slogan");
						// An empty slogan falls back to a fixed placeholder on screen. The slogan
						// field itself stays empty, and that empty value is what sharing sends.
						if(slogan != null && !"".equals(slogan)){
							tv_describle.setText(slogan);
						}else{
							tv_describle.setText("留住家庭最美时光");
						}
						
						//颜值等级
						int level = data.optInt("glamour_level");
						// Level bands pick the badge: 0–10, 11–20, 21–30 and 31–47 map to
						// ic_level01 to ic_level04. For example, 25 gets ic_level03. A level
						// outside 0–47 keeps the layout's background, and only the text changes.
						if(level >= 0 && level <11 ){
							tv_level.setBackgroundResource(R.drawable.ic_level01);
						}else if(level >=11 && level <21 ){
							tv_level.setBackgroundResource(R.drawable.ic_level02);
						}else if(level >=21 && level <31 ){
							tv_level.setBackgroundResource(R.drawable.ic_level03);
						}else if(level >=31 && level <48 ){
							tv_level.setBackgroundResource(R.drawable.ic_level04);
						}
						tv_level.setText("Lv"+ level);
						
						tv_degree.setText(data.optLong("praise_count") + "");
						tv_nickname.setText("我的时光");
						tv_attention_count.setText(data.optInt("attention_num") + "");
						tv_fans_count.setText(data.optInt("fans_num") + "");
						home_icon = data.optString("icon");
						// An empty icon URL skips loading, leaving the image view's default
						// picture.
						if(!"".equals(home_icon)){
							ImageManager.getInstance().show(iv_photo, home_icon);
						}
						String gender = data.optString("gender");
						if("F".equals(gender)){
							iv_sex.setImageResource(R.drawable.ic_woman);
						}else{
							iv_sex.setImageResource(R.drawable.ic_man);
						}
						//个人和家人,通过 visitor
						visitor = data.optInt("visitor");
						if(visitor == 0){
							llyt_bottom.setVisibility(View.GONE);
							view01.setVisibility(View.GONE);
						}else{
							llyt_bottom.setVisibility(View.VISIBLE);
							view01.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			@Override
			public void onFaile(String error) {
				super.onFaile(error);
			}
		});
	}
	
	/**
	 * 我的时光列表
	 */
	private void userDynamic(String tagString, String recordTime, String keyword){
		// Reads and clears isFirst, so the loading dialog appears on the first list load only.
		if(isFirst){
			showLoadDialog();
			isFirst = false;
		}
		
		// The filter arguments arrive as parameters, but the page number and page size come from
		// the cur_page field and the page_size constant (10).
		JSONObject params = new JSONObject();
		try {
			params.put("page", cur_page);
			params.put("page_size", page_size);
			params.put("tag", tagString);
			params.put("keyword", keyword);
			params.put("recordTime", recordTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		NetUtil.getInstance().sendPost(this, "weihome/userDynamic/" + UserCache.getInstance(this).getToken() + "/" + userId, params, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissLoadDialog();
				// Refresh completion is posted through a Handler, while the failure path below
				// calls onRefreshComplete directly.
				new Handler() {
					public void handleMessage(Message msg) {
						scv_shopping_address.onRefreshComplete();
					};
				}.sendEmptyMessage(0);
				if (response != null) {
					// cur_page is read here before it is overwritten below, so a page-1 response
					// replaces the list and any later page appends to it.
					if (cur_page == 1) {
						dynamicList.clear();
						microhomeAdapter.notifyDataSetChanged();
					}
					try {
						// Paging advances from the server's fields even when "code" is not "0", as
						// long as both keys are present. If either key is missing, getInt throws,
						// and cur_page or max_page keeps its old value.
						cur_page = response.getInt("current_page") + 1;
						max_page = response.getInt("max_page");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					String code = response.optString("code");
					if ("0".equals(code)) {
						try {
							List<Model_dynamic> temp = JSON.parseArray(response.getJSONArray("data").toString(),
									Model_dynamic.class);
							// Rows are appended. The empty-state text is shown only when the whole
							// accumulated list is empty, not merely this page.
							dynamicList.addAll(temp);
							if (dynamicList != null && dynamicList.size() > 0) {
								listview.setVisibility(View.VISIBLE);
								tv_without_data.setVisibility(View.GONE);
								microhomeAdapter.notifyDataSetChanged();
							} else {
								listview.setVisibility(View.GONE);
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
				dismissLoadDialog();
				// Failure ends the spinner and refresh and leaves the list, cur_page and max_page
				// as they were.
				scv_shopping_address.onRefreshComplete();
			}

		});
	}
	
	/**
	 * Follows the viewed user. On success it sets is_attention to 1 and updates the label, so the
	 * next tap on the follow area unfollows.
	 */
	private void attentionUser(){
		showLoadDialog();
		NetUtil.getInstance().sendPost(this, "weihome/attentionUser/" + UserCache.getInstance(this).getToken() + "/" + userId,null, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissLoadDialog();
				if (response != null){
					String code = response.optString("code");
					if("0".equals(code)){
						showToast("关注成功！");
						tv_attention01.setText("已关注");
						is_attention = 1;
					}else{
						showToast("关注失败！");
					}
				 }
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dismissLoadDialog();
			}

		});
	}
	
	/**
	 * Mirror of attentionUser: on success it sets is_attention to 0 and restores the "未关注" label.
	 */
	private void unAttentionUser(){
		showLoadDialog();
		NetUtil.getInstance().sendPost(this, "weihome/unAttentionUser/" + UserCache.getInstance(this).getToken() + "/" + userId,null, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissLoadDialog();
				if (response != null){
					String code = response.optString("code");
					if("0".equals(code)){
						showToast("取消关注成功！");
						tv_attention01.setText("未关注");
						is_attention = 0;
					}else{
						showToast("取消关注失败！");
					}
				 }
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dismissLoadDialog();
			}

		});
	}
	
	/**
	 * 获取标签列表
	 */
	private void getTagList(int type,Long home_id){
		
		// URL path is token, type, then the id argument; getData passes type 2 and the viewed
		// user's id.
		NetUtil.getInstance().sendPost(this, "weihome/getTagList/" + UserCache.getInstance(this).getToken() + "/" + type + "/" + home_id,null, new MyJsonHttpResponseHandler(this) {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response != null){
					if(response.optString("code").equals("0")){
						JSONArray jsonArray = response.optJSONArray("data");
						tagList = JSON.parseArray(jsonArray.toString(), Model_TagList.class);
						
						// "全部" is always added first so that strip positions match tag indexes,
						// with position 0 meaning no tag. The list is then appended to rather than
						// replaced.
						tag.add("全部");
						if(tagList != null){
							for(int i = 0; i < tagList.size(); i++){
								tag.add(tagList.get(i).getName());
							}
						}
						// A fresh adapter is built on each success. adapter_label stays null until
						// then, while the strip's click handler dereferences it.
						adapter_label = new Adapter_label(PersonalInformationActivity.this);
						adapter_label.setData(tag);
						hlv.setAdapter(adapter_label);
					
					}
				 }
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
			}

		});
	}
	
	/**
	 * One listener instance is registered on both the year and month wheels, so finishing a scroll
	 * on either rebuilds recordTime from both wheels' current items.
	 */
	OnWheelScrollListener scrollListenerSearch = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			int n_year = searchYear.getCurrentItem() + 1950;// 年
			int n_month = searchMonth.getCurrentItem() + 1;// 月
			// Wheel indexes map back to values by offset. Year index 66 gives 2016 and month index
			// 2 gives 3, so recordTime becomes "2016-03"; months below 10 are zero-padded.
			// recordTime is set only when a scroll finishes (pull-down and tag taps reset it to ""),
			// so a search made without scrolling reuses the last value, which starts as "".
			recordTime = (searchYear.getCurrentItem() + 1950) + "-"
					+ (searchMonth.getCurrentItem() + 1 < 10 ? "0" + (searchMonth.getCurrentItem() + 1) : (searchMonth.getCurrentItem() + 1));
		}
	};
	
	/**
	 * Configures the popup's year and month wheels and positions them on mYear/mMonth. It runs
	 * every time the search popup is opened.
	 */
	private View getDataPick(int type) {
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curYear = mYear;
		int curMonth = mMonth + 1;
		searchYear = (WheelView) searchView.findViewById(R.id.year);
		// Year wheel covers 1950 through ten years past the current year; item index is year minus
		// 1950, the same offset scrollListenerSearch adds back.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1950, norYear + 10);
		numericWheelAdapter1.setLabel("年");
		searchYear.setViewAdapter(numericWheelAdapter1);
		searchYear.setCyclic(true);
		searchYear.addScrollingListener(scrollListenerSearch);
		
		
		searchMonth = (WheelView) searchView.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		searchMonth.setViewAdapter(numericWheelAdapter2);
		searchMonth.setCyclic(true);
		searchMonth.addScrollingListener(scrollListenerSearch);
		

		searchYear.setVisibleItems(7);
		searchMonth.setVisibleItems(7);
		
		// With the defaults, 2015 becomes index 65 and curMonth 12 becomes index 11. These
		// positions do not change recordTime until a scroll finishes.
		searchYear.setCurrentItem(curYear - 1950);
		searchMonth.setCurrentItem(curMonth - 1);
		return searchView;
	}
	
	private WheelView day, year, month, hour, min;
	/**
	 * Sets the day wheel to run from 1 up to getDay(arg1, arg2), labelled "日" and zero-padded by
	 * the "%02d" format.
	 */
	private void initDay(int arg1, int arg2) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * Month length for a 1-based month. For example, getDay(2015, 4) falls to the default of 30
	 * and getDay(2015, 12) gives 31.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		// February's leap flag is set purely by year % 4 == 0, so getDay(2016, 2) returns 29 and
		// getDay(2015, 2) returns 28.
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}
	
	/**
	 * Handles clicks from the share-sheet rows that initViews wired to this activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_copy:
			// 得到剪贴板管理器
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the profile URL from the last personIndex response, which is "" before it
			// succeeds. The share popup stays open after copying.
			cmb.setText(home_url);
			showToast("复制成功！");
			break;
		case R.id.tv_add:
			mSharePop.dismiss();
			break;
		case R.id.tv_cancel:
			mSharePop.dismiss();
			break;
		case R.id.rlyt_share_sina:
		case R.id.rlyt_share_wechat:
		case R.id.rlyt_share_pengyouquan:
		case R.id.rlyt_share_QQ:
		case R.id.rlyt_share_Q_ZONE:
			mSharePop.dismiss();
			// The clicked row's id is passed along with the profile fields, and
			// UmengShareUtils.share uses it to tell the five platforms apart.
			UmengShareUtils.share(this, v.getId(), nick_name, slogan, home_icon, home_url);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Every request in this activity is sent with this activity as its context, and that same
		// context is what is passed to cancleAll here.
		NetUtil.getInstance().cancleAll(this);
	}

}
