/*
 * Shows a micro home's profile for the home whose id arrives in the launching intent. The header
 * comes from homeIndex, a paged timeline from homeDynamic, and the family details and member grid
 * from homeData; getTagList fills the tag strip. The timeline requests share mutable state:
 * cur_page, max_page, tagString, recordTime, keyword and dynamicList. Pull-down, tag clicks and
 * the search popup reset that state in different ways before requesting again. Follow and unfollow
 * toggle is_attention, which decides the next action of the follow button. The share popup copies
 * home_url or hands the header data to UmengShareUtils.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;
import com.welmelio.sevenseconds.common.UmengShareUtils;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.me.activity.AttentionListActivity;
import com.welmelio.sevenseconds.me.activity.MyFansActivity;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.utils.InputMethodUtil;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;
import com.welmelio.sevenseconds.weijia.adapter.Adapter_family_information_member;
import com.welmelio.sevenseconds.weijia.adapter.Adapter_label;
import com.welmelio.sevenseconds.weijia.adapter.MicrohomeAdapter;
import com.welmelio.sevenseconds.weijia.model.Model_TagList;
import com.welmelio.sevenseconds.weijia.model.Model_dynamic;
import com.welmelio.sevenseconds.weijia.model.Model_family_information_member;
import com.welmelio.sevenseconds.widgets.HorizontalListView;
import com.welmelio.sevenseconds.widgets.MyGridView;
import com.welmelio.sevenseconds.widgets.MyListView;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * 微家信息
 */
