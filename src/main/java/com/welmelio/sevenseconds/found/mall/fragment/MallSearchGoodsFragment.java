/*
 * Shows a paged grid of mall goods search results that the user refreshes by pulling down and
 * extends by pulling up. Search criteria are read from the fragment arguments in
 * onActivityCreated, can be replaced through the setters, and are read by goodsList each time it
 * builds a request. goodsList posts them with a row offset and page size. Its success callback
 * clears the shared list when isNew is set, appends the parsed page and notifies the adapter.
 * isNew is shared by the refresh listeners, the setter and the callback, so it must be set before
 * goodsList is called.
 */
package com.welmelio.sevenseconds.found.mall.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.activity.MallGoodsDetailsActivity;
import com.welmelio.sevenseconds.found.mall.adapter.SearchGoodsDetailAdapter;
import com.welmelio.sevenseconds.found.mall.model.GoodsDetailModel;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 搜索，商品列表Fragment
 */
public class MallSearchGoodsFragment extends Fragment implements AdapterView.OnItemClickListener {
	private PullToRefreshGridView gv_goods;
	private SearchGoodsDetailAdapter adapter;
	private List<GoodsDetailModel> list;
	private final int pageSize = 10;
	/**
	 * Offset of the last page that arrived; goodsList derives the next request offset from it.
	 */
	private int startRow = 0;
	
	private String key_word;
	private int goods_type;
	/**
	 * Type 0 always sends goods_name, even when empty, and omits goods_type; any other value sends
	 * goods_type and sends goods_name only when it is non-empty.
	 */
	private int type;
	private int sort_type;//3:价格
	/**
	 * Read only when sort_type is 3.
	 */
	private int price_sort;//0：降序，1：升序

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mall_searchgoods, null);
		
		gv_goods = (PullToRefreshGridView) v.findViewById(R.id.gv_goods);
		
		return v;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//上拉提示文字
		gv_goods.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		gv_goods.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");
		gv_goods.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");
		
		// 下拉刷新，上拉加载更多
		gv_goods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				isNew = true;
					goodsList();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				isNew = false;
					goodsList();

			}
		});
		
		list = new ArrayList<GoodsDetailModel>();
		adapter = new SearchGoodsDetailAdapter(getActivity(), list);
		gv_goods.setAdapter(adapter);
		gv_goods.setOnItemClickListener(this);
		
		// getArguments must not be null here; a missing key takes the default shown, so no
		// goods_type gives 1.
		Bundle b = getArguments();
		key_word = b.getString("key_word", "");
		goods_type = b.getInt("goods_type", 1);
		type = b.getInt("type", 0);
		sort_type = b.getInt("sort_type", 1);
		price_sort = b.getInt("price_sort", 0);
		
		goodsList();
	}
	
	/**
	 * True makes the next arriving page replace the list, false makes it append; the callback
	 * reads it when the response arrives.
	 */
	private boolean isNew = true;
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}
	
	/**
	 * The setters only store values; goodsList must be called afterwards for them to take effect.
	 */
	public void searchSetting(String key_word, int goods_type, int type) {
		this.key_word = key_word;
		this.goods_type = goods_type;
		this.type = type;
	}
	
	public void setPrice_sort(int price_sort) {
		this.price_sort = price_sort;
	}
	
	public void setSort_type(int sort_type) {
		this.sort_type = sort_type;
	}
	
	public void goodsList() {
		JSONObject params = new JSONObject();
		int nextRow = startRow;
		try {
			if(type == 0) {
				params.put("goods_name", key_word);
			} else {
				if(!TextUtils.isEmpty(key_word)) {
					params.put("goods_name", key_word);
				}
				params.put("goods_type", goods_type);
			}
			// A pull-down or first load restarts at offset 0. Each pull-up requests startRow plus
			// pageSize, and startRow moves there only once that page arrives.
			if(isNew) {
				nextRow = 0;
			} else {
				nextRow += pageSize;
			}
			params.put("startRow", nextRow);
			params.put("pageSize", pageSize);
			params.put("sort_type", sort_type);
			// Any price_sort other than 0 is sent as ASC, so 1 and 2 both sort ascending.
			if(sort_type == 3) { //价格排序
				if(price_sort == 0) {
					params.put("price_sort", "DESC");
				} else {
					params.put("price_sort", "ASC");
				}
			}
			params.put("refresh_time", sdf.format(new Date()));
		} catch (JSONException e) {
			// A JSONException leaves the later fields unset, but the request is still sent.
			e.printStackTrace();
		}
		// Captured as final so the callback can commit the offset that this particular request
		// used.
		final int requestRow = nextRow;
		NetUtil.getInstance().sendPost(getActivity(), "mallGoodsType/goodsList/"+UserCache.getInstance(getActivity()).getToken(), params, new MyJsonHttpResponseHandler(
				getActivity()) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				
				// Stops the refresh indicator before any checks, so it also ends when code is not
				// "0" or goods_list is missing.
				gv_goods.onRefreshComplete();
				if (response != null) {
					String code = response.optString("code");
					if ("0".equals(code)) {
						JSONArray array = response.optJSONArray("goods_list");
						if(array != null) {
							List<GoodsDetailModel> temp = JSON.parseArray(array.toString(), GoodsDetailModel.class);
							if(temp != null) {
								if(isNew) {
									list.clear();
								}
								// The offset advances only after a page is parsed. For example,
								// with startRow 10, a pull-up that fails leaves startRow at 10, so
								// the next pull-up asks for 20 again.
								startRow = requestRow;
								
								list.addAll(temp);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}

			@Override
			public void onFaile(String msg) {
				super.onFaile(msg);
				// A failure only ends the indicator; the list and startRow stay as they were.
				gv_goods.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Takes the model from the adapter; a null item is ignored.
		GoodsDetailModel goodsDetailModel = (GoodsDetailModel) parent.getItemAtPosition(position);
		if(goodsDetailModel != null) {
			MallGoodsDetailsActivity.startIntent(getActivity(), goodsDetailModel.goods_id);
		}
	}
}
