/*
 * Runs a goods search screen that keeps past queries in SharedPreferences as one comma-joined
 * string and lays them out as tappable chips that wrap across rows. Results appear in three
 * MallSearchGoodsFragment instances, one per sort tab, which share the fragment container and are
 * shown or hidden in one transaction per switch. A search stores the keyword, marks every tab as
 * needing new data and refreshes the visible tab at once; hidden tabs refresh when next selected.
 * The price tab toggles between two price orders each time it is tapped again while already
 * active.
 */
package com.welmelio.sevenseconds.found.mall.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.fragment.MallSearchGoodsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索界面
 */
public class MallSearchGoodsActivity extends BaseActivity implements View.OnClickListener{
	//搜索相关
	public static final String SEARCH_HISTORY = "search_history";
	/**
	 * Separator for the stored history string, so a query that contains it is never saved (see the
	 * search branch of onClick).
	 */
	public static final String splitStr = ",";
	private InputMethodManager inputMethodManager;
	private EditText searchEditText;
	//搜索栏的清除按钮
	private ImageView clearSearch;
	//历史记录父布局
	private ScrollView ll_history;
	//全部列表父布局
	private LinearLayout ll_list;
	//筛选视图
	private TextView tv_hot_sale,tv_new,tv_price;
	private View view_hot_sale,view_new,view_price;
	//drawable
	private Drawable drawable_up,drawable_down;
	private Resources resource;
	//用于容纳筛选视图
	private FragmentManager fragmentManager;
	//标签,当前哪个被选中
	private int oldChoose = 0;
	/**
	 * Price order flag: 0 or 1, flipped on each repeat tap of the price tab and passed to the
	 * price fragment through setPrice_sort.
	 */
	private int priceChoose = 0;
	private int type = 0;
	/**
	 * Index of the tab shown now (0, 1 or 2), so a new search can refresh the same tab.
	 */
	private int currentIndex = 0;
	//关键字
	private String key_word;
	//商品类型
	private int goods_type;
	//几个fragment
	private MallSearchGoodsFragment xiaoliangFragment,shijianFragment,jiageFragment;
	//是否有新的关键字产生
	private boolean xiaoliangIsNewSearch = false,shijianIsNewSearch = false,jiageIsNewSearch = false;
	//历史记录的容器
	private ViewGroup container;
	//存放搜索历史的集合
	private List<String> tags;
	//sp
	private SharedPreferences sp;
	/**
	 * True only while saved history exists but has not yet been drawn; refreshHisotryLayout clears
	 * it.
	 */
	private boolean isFristTime = false;
	//单个文字左右的间距
	final int itemMargins = 5;
	//每行间距
	final int lineMargins = 10;
	@Override
	public int getLayout() {
		return R.layout.activity_mall_search_goods;
	}
	
	/**
	 * goods_type is read back in initViews with -1 as the default, which leaves the screen in
	 * plain search mode.
	 */
	public static void startIntent(Context context,int goods_type,String type_name){
		Intent intent = new Intent(context, MallSearchGoodsActivity.class);
		intent.putExtra("goods_type", goods_type);
		intent.putExtra("type_name", type_name);
		context.startActivity(intent);
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		findViewById(R.id.tb_rl).setVisibility(View.GONE);
		findViewById(R.id.imageview).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		searchEditText = (EditText) findViewById(R.id.etext_search);
		clearSearch = (ImageView) findViewById(R.id.search_clear);
		ll_list = (LinearLayout) findViewById(R.id.ll_list);
		ll_history = (ScrollView) findViewById(R.id.ll_history);
		goods_type = getIntent().getIntExtra("goods_type", -1);
		setQuery();
		setQueryList();
		setQueryHistory();
		fragmentManager = getFragmentManager();
		// Looks fragments up by the tags used in setTabSelection, so instances the FragmentManager
		// restored are reused rather than added a second time.
		xiaoliangFragment = (MallSearchGoodsFragment) fragmentManager.findFragmentByTag("xiaoliang");
		shijianFragment = (MallSearchGoodsFragment) fragmentManager.findFragmentByTag("shijian");
		jiageFragment = (MallSearchGoodsFragment) fragmentManager.findFragmentByTag("jiage");
		//首页传来商品类型则赋值，显示筛选视图和搜索
		//否则，不显示，只显示搜索界面
		if (-1 != goods_type) {
			// type is copied into each fragment's arguments and into searchSetting, so it is 1
			// only when a goods type came in with the Intent.
			type = 1;
			ll_list.setVisibility(View.VISIBLE);
			ll_history.setVisibility(View.INVISIBLE);
			//进入这个界面默认显示销量
			setTabSelection(currentIndex,false);
		}
	}