public class MicroHomeInformationActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;
	// 排行昵称姓名
	private TextView tv_charm_name;
	// tag标签
	private HorizontalListView hlv;
	@ViewInject(R.id.listview)
	private MyListView listview;

	// 底部搜索和侧滑标签
	@ViewInject(R.id.rlyt_top)
	private RelativeLayout rlyt_top;
	private ImageView iv_sideslip_menu, iv_search, iv_menu;
	
	// 头像、昵称、描述、地址、关注
	@ViewInject(R.id.llyt_bottom)
	private RelativeLayout llyt_bottom;
	private RoundedImageView iv_photo;
	private TextView tv_name, tv_describle, tv_location, tv_time, tv_nickname,
			tv_degree, tv_attention, tv_attention_count, tv_fans_count;
	// 底部
	@ViewInject(R.id.rlyt_attention)
	private RelativeLayout rlyt_attention;
	@ViewInject(R.id.scv_shopping_address)
	private PullToRefreshScrollView  scv_shopping_address;  
	private LinearLayout llyt_family_information, llyt_family_time;
	private TextView tv_wedding_anniversary, tv_family_build_time,
			tv_microhome_build_time, tv_checkin_microhome_time;
	private RadioGroup rg;
	private TextView tv_family_house_number, tv_charisma,
			tv_wealth_level, tv_city, tv_sign;
	@ViewInject(R.id.tv_level)
	private TextView tv_level;
	private PullToRefreshScrollView scv;
	private EditText et_family_signed, et_family_title;
	private RelativeLayout rlyt_city, rlyt_sign, rlyt_wedding_anniversary;

	// 分享界面
	private View shareView;
	public SelectPicPopupWindow mSharePop;

	// 搜索界面
	private View searchView;
	public PopupWindow mSearchPop;

	// 底部关注
	@ViewInject(R.id.tv_attention01)
	private TextView tv_attention01;
	@ViewInject(R.id.view01)
	private View view01;
	
	// 时光轴标题下划线
	@ViewInject(R.id.view_home_time)
	private View view_home_time;
	@ViewInject(R.id.view_home_data)
	private View view_home_data;
	@ViewInject(R.id.tv_without_data)
	private View tv_without_data;

	// selectPop控件定义
	private WheelView searchYear;
	private WheelView searchMonth;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView min;

	// 家庭成员
	MyGridView gridview;
	private Adapter_label adapter_label;

	// 浏览的微家id
	private long homeId;
	// 是否关注
	private int is_attention;
	// 可见性
	private int visitor;
	// 时光轴分页参数
	private final int page_size = 10;
	/**
	 * Next timeline page to request. homeDynamic sends it and then overwrites it with the server's
	 * current_page plus one, so after page 1 arrives it holds 2.
	 */
	private int cur_page = 1;
	private final int page_size_show = 10;
	private int cur_page_show = 1;

	/**
	 * Stays -1 until the first timeline response arrives. Pull-up compares it with cur_page to
	 * decide whether another page exists.
	 */
	private int max_page = -1;
	private boolean isUp = false;

	private int max_page_show = -1;
	private boolean isUp_show = false;

	// 动态
	MicrohomeAdapter microhomeAdapter = null;
	/**
	 * Backing list of microhomeAdapter. Every fresh query clears it before the request, and each
	 * page response appends to it.
	 */
	List<Model_dynamic> dynamicList = new ArrayList<Model_dynamic>();
	// 标签列表
	private List<Model_TagList> tagList;
	/**
	 * Label texts bound to hlv. Index 0 is the 全部 entry that getTagList adds first, so a position
	 * in hlv is also an index into this list.
	 */
	private List<String> tag = new ArrayList<String>();
	/**
	 * Current tag filter. An empty string means no tag filter, which is the 全部 entry.
	 */
	private String tagString = "";

	// 成员
	List<Model_family_information_member> memberList = new ArrayList<Model_family_information_member>();
	Adapter_family_information_member memberAdapter = null;

	// 头像分享
	private String home_url = "";
	private String home_icon = "";
	private String nick_name = "";
	private String slogan = "";

	// 搜索弹框默认年月日
	private int mYear = 2015;
	private int mMonth = 11;
	private int mDay = 1;

	@Override
	public int getLayout() {
		return R.layout.activity_microhome;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		// Falls back to 0 when the intent carries no homeId.
		homeId = getIntent().getLongExtra("homeId", 0);
		//		已登录用户，根据是不是自己隐藏底部关注
		if (UserCache.getInstance(this).getToken() != null) {
			Long home_id = (long) UserCache.getInstance(this).getHome_id();
			// home_id is unboxed because homeId is a primitive, so this compares the numeric
			// values.
			if (home_id == homeId) {
				llyt_bottom.setVisibility(View.GONE);
				view01.setVisibility(View.GONE);
				
			} else {
				llyt_bottom.setVisibility(View.VISIBLE);
				view01.setVisibility(View.VISIBLE);
			}
		} else {
			startActivity(new Intent(MicroHomeInformationActivity.this,
					Activity_login.class));
		}
		// The right toolbar buttons are reused as share (tb_btn_right) and search (tb_ib_right01);
		// myOnClick handles both.
		tb_btn_right.setVisibility(View.VISIBLE);
		tb_ib_right01.setVisibility(View.VISIBLE);
		tb_btn_right.setBackgroundResource(R.drawable.ic_microhome_share);
		tb_ib_right01.setBackgroundResource(R.drawable.ic_microhome_search);
		// 得到标签列表
		if (UserCache.getInstance(this).getToken() != null) {
			getTagList(1, homeId);
		} else {
			startActivity(new Intent(MicroHomeInformationActivity.this,
					Activity_login.class));
		}
		tv_charm_name = (TextView) findViewById(R.id.tv_charm_name);

		// 底部搜索和侧滑标签
		iv_sideslip_menu = (ImageView) findViewById(R.id.iv_sideslip_menu);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_menu = (ImageView) findViewById(R.id.iv_menu);

		// 头像、昵称、描述、地址、关注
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

		// 标签
		hlv = (HorizontalListView) findViewById(R.id.hlv);
		listview = (MyListView) findViewById(R.id.listview);
		llyt_family_information = (LinearLayout) findViewById(R.id.llyt_family_information);
		llyt_family_time = (LinearLayout) findViewById(R.id.llyt_family_time);

		tv_wedding_anniversary = (TextView) findViewById(R.id.tv_wedding_anniversary);

		tv_family_build_time = (TextView) findViewById(R.id.tv_family_build_time);
		tv_microhome_build_time = (TextView) findViewById(R.id.tv_microhome_build_time);
		tv_checkin_microhome_time = (TextView) findViewById(R.id.tv_checkin_microhome_time);
		rlyt_city = (RelativeLayout) findViewById(R.id.rlyt_city);
		rlyt_sign = (RelativeLayout) findViewById(R.id.rlyt_sign);
		findViewById(R.id.btn_save).setVisibility(View.GONE);
		rlyt_wedding_anniversary = (RelativeLayout) findViewById(R.id.rlyt_wedding_anniversary);
		rg = (RadioGroup) findViewById(R.id.rg);
		tv_family_house_number = (TextView) findViewById(R.id.tv_family_house_number);
		et_family_signed = (EditText) findViewById(R.id.et_family_signed);
		et_family_title = (EditText) findViewById(R.id.et_family_title);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_charisma = (TextView) findViewById(R.id.tv_charisma);
		tv_wealth_level = (TextView) findViewById(R.id.tv_wealth_level);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_wedding_anniversary = (TextView) findViewById(R.id.tv_wedding_anniversary);
		tv_family_build_time = (TextView) findViewById(R.id.tv_family_build_time);
		tv_microhome_build_time = (TextView) findViewById(R.id.tv_microhome_build_time);
		tv_checkin_microhome_time = (TextView) findViewById(R.id.tv_checkin_microhome_time);
		rlyt_sign = (RelativeLayout) findViewById(R.id.rlyt_sign);
		rlyt_wedding_anniversary = (RelativeLayout) findViewById(R.id.rlyt_wedding_anniversary);
		rlyt_city = (RelativeLayout) findViewById(R.id.rlyt_city);
		gridview = (MyGridView) findViewById(R.id.gridview);
		scv =  (PullToRefreshScrollView) findViewById(R.id.scv_shopping_address);
		// 搜索界面
		searchView = LayoutInflater.from(this).inflate(
				R.layout.microhome_search, null);
		// Builds the search popup once; getDataPick reconfigures its year and month wheels each
		// time it is opened.
		mSearchPop = new PopupWindow(searchView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		et_search = (EditText) searchView.findViewById(R.id.et_search);
		searchView.findViewById(R.id.iv_pop_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts a fresh search. Page 1 is requested and the list is emptied first, so the
				// results replace the old items instead of extending them. The current tag is
				// kept, and recordTime is whatever the wheels last produced.
				cur_page = 1;
				dynamicList.clear();
				microhomeAdapter.notifyDataSetChanged();
				keyword = et_search.getText().toString().trim();
				homeDynamic(tagString, recordTime, keyword);
				mSearchPop.dismiss();
			}
		});
		// Focusable so that the EditText inside the popup can receive the soft keyboard.
		mSearchPop.setFocusable(true);
		mSearchPop.setOutsideTouchable(false);
		mSearchPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mSearchPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		mSearchPop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// 设置PopupWindow的背景
		mSearchPop.setBackgroundDrawable(new ColorDrawable(0x55FFFFFF));

		// The string tells the shared adapter which screen it is used from.
		microhomeAdapter = new MicrohomeAdapter(this, dynamicList,
				"MicroHomeInformationActivity");
		listview.setAdapter(microhomeAdapter);
		memberAdapter = new Adapter_family_information_member(this, memberList);
		gridview.setAdapter(memberAdapter);
		// 分享界面
		shareView = LayoutInflater.from(this).inflate(R.layout.activity_share,
				null);
		// Share popup. The update, collect and in-app share items are hidden; copy, add, cancel
		// and the platform rows are routed to onClick at the end of the class.
		mSharePop = new SelectPicPopupWindow(this, shareView);
		ColorDrawable dw = new ColorDrawable(0x55000000);
		mSharePop.setBackgroundDrawable(dw);
		shareView.findViewById(R.id.tv_update).setVisibility(View.GONE);
		shareView.findViewById(R.id.tv_collect).setVisibility(View.GONE);
		shareView.findViewById(R.id.tv_copy).setOnClickListener(this);
		shareView.findViewById(R.id.tv_add).setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_microhome).setVisibility(
				View.GONE);
		shareView.findViewById(R.id.rlyt_share_sina).setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_wechat).setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_pengyouquan)
				.setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_QQ).setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_Q_ZONE)
				.setOnClickListener(this);
		shareView.findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void getData(Bundle savedInstanceState) {
		// 上拉加载提示文字
		scv_shopping_address.getLoadingLayoutProxy(false, true)
		.setPullLabel("上拉刷新");
		scv_shopping_address.getLoadingLayoutProxy(false, true)
		.setRefreshingLabel("正在刷新...");
		scv_shopping_address.getLoadingLayoutProxy(false, true)
		.setReleaseLabel("松开刷新");
		// 此页隐藏标签和侧滑
		rlyt_top.setVisibility(View.GONE);
		// These three requests are independent and may complete in any order. The first timeline
		// query uses the current tag and no date or keyword filter.
		homeIndex();
		homeDynamic(tagString,"","");
		homeData();
	}

	@Override
	public void setListeners(Bundle savedInstanceState) {
		super.setListeners(savedInstanceState);

		scv_shopping_address
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down restarts from page 1 and drops the date and keyword filters, but keeps
				// tagString. The list is emptied so that page 1 replaces the old items, and the
				// header is reloaded too.
				isUp_show = false;
				cur_page = 1;
				recordTime = "";
				keyword = "";
				if (cur_page == 1) {
					dynamicList.clear();
					microhomeAdapter.notifyDataSetChanged();
				}
				homeDynamic(tagString,"","");
				homeIndex();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				isUp = true;
				// cur_page already points at the next page. For example, after page 2 of a 3-page
				// result cur_page is 3, and 3 <= 3 loads it; after page 3 it is 4, so the toast
				// shows instead.
				if (max_page >= cur_page) {
					homeDynamic(tagString, recordTime, keyword);
				} else {
					showToast("暂无更多数据");
					// The refresh-complete call is posted to the main looper, so it runs after
					// this listener has returned rather than inside it.
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							scv_shopping_address.onRefreshComplete();
						}
					}.sendEmptyMessage(0);
				}
			}
		});
		hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Highlights the clicked label. Position 0 (全部) empties the tag filter; any other
				// position reads its text from tag. The date and keyword filters are reset as
				// well, and the timeline restarts at page 1.
				adapter_label.setSelected(position);
				adapter_label.notifyDataSetChanged();
				tagString = position == 0 ? "" : tag.get(position);
				cur_page = 1;
				recordTime = "";
				keyword = "";
				dynamicList.clear();
				microhomeAdapter.notifyDataSetChanged();
				if (position==0) {
					homeDynamic("","","");
				}else {
					homeDynamic(tagString,"","");
				}
				
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is backed by dynamicList, so a list position indexes it directly.
				// The item's id is passed as "id" to the detail screen.
				Long dynamicId = dynamicList.get(position).getId();
				startActivity(new Intent(MicroHomeInformationActivity.this,
						DetailsActivity.class).putExtra("id", dynamicId));
			}
		});
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rb0 shows the timeline and rb1 the family information. The underline views mark
				// the active tab, and INVISIBLE keeps their space in the layout.
				switch (checkedId) {
				case R.id.rb0:
					scv_shopping_address.smoothScrollTo(0, 0);
					llyt_family_time.setVisibility(View.VISIBLE);
					llyt_family_information.setVisibility(View.GONE);
					view_home_time.setVisibility(View.VISIBLE);
					view_home_data.setVisibility(View.INVISIBLE);
					break;
				case R.id.rb1:
					llyt_family_time.setVisibility(View.GONE);
					llyt_family_information.setVisibility(View.VISIBLE);
					view_home_time.setVisibility(View.INVISIBLE);
					view_home_data.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		});	
		scv_shopping_address.smoothScrollTo(0, 0);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the tapped member's personal page, keyed by the member id parsed in
				// homeData.
				Long userId = memberList.get(position).getId();
				startActivity(new Intent(MicroHomeInformationActivity.this,
						PersonalActivity.class).putExtra("userId", userId));
			}
		});
	}

	/**
	 * 点击事件
	 *
	 * @param view
	 */
	@OnClick({ 2131361836, R.id.rlyt_attention, R.id.rlyt_attention01, R.id.rlyt_fans, R.id.rlyt_attention01,
			R.id.tb_ib_right01, R.id.tb_btn_right, R.id.rlyt_sign })
	void myOnClick(View view) {
		// Called by xUtils view injection for the ids listed in the annotation. The follow and
		// fans lists receive homeId under the "userId" key.
		switch (view.getId()) {
		case R.id.rlyt_attention01:
			Intent intentAttention = new Intent(this,
					AttentionListActivity.class);
			intentAttention.putExtra("fromActivity",
					"MicroHomeInformationActivity");
			intentAttention.putExtra("userId", homeId);
			startActivity(intentAttention);

			break;
		case R.id.rlyt_fans:
			Intent intentFans = new Intent(this, MyFansActivity.class);
			intentFans.putExtra("fromActivity", "MicroHomeInformationActivity");
			intentFans.putExtra("userId", homeId);
			startActivity(intentFans);

			break;
		case R.id.rlyt_attention:
			// is_attention comes from homeIndex and is updated by the two follow requests. A value
			// of 0 means not followed.
			if (is_attention == 0) {//没关注，调用关注
				payAttentionHome();
			} else {//已关注，调用取消关注
				unPayAttentionHome();
			}
			break;
		case R.id.rlyt_sign:
			startActivity(new Intent(this, SettingSign01Activity.class));
			break;
		case R.id.tb_ib_right01:
			// 软键盘消失
			InputMethodUtil.closeInputMethod(MicroHomeInformationActivity.this);
			// Anchored to the top right of the window. The wheels are reset to mYear/mMonth on
			// every opening.
			mSearchPop.showAtLocation(iv_search, Gravity.RIGHT | Gravity.TOP, 0,
					0);
			
			getDataPick(1);
			break;
		case R.id.tb_btn_right:
			InputMethodUtil.closeInputMethod(MicroHomeInformationActivity.this);
			mSharePop.showAtLocation(iv_menu, Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	/**
	 * 关注微家接口
	 */
	private void payAttentionHome() {
		showLoadDialog();
		// The home id and token are path segments and there is no body. Code "0" flips the label
		// and is_attention, so the next tap unfollows; any other code leaves the state unchanged.
		NetUtil.getInstance().sendPost(this,
				"system/payAttentionHome/"+homeId+"/"+ UserCache.getInstance(this).getToken(),
				null,new MyJsonHttpResponseHandler(this){

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissLoadDialog();
						if (response != null) {
							String code = response.optString("code");
							if ("0".equals(code)) {
								showToast("关注成功！");
								tv_attention01.setText("取消关注微家");
								is_attention=1;
							} else {
								showToast("关注失败！");
							}
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						// Closes the loading dialog on failure as well, so it does not stay on
						// screen.
						dismissLoadDialog();
					}
					
				});
	}

	/**
	 * 取消关注微家接口
	 */
	private void unPayAttentionHome() {
		showLoadDialog();
		// Mirror of payAttentionHome. Success sets is_attention to 0, so the next tap follows
		// again.
		NetUtil.getInstance().sendPost(this,
				"system/unPayAttentionHome/"+homeId+"/"+ UserCache.getInstance(this).getToken(),
				null,new MyJsonHttpResponseHandler(this){

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissLoadDialog();
						if (response != null) {
							String code = response.optString("code");
							if ("0".equals(code)) {
								showToast("取消关注成功！");
								tv_attention01.setText("关注微家");
								is_attention=0;
							} else {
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
	 * 微家首页信息
	 * 
	 */
	private void homeIndex() {
		// Fills the header and share fields, and sets the follow state. It is called on start and
		// on every pull-down.
		NetUtil.getInstance().sendPost(this,
				"weihome/homeIndex/"+UserCache.getInstance(this).getToken()+"/"+homeId,
				null, new MyJsonHttpResponseHandler(this) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null) {
							String code = response.optString("code");
							if ("0".equals(code)) {
								JSONObject data = response
										.optJSONObject("data");
								nick_name =data.optString("nick_name");
								tv_name.setText(nick_name);// 昵称

								// 签名
								slogan = data.optString("slogan");
								// An empty slogan falls back to the default tagline. slogan keeps
								// the empty value, so sharing sends an empty text.
								if (slogan!=null&&!"".equals(slogan)) {
									tv_describle.setText(slogan);
								}else {
									tv_describle.setText("留住家庭最美时光");
								}
								tv_location.setText(data
										.optString("province_name")
										+ "-"
										+ data.optString("city_name"));// 地址
								// wedding_count is shown as a day count, e.g. 365 becomes "365天".
								tv_time.setText(data.optString("wedding_count")+"天");// 婚期
								tv_degree.setText("Lv"
										+ data.optInt("charm_level"));// 排行等级
								tv_charm_name.setText(data.optString("charm_name"));// 排行名次或名称
								tv_attention_count.setText(data
										.optInt("concern_num") + "");// 关注人数
								tv_fans_count.setText(data.optInt("fans_num")
										+ "");// 粉丝人数
								home_url=data.optString("home_url");
								home_icon=data.optString("icon");
								// 图片
								if (!"".equals(home_icon))
								ImageManager.getInstance().show(
										iv_photo,
										home_icon);
								// Any non-zero value is treated as followed.
								is_attention=data.optInt("attention");
								if (is_attention==0) {//没关注，显示关注微家，调用关注
									tv_attention01.setText("关注微家");
								}else {//已关注，显示取消关注微家，调用取消关注
									tv_attention01.setText("取消关注微家");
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
	 * 微家时光轴
	 * 
	 * @param tag 标签
	 * @param recordTime 时间查询
	 * @param keyword 关键字
	 */
	private void homeDynamic(String tag,String recordTime,String keyword) {
		// 封装参数
		JSONObject params = new JSONObject();
		// recordTime uses the yyyy-MM form, e.g. "2015-03". Empty tag, recordTime or keyword
		// values are sent as empty strings.
		try {
			params.put("page", cur_page);
			params.put("page_size", page_size);//分页大小
			params.put("tag", tag);//标签
			params.put("recordTime", recordTime);//时间查询，格式yyyy-MM
			params.put("keyword", keyword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this,
				"weihome/homeDynamic/"+UserCache.getInstance(this).getToken()+"/"+homeId,
				params, 
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						
						// Ends the pull animation before anything is parsed, so it also stops when
						// code is not "0".
						scv_shopping_address.onRefreshComplete();
						if (response != null) {
							try {
								// Paging is read before the code check. For example, current_page
								// 2 and max_page 5 leave cur_page at 3. If either key is missing,
								// the exception is printed and the fields keep their previous
								// values.
								cur_page = response.getInt("current_page") + 1;
								max_page = response.getInt("max_page");
							} catch (JSONException e2) {
								e2.printStackTrace();
							}
							String code = response.optString("code");
							if ("0".equals(code)) {
								try {
									List<Model_dynamic> temp = JSON.parseArray(
											response.getJSONArray("data")
													.toString(),
											Model_dynamic.class);
									// Appends the page. An empty list afterwards means the first
									// page had no items, so the no-data placeholder replaces the
									// list.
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
						// Stops the pull animation on failure too; the paging state is left as it
						// was.
						scv_shopping_address.onRefreshComplete();
					}
				});
	}

	/**
	 * 微家家族信息
	 * 
	 */
	private void homeData() {
		// Fills the family tab and the member grid. In the shown code it is requested only once,
		// from getData.
		NetUtil.getInstance().sendPost(this,
				"weihome/homeData/"+UserCache.getInstance(this).getToken()+"/"+homeId,
				null, 
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null) {
							String code = response.optString("code");
							if ("0".equals(code)) {
								JSONObject data = response
										.optJSONObject("data");

								tv_family_house_number.setText(data
										.optString("homeNum"));// 编号
								et_family_signed.setText(data.optString("slogan"));// 签名
								et_family_title.setText(data.optString("nick_name"));// 昵称
								tv_level.setText(data.optString("charm_name"));// 魅力等级
								tv_charisma.setText(data.optString("charm_num"));// 魅力
								tv_wealth_level.setText(data.optString("wealth_num"));// 财富等级
								tv_city.setText(data.optString("province_name")
										+ "-" + data.optString("city_name"));// 城市
								tv_wedding_anniversary.setText(data.optString("wedding_day"));// 结婚纪念日
								tv_family_build_time.setText(data
										.optString("enter_day_count")
										+ "天");// 微家建立时间enter_day_count
								tv_microhome_build_time
										.setText(data.optString("family_day"));// 微家建立时间family_day
								tv_checkin_microhome_time.setText(data.optString("enter_day_count")
										+ "天");// 入微家时间
								JSONArray jsonArray = data.optJSONArray("interest");
								String sign="";
								// Joins the interest strings with 、. For example ["a","b","c"]
								// becomes "a、b、c", and an empty array gives "".
								for (int i = 0; i < jsonArray.length(); i++) {
									if (i==jsonArray.length()-1) {
										sign=sign+(String) jsonArray.opt(i);
									}else {
										sign=sign+(String) jsonArray.opt(i)+"、";
									}
								}
								tv_sign.setText(sign);// tag
								// The list is cleared before refilling, so a repeated call does
								// not duplicate members.
								memberList.clear();
								JSONArray memberArray = data.optJSONArray("members");
								for (int i = 0; i < memberArray.length(); i++) {
									Model_family_information_member member=new Model_family_information_member();
									JSONObject memberObject = memberArray.optJSONObject(i);
									member.setId(memberObject.optLong("id"));
									member.setAvatar_url(memberObject.optString("avatar_url"));
									member.setName(memberObject.optString("name"));
									member.setLevel(memberObject.optInt("level"));
									memberList.add(member);
								}
								memberAdapter.notifyDataSetChanged();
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
	 * 标签列表
	 * @param type 标签类型
	 * @param id 微家id
	 */
	private void getTagList(int type,Long id) {
		showLoadDialog();
		NetUtil.getInstance().sendPost(this,
				"weihome/getTagList/"+UserCache.getInstance(this).getToken()+"/"+ type+"/"+id,
				null,new MyJsonHttpResponseHandler(this){
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissLoadDialog();
						// tag is not cleared here. Each successful call appends 全部 followed by the
						// tag names; the shown code calls it once, from initViews.
						if (response != null && response.optString("code").equals("0")) {
							JSONArray jsonArray = response.optJSONArray("data");
							tagList = JSON.parseArray(jsonArray.toString(),
									Model_TagList.class);
							tag.add("全部");
							if (tagList != null) {
								for (int i = 0; i < tagList.size(); i++) {
									tag.add(tagList.get(i).getName());
								}
							}
							// The adapter exists only after this response, and hlv has no items to
							// click until it is set.
							adapter_label = new Adapter_label(MicroHomeInformationActivity.this);
							adapter_label.setData(tag);

							hlv.setAdapter(adapter_label);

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
	 * 初始化搜索弹框中的年月选择轮
	 * 
	 * @param type
	 * @return 搜索界面
	 */
	private View getDataPick(int type) {
		// The year wheel covers 1950 up to ten years past the current year, and index = year -
		// 1950; mYear 2015 gives index 65. The month wheel shows 01–12 at indexes 0–11. Both
		// wheels are cyclic.
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curYear = mYear;
		int curMonth = mMonth + 1;

		searchYear = (WheelView) searchView.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this,
				1950, norYear+10);
		numericWheelAdapter1.setLabel("年");
		searchYear.setViewAdapter(numericWheelAdapter1);
		searchYear.setCyclic(true);
		searchYear.addScrollingListener(scrollListenerSearch);

		searchMonth = (WheelView) searchView.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this,
				1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		searchMonth.setViewAdapter(numericWheelAdapter2);
		searchMonth.setCyclic(true);
		searchMonth.addScrollingListener(scrollListenerSearch);

		searchYear.setVisibleItems(7);
		searchMonth.setVisibleItems(7);
		searchYear.setCurrentItem(curYear - 1950);
		searchMonth.setCurrentItem(curMonth - 1);
		return searchView;
	}

	/**
	 * Limits the day wheel to the number of days in the given year and 1-based month, using
	 * getDay.
	 */
	private void initDay(int arg1, int arg2) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * Treats any year divisible by 4 as a leap year. Examples: (2016, 2) gives 29, (2015, 2) gives
	 * 28, (2015, 7) gives 31, and (2015, 4) keeps the default 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag;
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
			if (flag)
				day = 29;
			else {
				day = 28;
			}
			break;
		}
		return day;
	}

	// 搜索年月滚动结束后拼出查询时间
	OnWheelScrollListener scrollListenerSearch = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		// Rebuilds recordTime from the wheel positions after any scroll, zero-padding the month:
		// indexes 65 and 2 give "2015-03". If the user searches without scrolling, the previous
		// recordTime is used, which is empty after a pull-down or tag change.
		public void onScrollingFinished(WheelView wheel) {
			int year_num = searchYear.getCurrentItem() + 1950;
			int month_num = searchMonth.getCurrentItem() + 1;
			recordTime=(searchYear.getCurrentItem() + 1950)+"-"+((searchMonth.getCurrentItem() + 1)<10?("0"+(searchMonth.getCurrentItem() + 1)):(searchMonth.getCurrentItem() + 1));
		}
	};
	/**
	 * The two fields below are shared filters for search and pull-up. Pull-down and tag clicks
	 * reset both to empty.
	 */
	private String recordTime="";
	private String keyword="";

	@Override
	public void onClick(View v) {
		// Handles the share popup items. Copy leaves the popup open; add and cancel only close it.
		switch (v.getId()) {
		case R.id.tv_copy:
			// 得到剪贴板管理器
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies home_url, which is still empty if homeIndex has not succeeded yet.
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
			// The clicked view id is passed on, together with the nickname, slogan, icon and link
			// captured by homeIndex.
			UmengShareUtils.share(this, v.getId(), nick_name, slogan, home_icon, home_url);
			break;
		default:
			break;
		}
	}
}
