/*
 * Shows the signed-in user's profile header and a paged feed of their dynamics from the
 * weihome/userDynamic endpoint. The feed supports pull-down reload, pull-up paging, a year/month
 * search popup and a share popup. onCreateView registers a receiver, finds views, builds the
 * popups and adapter, wires listeners and requests page 1. Every later load goes through
 * userDynamic, which updates cur_page and max_page from the response and appends to the static
 * dynamicList shown by the adapter. The search wheels write recordTime, the search button sends it
 * with the typed keyword, and pull-up repeats the filters of the last request.
 */
package com.welmelio.sevenseconds.weijia.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.SetImageActivity;
import com.welmelio.sevenseconds.common.UmengShareUtils;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.me.activity.MineActivity;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.InputMethodUtil;
import com.welmelio.sevenseconds.utils.LoadDialogUtil;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.utils.Util;
import com.welmelio.sevenseconds.weijia.activity.Activity_time_box_list;
import com.welmelio.sevenseconds.weijia.activity.ForwardActivity;
import com.welmelio.sevenseconds.weijia.activity.PersonalInformationActivity;
import com.welmelio.sevenseconds.weijia.activity.TimeTreeActivity;
import com.welmelio.sevenseconds.weijia.adapter.PersonalListAdapter;
import com.welmelio.sevenseconds.weijia.model.Model_dynamic;
import com.welmelio.sevenseconds.widgets.MyListView;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragmentMine extends Fragment implements View.OnClickListener {
	private MyListView myListView;
	private View view;
	private WheelView year, searchYear;
	private WheelView month, searchMonth;
	private WheelView day;
	private PullToRefreshScrollView scv_shopping_address;
	private ImageView iv_user_bg;
	private RelativeLayout rl_user_page;
	public PopupWindow mSearchPop;
	PersonalListAdapter personalListAdapter = null;
	/**
	 * Static, so every instance of this fragment shares one list; the adapter built in setViews
	 * holds it, and each load clears or appends to it before notifying the adapter.
	 */
	public static List<Model_dynamic> dynamicList = new ArrayList<Model_dynamic>();
	private TextView tv_search;
	private Button tv_user_info, tv_remember_day, tv_time_box;
	private RoundedImageView riv_user_head;
	private TextView tv_user_slogn;
	private TextView tv_user_detail;
	private TextView tv_title;
	private RelativeLayout rlyt_top;
	private EditText et_search;
	private long userId;
	private boolean isFirst = true;
	/**
	 * Seed date for the wheels; mMonth is zero-based because getDataPick adds 1, so 11 selects
	 * December, item index 11.
	 */
	private int mYear = 2015;
	private int mMonth = 11;
	private int mDay = 1;
	private final int page_size = 10;
	/**
	 * Next page to request; userDynamic sets it to the server's current_page plus 1 after each
	 * successful load, and reloads reset it to 1.
	 */
	private int cur_page = 1;
	/**
	 * Last page reported by the server; -1 until the first response arrives, so a pull-up before
	 * then always takes the no-more-data branch.
	 */
	private int max_page = -1;
	private String tagString = "";
	private TextView tv_without_data;
	private String home_url = "";
	private String home_icon = "";
	private String nick_name = "";
	private String slogan = "";
	UpdateUIBroadcastReceiver broadcastReceiver;
	public static final String ACTION_UPDATEUI = "action.updateUI";
	/**
	 * recordTime is the "yyyy-MM" text set by the search wheels and keyword the trimmed search
	 * input; both are sent only when the search button is pressed.
	 */
	private String recordTime = "", keyword = "";
	/**
	 * Filters of the most recent request, kept so that pull-up paging asks for the next page of
	 * the same search rather than the unfiltered feed.
	 */
	private String pageRecordTime = "", pageKeyword = "";
	private View shareView;
	private View searchView;
	public SelectPicPopupWindow mSharePop;
	LoadDialogUtil load;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_microhome, null);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_UPDATEUI);
		// When the view is rebuilt on the same fragment instance, the field still holds the
		// receiver from the previous view.
		if (broadcastReceiver != null)
			getActivity().unregisterReceiver(broadcastReceiver);
		broadcastReceiver = new UpdateUIBroadcastReceiver();
		// The receiver is registered on the host activity here. A receiver from an earlier view is
		// removed first, and the last one is unregistered in onDestroy.
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
		load = new LoadDialogUtil(getActivity());
		userId = UserCache.getInstance(getActivity()).getUserId();
		findViews(rootView);
		setViews();
		setListeners();
		// First load: cur_page is 1 here and the empty strings mean no date or keyword filter.
		userDynamic(tagString, "", "");
		return rootView;
	}

	private void findViews(View view) {
		tv_without_data = (TextView) view.findViewById(R.id.tv_without_data);
		tv_user_info = (Button) view.findViewById(R.id.tv_user_info);
		tv_remember_day = (Button) view.findViewById(R.id.tv_remember_day);
		tv_time_box = (Button) view.findViewById(R.id.tv_time_box);
		scv_shopping_address = (PullToRefreshScrollView) view
				.findViewById(R.id.scv_shopping_address);
		rlyt_top = (RelativeLayout) view.findViewById(R.id.rlyt_top);
		tv_search = (TextView) view.findViewById(R.id.tv_search);
		myListView = (MyListView) view.findViewById(R.id.listview);
		riv_user_head = (RoundedImageView) view.findViewById(R.id.riv_user_head);
		tv_user_slogn = (TextView) view.findViewById(R.id.tv_user_slogn);
		tv_user_detail = (TextView) view.findViewById(R.id.tv_user_detail);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		rl_user_page = (RelativeLayout) view.findViewById(R.id.rl_user_page);
		iv_user_bg = (ImageView) view.findViewById(R.id.iv_user_bg);
	}

	/**
	 * Builds both popups and the list adapter and fills the header from UserCache; findViews must
	 * already have run because this reads rlyt_top, myListView and the header views.
	 */
	private void setViews() {
		// 日期选择
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.wheel_date_picker, null);
		// 搜索框
		searchView = LayoutInflater.from(getActivity()).inflate(
				R.layout.microhome_search, null);
		mSearchPop = new PopupWindow(searchView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		et_search = (EditText) searchView.findViewById(R.id.et_search);
		searchView.findViewById(R.id.iv_pop_search).setOnClickListener(this);
		// Focusable so the EditText inside the popup can take the soft keyboard, and ADJUST_RESIZE
		// lets the layout shrink around it.
		mSearchPop.setFocusable(true);
		mSearchPop.setOutsideTouchable(false);
		mSearchPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mSearchPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// onClick hides the top bar while the search popup covers it, so dismissing the
				// popup in any way brings the bar back.
				rlyt_top.setVisibility(View.VISIBLE);
			}
		});
		mSearchPop.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch fall through to the popup's normal handling.
				return false;
			}
		});
		mSearchPop.setBackgroundDrawable(new ColorDrawable(0x55ffffff));
		// 分享选择
		shareView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_share, null);
		mSharePop = new SelectPicPopupWindow(getActivity(), shareView);
		ColorDrawable dw = new ColorDrawable(0x55000000);
		mSharePop.setBackgroundDrawable(dw);
		// The shared share layout is trimmed for this screen by hiding the update, collect and
		// in-app share rows.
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
		scv_shopping_address.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉刷新");// 刚上拉时，显示的提示
		scv_shopping_address.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在刷新...");// 刷新时
		scv_shopping_address.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开刷新");// 上拉达到一定距离时，显示的提示

		// The adapter is bound to the shared static list, so later clear/addAll calls followed by
		// notifyDataSetChanged are what refresh the screen.
		personalListAdapter = new PersonalListAdapter(getActivity(),
				dynamicList, "Fragment_microhome");
		myListView.setAdapter(personalListAdapter);

		tv_user_slogn
				.setText(UserCache.getInstance(getActivity()).getNickname());
		tv_user_detail
				.setText(UserCache.getInstance(getActivity()).getUserInfo());
		UiUtil.setImage(riv_user_head, UserCache
				.getInstance(getActivity()).getAvatar_url(),
				R.drawable.ic_default_avatar);
		if (!TextUtils.isEmpty(UserCache.getInstance(getActivity())
				.getBackground_url()))
			UiUtil.setImage(iv_user_bg, UserCache
					.getInstance(getActivity()).getBackground_url());
	}

	private void setListeners() {
		riv_user_head.setOnClickListener(this);
		iv_user_bg.setOnClickListener(this);
		rlyt_top.setOnClickListener(this);
		tv_user_info.setOnClickListener(this);
		tv_remember_day.setOnClickListener(this);
		tv_time_box.setOnClickListener(this);
		rl_user_page.setOnClickListener(this);
		scv_shopping_address
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down always restarts from page 1 with no filters, dropping any
						// active search.
						cur_page = 1;
						if (cur_page == 1)
							dynamicList.clear();
						userDynamic(tagString, "", "");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 上拉刷新
						if (max_page >= cur_page) {
							userDynamic(tagString, pageRecordTime, pageKeyword);
						} else {
							ToastUtil.show(getActivity(), "暂无更多数据");
							// The refresh is ended from a posted message, so onRefreshComplete
							// runs on a later pass of the main looper after this callback has
							// returned.
							new Handler() {
								@Override
								public void handleMessage(Message msg) {
									scv_shopping_address.onRefreshComplete();
								}
							}.sendEmptyMessage(0);
						}
					}
				});
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_top:
			// The search popup is anchored below the bar and shifted up by 30dp, so it sits over
			// the space the hidden bar leaves; getDataPick(1) then sets the year/month wheels
			// inside the popup.
			rlyt_top.setVisibility(View.INVISIBLE);
			InputMethodUtil.closeInputMethod(getActivity());
			mSearchPop.showAsDropDown(rlyt_top, 0, -Util.dipTopx(getActivity(), 30));
			getDataPick(1);
			break;
		case R.id.iv_user_bg:
			Intent intentBg = new Intent(getActivity(), SetImageActivity.class);
			intentBg.putExtra("background", 1);
			(getActivity()).startActivity(intentBg);
			break;
		case R.id.riv_user_head:
			(getActivity()).startActivity(new Intent(getActivity(),
					SetImageActivity.class));
			break;
		case R.id.tv_copy:
			// 得到剪贴板管理器
			ClipboardManager cmb = (ClipboardManager) getActivity()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the current home_url text to the clipboard and confirms with a toast.
			cmb.setText(home_url);
			ToastUtil.show(getActivity(), "复制成功！");
			break;
		case R.id.tv_add:
			mSharePop.dismiss();
			break;
		case R.id.rlyt_share_microhome:
			// Forwarding needs a token; without one the user is sent to the login screen instead.
			if (UserCache.getInstance(getActivity())
					.getToken() != null) {
				Intent intent01 = new Intent(getActivity(),
						ForwardActivity.class);
				intent01.putExtra("source_id", UserCache.getInstance(
						getActivity()).getHome_id());
				intent01.putExtra("imgPath", home_icon);
				intent01.putExtra("name", nick_name);
				intent01.putExtra("content", slogan);
				intent01.putExtra("fromactivity", "Fragment_microhome");
				startActivity(intent01);
			} else {
				startActivity(new Intent(getActivity(), Activity_login.class));
			}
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
			// The clicked view id is handed to UmengShareUtils, which picks the target platform
			// from it, along with the nickname, slogan, icon and link.
			UmengShareUtils.share(getActivity(), v.getId(), nick_name, slogan, home_icon, home_url);
			break;
		case R.id.tv_user_info:
			Intent settingIntent = new Intent(getActivity(), MineActivity.class);
			startActivity(settingIntent);
			break;
		case R.id.rl_user_page:
			// Opens the profile screen for the id read from UserCache in onCreateView, passed as a
			// long extra.
			startActivity(new Intent(getActivity(), PersonalInformationActivity.class).putExtra("userId", userId));
			break;
		case R.id.tv_remember_day:
			startActivity(new Intent(getActivity(), TimeTreeActivity.class));
			break;
		case R.id.tv_time_box:
			startActivity(new Intent(getActivity(),
					Activity_time_box_list.class));
			break;
		case R.id.iv_pop_search:
			// A new search restarts paging at 1 and empties the list before the request, so
			// results replace the old feed instead of being appended.
			cur_page = 1;
			dynamicList.clear();
			keyword = et_search.getText().toString().trim();
			userDynamic(tagString, recordTime, keyword);
			mSearchPop.dismiss();
			break;
		}
	}

	/**
	 * Sends one page request with the given filters and, on success, appends the returned items to
	 * dynamicList; the caller decides whether the list is cleared first and sets cur_page
	 * beforehand.
	 */
	private void userDynamic(final String tag, final String recordTime,
			final String keyword) {
		// The loading dialog is shown only on the very first request of this instance; later loads
		// rely on the pull-to-refresh indicator.
		if (isFirst) {
			showDialog(true);
			isFirst = false;
		}
		// Stored before sending so that a following pull-up repeats exactly these filters.
		pageRecordTime = recordTime;
		pageKeyword = keyword;
		JSONObject params = new JSONObject();
		try {
			params.put("page", cur_page);
			params.put("page_size", page_size);
			params.put("tag", tag);
			params.put("keyword", keyword);
			params.put("recordTime", recordTime);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The token and user id are path segments; params carries page, page_size 10, tag, keyword
		// and recordTime.
		NetUtil.getInstance().sendPost(getActivity(),
				"weihome/userDynamic/"
						+ UserCache.getInstance(getActivity())
								.getToken() + "/" + userId, params,
				new MyJsonHttpResponseHandler(getActivity()) {

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						showDialog(false);
						scv_shopping_address.onRefreshComplete();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						showDialog(false);
						// 结束刷新
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								scv_shopping_address.onRefreshComplete();
							}
						}.sendEmptyMessage(0);
						if (response != null) {
							// cur_page still holds the page that was requested at this point, so
							// this clear must run before cur_page is overwritten below; for page 1
							// it removes any items added since the caller's clear.
							if (cur_page == 1) {
								dynamicList.clear();
								personalListAdapter.notifyDataSetChanged();
							}
							try {
								// For example, current_page 1 with max_page 4 sets cur_page to 2
								// and max_page to 4; if either key is missing the exception leaves
								// the old values.
								cur_page = response.getInt("current_page") + 1;
								max_page = response.getInt("max_page");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String code = response.optString("code");
							// Only code "0" appends data; any other code leaves the list as it
							// stands, possibly already cleared.
							if ("0".equals(code)) {
								try {
									List<Model_dynamic> temp = JSON
											.parseArray(response.getJSONArray("data")
													.toString(),
													Model_dynamic.class);
									dynamicList.addAll(temp);
									// Toggles between the list and the "without data" text
									// depending on whether anything has been loaded across all
									// pages so far.
									if (dynamicList != null && dynamicList.size() > 0) {
										myListView.setVisibility(View.VISIBLE);
										tv_without_data.setVisibility(View.GONE);
										personalListAdapter
												.notifyDataSetChanged();
									} else {
										myListView.setVisibility(View.GONE);
										tv_without_data
												.setVisibility(View.VISIBLE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
	}

	/**
	 * Posts to weihome/shareToOut with the token and no body, toasting success only for code "0";
	 * without a token it opens login instead.
	 */
	private void shareToOut() {
		if (UserCache.getInstance(getActivity())
				.getToken() != null) {
			NetUtil.getInstance().sendPost(
					getActivity(),
					"weihome/shareToOut/"
							+ UserCache.getInstance(getActivity())
									.getToken(),
					null, new MyJsonHttpResponseHandler(getActivity()) {

						@Override
						public void onFaile(String error) {
							super.onFaile(error);
							ToastUtil.show(getActivity(), "修改失败！");
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							if (response != null) {
								String code = response.optString("code");
								if ("0".equals(code)) {
									ToastUtil.show(getActivity(), "分享成功！");
								}
							}
						}
					});
		} else {
			startActivity(new Intent(getActivity(), Activity_login.class));
		}
	}

	// 日期选择
	private View getDataPick(int id) {
		// id 0 sets up the year/month/day wheels of the date-picker view; any other id sets up
		// only the year/month wheels inside the search popup. Both start from mYear and mMonth.
		Calendar c = null;
		if (id == 0) {
			c = Calendar.getInstance();
			int norYear = c.get(Calendar.YEAR);
			int curYear = mYear;
			int curMonth = mMonth + 1;
			int curDate = mDay;
			// 年
			year = (WheelView) view.findViewById(R.id.year);
			NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
					getActivity(), 1950, norYear + 10);
			numericWheelAdapter1.setLabel("年");
			year.setViewAdapter(numericWheelAdapter1);
			year.setCyclic(true);
			year.addScrollingListener(scrollListener);
			// 月
			month = (WheelView) view.findViewById(R.id.month);
			NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
					getActivity(), 1, 12, "%02d");
			numericWheelAdapter2.setLabel("月");
			month.setViewAdapter(numericWheelAdapter2);
			month.setCyclic(true);
			month.addScrollingListener(scrollListener);
			// 日
			day = (WheelView) view.findViewById(R.id.day);
			// The day wheel's length depends on the selected month, so it is built from initDay
			// rather than a fixed 1..31 adapter.
			initDay(curYear, curMonth);
			day.setCyclic(true);
			day.addScrollingListener(scrollListener);

			year.setVisibleItems(7);
			month.setVisibleItems(7);
			day.setVisibleItems(7);

			// Example: mYear 2015 selects item 65, mMonth 11 gives curMonth 12 and item 11, and
			// mDay 1 gives item 0.
			year.setCurrentItem(curYear - 1950);
			month.setCurrentItem(curMonth - 1);
			day.setCurrentItem(curDate - 1);
			return view;
		} else {
			c = Calendar.getInstance();
			int norYear = c.get(Calendar.YEAR);
			int curYear = mYear;
			int curMonth = mMonth + 1;
			// 年
			searchYear = (WheelView) searchView.findViewById(R.id.year);
			NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
					getActivity(), 1950, norYear + 10);
			numericWheelAdapter1.setLabel("年");
			searchYear.setViewAdapter(numericWheelAdapter1);
			searchYear.setCyclic(true);
			searchYear.addScrollingListener(scrollListenerSearch);
			// 月
			searchMonth = (WheelView) searchView.findViewById(R.id.month);
			NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
					getActivity(), 1, 12, "%02d");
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
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		// After any wheel stops, the day wheel is rebuilt for the chosen year and month, so
		// switching to February shrinks it to 28 or 29 entries.
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;// 年
			int n_month = month.getCurrentItem() + 1;
			initDay(n_year, n_month);
			new StringBuilder()
					.append((year.getCurrentItem() + 1950))
					.append("-")
					.append(
							(month.getCurrentItem() + 1) < 10 ? "0"
									+ (month.getCurrentItem() + 1) : (month
									.getCurrentItem() + 1))
					.append("-")
					.append(
							((day.getCurrentItem() + 1) < 10) ? "0"
									+ (day.getCurrentItem() + 1) : (day
									.getCurrentItem() + 1)).toString();
		}
	};

	OnWheelScrollListener scrollListenerSearch = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			int n_year = searchYear.getCurrentItem() + 1950;// 年
			int n_month = searchMonth.getCurrentItem() + 1;
			// Converts the wheel positions back to a "yyyy-MM" string, zero-padding months below
			// 10; for example, items 65 and 2 give "2015-03". recordTime only changes when a wheel
			// finishes scrolling, so an untouched picker leaves the earlier value.
			recordTime = new StringBuilder()
					.append((searchYear.getCurrentItem() + 1950))
					.append("-")
					.append(
							(searchMonth.getCurrentItem() + 1) < 10 ? "0"
									+ (searchMonth.getCurrentItem() + 1)
									: (searchMonth.getCurrentItem() + 1))
					.toString();
		}
	};

	/**
	 * arg1 is the year and arg2 the 1-based month; the new adapter runs 1..getDay, so 2015 and 2
	 * give days 1 to 28.
	 */
	private void initDay(int arg1, int arg2) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				getActivity(), 1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * Returns the number of days in a 1-based month. A year divisible by 4 counts as leap, for
	 * example (2016, 2) gives 29 and (2015, 2) gives 28. Months not in the 31-day list, such as 4,
	 * give 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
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
	 * Handles action.updateUI: reloads page 1 without filters and refreshes the avatar,
	 * background, nickname and info from UserCache, as setViews does at start.
	 */
	private class UpdateUIBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			cur_page = 1;
			if (cur_page == 1)
				dynamicList.clear();
			userDynamic(tagString, "", "");
			UiUtil.setImage(riv_user_head, UserCache
					.getInstance(getActivity()).getAvatar_url(),
					R.drawable.ic_default_avatar);
			if (!TextUtils.isEmpty(UserCache.getInstance(getActivity())
					.getBackground_url()))
				UiUtil.setImage(iv_user_bg, UserCache
						.getInstance(getActivity()).getBackground_url());
			tv_user_slogn.setText(UserCache.getInstance(getActivity())
					.getNickname());
			tv_user_detail.setText(UserCache.getInstance(getActivity())
					.getUserInfo());
		}
	}

	/**
	 * Wraps LoadDialogUtil so userDynamic can show or hide the loading dialog with one flag.
	 */
	private void showDialog(boolean isShow) {
		if (isShow) {
			load.showLoadDialog(false);
		} else {
			load.dismissLoadDialog();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Asks NetUtil to cancel pending requests for this fragment before the receiver registered
		// in onCreateView is removed.
		NetUtil.getInstance().cancleAll(this);
		getActivity().unregisterReceiver(broadcastReceiver);
	}
}