	/**
	 * 为了搜索框监听事件
	 */
	private void setQuery() {
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

				// Any text shows the clear button; emptying the field hides the results and shows
				// the history instead.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					ll_list.setVisibility(View.GONE);
					ll_history.setVisibility(View.VISIBLE);
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with length 0, which in turn switches the
				// view back to the history.
				searchEditText.getText().clear();
				hideSoftKeyboard();
			}
		});

	}
	
	/**
	 * 动态隐藏软键盘
	 */
	private void hideSoftKeyboard() {
		// The keyboard is left alone when the window's soft input mode is exactly
		// SOFT_INPUT_STATE_HIDDEN, or when no view has focus.
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if(getCurrentFocus()!=null){
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	/**
	 * 为筛选视图添加监听事件，并设置价格排序图片的大小
	 */
	private void setQueryList() {
		findViewById(R.id.rl_hot_sale).setOnClickListener(this);
		findViewById(R.id.rl_new).setOnClickListener(this);
		findViewById(R.id.rl_price).setOnClickListener(this);
		drawable_up = getResources().getDrawable(R.drawable.price_up);
		// Bounds must be set because setCompoundDrawables draws a drawable at its bounds; here
		// they are the drawable's minimum size.
		drawable_up.setBounds(0, 0, drawable_up.getMinimumWidth(), drawable_up.getMinimumHeight());
		drawable_down = getResources().getDrawable(R.drawable.price_down);
		drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(),drawable_down.getMinimumHeight());
		tv_hot_sale = (TextView) findViewById(R.id.tv_hot_sale);
		tv_new = (TextView) findViewById(R.id.tv_new);
		tv_price = (TextView) findViewById(R.id.tv_price);
		view_hot_sale = findViewById(R.id.view_hot_sale);
		view_new = findViewById(R.id.view_new);
		view_price = findViewById(R.id.view_price);
		resource = getResources();
	}
	/**
	 * setQueryHistory函数主要判断sp中是否有搜索记录,如果有则标记需要显示
	 */
	private void setQueryHistory() {
		container = (ViewGroup) findViewById(R.id.container);
		findViewById(R.id.tv_clear).setOnClickListener(this);
		sp = getSharedPreferences(SEARCH_HISTORY, 0);
		String tmpHistory = sp.getString(SEARCH_HISTORY, "");
		// For example "a,b," splits to ["a","b"], because split drops trailing empty strings. An
		// empty stored string gives [""], which the isEmpty check filters out, so tags stays
		// empty.
		String historyQuery[] = tmpHistory.split(splitStr);
		tags = new ArrayList<>();
		for (int i = 0; i < historyQuery.length; i++) {
			if (!TextUtils.isEmpty(historyQuery[i]))
				tags.add(historyQuery[i]);
		}
		if (tags.size() > 0) {
			isFristTime = true;
		}

	}
	/**
	 * 第一次获得窗口焦点时，刷新历史记录的视图
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The chip layout needs the container's measured width, which is known only after layout,
		// so the first draw waits for window focus.
		if(hasFocus&&isFristTime){
			refreshHisotryLayout();
		}
	}
	/**
	 * 第一次启动之后或者更新了搜索记录时，重新引入搜索历史，刷新布局
	 */
	private void refreshHisotryLayout() {

		isFristTime = false;

		// 获取整体的宽度
		int containerWidth = container.getMeasuredWidth() - container.getPaddingRight() - container.getPaddingLeft();

		// 获取载入器
		final LayoutInflater inflater = getLayoutInflater();

		Paint paint = new Paint();
		// Inflated only to read the item's horizontal padding and text size, so text can be
		// measured as the chip will draw it; it is never added to the screen.
		TextView tvTmp = (TextView)inflater.inflate(R.layout.item_goods_search_history, null);

		int viewPadding = tvTmp.getCompoundPaddingLeft() + tvTmp.getCompoundPaddingRight();
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Each chip gets a right gap of itemMargins; the last chip of a row loses it in
		// resetTextViewMarginsRight.
		tvParams.setMargins(0, 0, itemMargins, 0);

		paint.setTextSize(tvTmp.getTextSize());

		LinearLayout ly = null;
		LinearLayout.LayoutParams params;
		// 新建一个容器，宽度全部填充，再记录每一行的添加情况。

		ly = new LinearLayout(this);
		// The first row has no top margin; later rows use params, which adds lineMargins above.
		ly.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ly.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(ly);
		params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		params.setMargins(0, lineMargins, 0, 0);

		int left = containerWidth;
		for (int i = 0; i < tags.size(); i++) {
			String str = tags.get(i);
			float width = paint.measureText(str) + viewPadding ;
			// The fit test is strict, so a chip exactly as wide as the remaining space starts a
			// new row.
			if (left > width) {
				addItemView(inflater, ly, tvParams, str);

			} else {

				// 重设一下ly中最后一个view的margins
				resetTextViewMarginsRight(ly);

				ly = new LinearLayout(this);
				ly.setLayoutParams(params);
				ly.setOrientation(LinearLayout.HORIZONTAL);

				addItemView(inflater, ly, tvParams, str);
				container.addView(ly);

				left = containerWidth;
			}

			// Remaining space is rounded to the nearest pixel, then the gap is taken off. With 300
			// px left and a 80.3 px chip: (int)(300 - 80.3 + 0.5) = 220, minus 5 gives 215. A next
			// chip of 214 px fits, one of 215 px wraps.
			left = (int) (left - width + 0.5f) - itemMargins;
		}
		// Also runs when tags is empty; the row then has no children, getChildAt(-1) returns null
		// and nothing changes.
		resetTextViewMarginsRight(ly);
	}
	/**
	 * 重设一下ly中最后一个view的margins
	 * @param linearLayout
	 */
	private void resetTextViewMarginsRight(ViewGroup linearLayout) {
		// Replaces the last chip's params with plain WRAP_CONTENT ones, which drops the right
		// margin so the row's trailing gap does not count.
		TextView tempTextView = (TextView)linearLayout.getChildAt(linearLayout.getChildCount() - 1);
		if (tempTextView != null) {
			tempTextView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

		}
	}
	/**
	 * 添加历史条目
	 * @param inflater
	 * @param linearLayout
	 * @param params
	 * @param str
	 */
	private void addItemView(final LayoutInflater inflater, ViewGroup linearLayout, ViewGroup.LayoutParams params, String str) {
		final TextView tvItem = (TextView)inflater.inflate(R.layout.item_goods_search_history, null);
		tvItem.setText(str);
		linearLayout.addView(tvItem, params);
		tvItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap only fills the search box; the search itself still runs from the search
				// button.
				searchEditText.setText(tvItem.getText().toString());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.imageview:
			finish();
			break;
		//搜索
		case R.id.search:
			// An empty query does nothing, and the history is not touched.
			String query = searchEditText.getText().toString();
			boolean isHave = false;
			if(!TextUtils.isEmpty(query)){
				//传递关键字
				key_word = query;
				//通知相应的fragment刷新界面
				xiaoliangIsNewSearch = true;
				shijianIsNewSearch = true;
				jiageIsNewSearch = true;
				// Re-selecting the current tab with all three flags set makes the visible fragment
				// fetch now. The other two keep their flag until setTabSelection shows them.
				setTabSelection(currentIndex, false);
				//控制掉软键盘
				hideSoftKeyboard();
				for(int i = 0; i < tags.size(); i++){
					// Matches ignore case, so "Shoe" and "shoe" count as one entry; the check is
					// made only when isFristTime is false.
					if(!isFristTime && query.equalsIgnoreCase(tags.get(i))){
						isHave = true;
						break;
					}
				}
				// A query that contains the separator is left out, since on reload it would split
				// into several entries.
				if(!isHave && !query.contains(splitStr)){
					tags.add(query);
					//判断数据集合中是否有搜索历史，如果有则取出追加保存到sp中
					//如果没有，则直接将字符串加入sp
					if(tags.size() > 0){
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < tags.size(); i++) {
							// Every entry gets a trailing separator, e.g. tags [a, b] are saved as
							// "a,b,", which the split in setQueryHistory reads back as two
							// entries.
							sb.append(tags.get(i) + splitStr);
						}
						sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
					}else{
						sp.edit().putString(SEARCH_HISTORY, query+splitStr).commit();
					}
				}
				// Old rows are removed first because refreshHisotryLayout only adds rows.
				container.removeAllViews();
				refreshHisotryLayout();
				ll_list.setVisibility(View.VISIBLE);
				ll_history.setVisibility(View.GONE);
			}
			break;
		//清空搜索列表
		case R.id.tv_clear:
			tags.clear();
			container.removeAllViews();
			// Saves an empty string, which setQueryHistory reads back as no history.
			sp.edit().putString(SEARCH_HISTORY, "").commit();
			break;
		//销量
		case R.id.rl_hot_sale:
			// oldChoose is updated only after changeItem, so changeItem compares against the tab
			// chosen before this tap.
			changeItem(0);
			oldChoose = 0;
			break;
		//时间
		case R.id.rl_new:
			changeItem(1);
			oldChoose = 1;
			break;
		//价格
		case R.id.rl_price:
			changeItem(2);
			oldChoose = 2;
			break;
		}
	}
	//改变显示的Item  value  为当前选中的视图
	//销量0 时间1 价格2
	private void changeItem(int value) {
		switch (value) {
		//销量
		case 0:
			// Tapping the tab that is already active does nothing for the first two tabs.
			if(oldChoose != 0){
				setTabSelection(0,false);
				//设置下划线、文字颜色
				tv_hot_sale.setTextColor(resource.getColor(R.color.bg_divider));
				tv_new.setTextColor(Color.BLACK);
				tv_price.setTextColor(Color.BLACK);
				view_hot_sale.setVisibility(View.VISIBLE);
				view_new.setVisibility(View.INVISIBLE);
				view_price.setVisibility(View.INVISIBLE);
			}
			break;
		case 1:
			if(oldChoose != 1){
				setTabSelection(1,false);
				//设置下划线、文字颜色
				tv_hot_sale.setTextColor(Color.BLACK);
				tv_new.setTextColor(resource.getColor(R.color.bg_divider));
				tv_price.setTextColor(Color.BLACK);
				view_hot_sale.setVisibility(View.INVISIBLE);
				view_new.setVisibility(View.VISIBLE);
				view_price.setVisibility(View.INVISIBLE);
			}
			break;
		case 2:
			/*
			 * 对于价格,降序和升序由一个按钮来控制,
			 * 所以再次点击时切换排序并重新获取数据.
			 */
			//设置下划线、文字颜色
			if(oldChoose != 2){
				setTabSelection(2,false);
				tv_hot_sale.setTextColor(Color.BLACK);
				tv_new.setTextColor(Color.BLACK);
				tv_price.setTextColor(resource.getColor(R.color.bg_divider));
				view_hot_sale.setVisibility(View.INVISIBLE);
				view_new.setVisibility(View.INVISIBLE);
				view_price.setVisibility(View.VISIBLE);
			}else{
				/*
				 * 这个是点击之前的oldChoose，所以设置升序和降序图片与选择
				 */
				if(priceChoose==0){
					//升序
					tv_price.setCompoundDrawables(null, null, drawable_up, null);
					priceChoose = 1;
					setTabSelection(2,true);
				}else{
					tv_price.setCompoundDrawables(null, null, drawable_down, null);
					priceChoose = 0;
					setTabSelection(2,true);
				}
			}
			break;
		}
	}
	//进行选中哪个Fragment的处理
	@SuppressLint("NewApi")
	private void setTabSelection(int value,boolean change) {
		// Hiding every created fragment and then showing or adding one keeps exactly one fragment
		// visible in R.id.fl.
		currentIndex = value;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		//隐藏所有界面
		hideFragments(transaction);
		switch (value) {
		//按销量显示
		case 0:
			// A new fragment gets the current keyword and sort settings through its arguments, so
			// it needs no refresh call. That is why the new-search flag is cleared after the
			// if/else in each case.
			if(xiaoliangFragment == null){
				xiaoliangFragment = new MallSearchGoodsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("key_word", key_word);
				bundle.putInt("goods_type", goods_type);
				bundle.putInt("type", type);
				// The three tabs differ only in sort_type (1, 2, 3) and tag; every fragment starts
				// with price_sort 0.
				bundle.putInt("sort_type", 1);
				bundle.putInt("price_sort", 0);
				xiaoliangFragment.setArguments(bundle);
				transaction.add(R.id.fl, xiaoliangFragment, "xiaoliang");
			}else{
				//根据标志时候有新的keyword,如果有则重新设置fragment的key_word
				//然后getdata
				if(xiaoliangIsNewSearch){
					xiaoliangFragment.searchSetting(key_word, goods_type, type);
					xiaoliangFragment.setIsNew(true);
					xiaoliangFragment.goodsList();
				}
				transaction.show(xiaoliangFragment);
			}
			//根据是否是新的搜索关键字显示界面后，重新设置标记
			xiaoliangIsNewSearch = false;
			break;
		case 1:
			if(shijianFragment == null){
				shijianFragment = new MallSearchGoodsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("key_word", key_word);
				bundle.putInt("goods_type", goods_type);
				bundle.putInt("type", type);
				bundle.putInt("sort_type", 2);
				bundle.putInt("price_sort", 0);
				shijianFragment.setArguments(bundle);
				transaction.add(R.id.fl, shijianFragment, "shijian");
			}else{
				//根据标志时候有新的keyword,如果有则重新设置fragment的key_word
				//然后getdata
				if(shijianIsNewSearch){
					shijianFragment.searchSetting(key_word, goods_type, type);
					shijianFragment.setIsNew(true);
					shijianFragment.goodsList();
				}
				transaction.show(shijianFragment);
			}
			shijianIsNewSearch = false;
			break;
		case 2:
			if(jiageFragment == null){
				jiageFragment = new MallSearchGoodsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("key_word", key_word);
				bundle.putInt("goods_type", goods_type);
				bundle.putInt("type", type);
				bundle.putInt("sort_type", 3);
				bundle.putInt("price_sort", 0);
				jiageFragment.setArguments(bundle);
				transaction.add(R.id.fl, jiageFragment, "jiage");
			}else{
				//根据标志时候有新的keyword,如果有则重新设置fragment的key_word
				//然后getdata
				if(jiageIsNewSearch){
					jiageFragment.searchSetting(key_word, goods_type, type);
					jiageFragment.setIsNew(true);
					jiageFragment.goodsList();
				}else{
					//该方法供点击价格时请求数据，在keyword没被新输入的情况下
					if(change){
						jiageFragment.searchSetting(key_word, goods_type, type);
						jiageFragment.setIsNew(true);
						jiageFragment.setPrice_sort(priceChoose);
						jiageFragment.goodsList();
					}
				}

				transaction.show(jiageFragment);
			}
			jiageIsNewSearch = false;
			break;

		}
		// Hides, shows and adds from this call take effect together on commit.
		transaction.commit();
	}
	//隐藏已创建的fragment
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		// Only fragments already created are hidden; one that does not exist yet is added by
		// setTabSelection and is visible.
		if(xiaoliangFragment!=null){
			transaction.hide(xiaoliangFragment);
		}
		if(shijianFragment!=null){
			transaction.hide(shijianFragment);
		}
		if(jiageFragment!=null){
			transaction.hide(jiageFragment);
		}
	}
	
}
