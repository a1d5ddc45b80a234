/*
 * Lists the caller's mall orders of one kind in a pull-to-refresh list that pages by row offset.
 * newInstance stores the kind in the arguments. onActivityCreated reads it, binds the adapter to
 * the shared list field and starts the first load. Every load goes through getOrderList: offset 0
 * replaces the list, and pull up passes list.size() so the next page is appended. The list object
 * is never reassigned, so the adapter always sees the same instance that the reply handler clears
 * and fills.
 */
package com.welmelio.sevenseconds.found.mall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.adapter.MyOrderAdapter;
import com.welmelio.sevenseconds.found.mall.model.MyOrderModel;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tab of "my orders": the caller's orders of a kind (0 all, 1 待付款, 2 待收货, 3 退款),
 * newest first; pull down reloads, pull up loads the next page.
 */
public class MyOrderFragment extends Fragment {

	private PullToRefreshListView ptrlv;
	private TextView tv_without_data;
	private MyOrderAdapter adapter;
	private List<MyOrderModel> list = new ArrayList<MyOrderModel>();
	/**
	 * Page length sent with every request; after two full pages the list holds 20 rows, so the
	 * next pull up asks from startRow 20.
	 */
	private final int pageSize = 10;
	private int type;

	public static MyOrderFragment newInstance(int type) {
		MyOrderFragment fragment = new MyOrderFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_order, null);
		ptrlv = (PullToRefreshListView) view.findViewById(R.id.ptrlv);
		tv_without_data = (TextView) view.findViewById(R.id.tv_without_data);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Falls back to 0 when the bundle has no "type" key.
		type = getArguments().getInt("type", 0);
		adapter = new MyOrderAdapter(getActivity(), list);
		// The adapter calls back through this hook, and reFreshUi reloads from offset 0, so a
		// changed order drops any appended pages.
		adapter.setUpdateUi(new MyOrderAdapter.OnUpdateUi() {
			@Override
			public void updateUi() {
				reFreshUi();
			}
		});
		ptrlv.setAdapter(adapter);
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getOrderList(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The offset equals the rows already held, so the next page follows them; a short
				// last page just makes the next pull ask from the new size.
				getOrderList(list.size());
			}
		});
		getOrderList(0);
	}

	/**
	 * Reloads the first page (after a tab switch or an order changed).
	 */
	public void reFreshUi() {
		// adapter is only set in onActivityCreated, so a call before then does nothing instead of
		// loading into an unbound list.
		if (adapter != null) {
			getOrderList(0);
		}
	}

	/**
	 * Asks for pageSize orders from offset row; offset 0 replaces the list.
	 */
	private void getOrderList(final int row) {
		JSONObject params = new JSONObject();
		// A JSONException is only printed, and the request is still sent with whatever was put.
		try {
			params.put("type", type);
			params.put("startRow", row);
			params.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The user's token is sent as part of the path, not in the params body.
		NetUtil.getInstance().sendPost(getActivity(), "mallMy/getMyOrderList/" + UserCache.getInstance(getActivity()).getToken(), params, new MyJsonHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Stop the spinner before checking the code, so it also stops when the server
				// reports a failure.
				ptrlv.onRefreshComplete();
				// Only code "0" touches the list; any other code, or a null reply, leaves the rows
				// and the empty view as they were.
				if (response != null && "0".equals(response.optString("code"))) {
					JSONArray array = response.optJSONArray("order_list");
					// A reply without order_list gives null here; nothing is then added, but a
					// first-page load still clears the list and shows the empty view.
					List<MyOrderModel> temp = array == null ? null : JSON.parseArray(array.toString(), MyOrderModel.class);
					// The list is cleared only once the reply arrives, so old rows stay on screen
					// during a reload; the captured row decides between replacing and appending.
					if (row == 0) {
						list.clear();
					}
					if (temp != null) {
						list.addAll(temp);
					}
					adapter.notifyDataSetChanged();
					tv_without_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				// A failed request only stops the spinner; the current rows and the empty view
				// keep their state.
				ptrlv.onRefreshComplete();
			}
		});
	}
}
