/*
 * Shows the shopping cart, which the server returns grouped by store and which is flattened into
 * one list of goods rows for the adapter. Each row carries its store's ID, name, logo and row
 * count, and isTop marks the first row of each store. allPrice holds the total of the chosen rows
 * and is kept in step by the adapter's callbacks through OnUpdateUI, by select all and by the
 * resets after a delete or a UpdateUI call. One button either checks out or deletes the chosen
 * rows, and its current text decides which. All money sums go through addPrice, which does the
 * arithmetic in BigDecimal.
 */
package com.welmelio.sevenseconds.found.mall.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.Constant2;
import com.welmelio.sevenseconds.found.mall.activity.ConfirmOrderActivity;
import com.welmelio.sevenseconds.found.mall.activity.MallMainActivity;
import com.welmelio.sevenseconds.found.mall.adapter.ShoppingCartAdapter;
import com.welmelio.sevenseconds.found.mall.model.Car_goods_Model;
import com.welmelio.sevenseconds.found.mall.model.Car_store_Model;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class MallGouwucheFragment extends Fragment implements View.OnClickListener {

	private ListView ws_place_add_lv;// ListView
	private List<Car_goods_Model> carList;// 购物车数据源
	private ShoppingCartAdapter adapter;// 购物车数据管理器
	private TextView tv_edit;// 编辑跟完成切换
	private TextView tv_price;// 价格
	private TextView tv_choose;// 全选文字
	private ImageView iv_check;// 全选图标
	/**
	 * The text shown here, set by the edit toggle, decides whether a click checks out or deletes.
	 */
	private Button btn_accounts;//结算/删除
	/**
	 * Starts at 0.0 and is shown as "¥" plus the double, for example "¥25.0".
	 */
	private double allPrice = 0.0;// 总价格

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mall_gouwuche, null);
		tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_choose = (TextView) view.findViewById(R.id.tv_choose);
		iv_check = (ImageView) view.findViewById(R.id.iv_check);
		btn_accounts = (Button) view.findViewById(R.id.btn_accounts);
		ws_place_add_lv = (ListView) view.findViewById(R.id.ws_place_add_lv);
		
		tv_edit.setOnClickListener(this);//编辑
		btn_accounts.setOnClickListener(this);//结算
		view.findViewById(R.id.imageview).setOnClickListener(this);//返回键
		view.findViewById(R.id.ll_choose).setOnClickListener(this);//全选
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		carList = new ArrayList<Car_goods_Model>();
		// The adapter is given the same carList object that refreshAdapter clears and refills in
		// place.
		adapter = new ShoppingCartAdapter(ws_place_add_lv, carList, getActivity());
		adapter.setUpdateUI(new OnUpdateUI());//设置监听
		ws_place_add_lv.setAdapter(adapter);
		tv_price.setText("¥" + allPrice);
		buyCarList();// 获取购物车列表
	}

	/**
	 * 刷新ListView
	 * 
	 * @param stores
	 *            店铺数据
	 */
	private void refreshAdapter(List<Car_store_Model> stores) {
		if (stores != null) {
			carList.clear();// 先清空
			for (int i = 0; i < stores.size(); i++) {
				Car_store_Model csm = stores.get(i);//获取店铺数据
				List<Car_goods_Model> cgms = csm.buy_car_list;
				// A store with no goods adds no rows, so it gets no header row either.
				if (cgms == null || cgms.size() == 0) {// 如果店铺的购物车为空的话，就跳过
					continue;
				} else {
					for (int j = 0; j < cgms.size(); j++) {
						Car_goods_Model cgm = cgms.get(j);
						cgm.store_id = csm.store_id;
						cgm.store_name = csm.store_name;
						cgm.store_logo = csm.store_logo;
						// num is the store's row count: a store with 3 goods gives 3 rows, each
						// with num 3, and only the first has isTop true.
						cgm.num = csm.buy_car_list.size();
						if (j == 0) {// 判断是否是店铺的第一个数据
							cgm.isTop = true;
						} else {
							cgm.isTop = false;
						}
						carList.add(cgm);
					}
				}
			}
			// Tells the adapter the total row count across all stores.
			adapter.setAllGoodsNum(carList.size());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_accounts://结算
			String btnText = btn_accounts.getText().toString();
			// The mode is read back from the button label that the edit toggle sets.
			if ("结算".equals(btnText)) {
				ConfirmOrderActivity.intentActivity(getActivity(), Constant2.buyCarCreateOrder(carList), 0, "");
			} else {
				deleteBuyCar();
			}
			break;		
		case R.id.imageview://返回键
			getActivity().finish();
			break;
		case R.id.tv_edit://编辑
			String conent = tv_edit.getText().toString();
			if ("编辑".equals(conent)) {
				tv_edit.setText("完成");
				btn_accounts.setText("删除");
			} else {
				tv_edit.setText("编辑");
				btn_accounts.setText("结算");
			}
			break;
		case R.id.ll_choose:// 全选
			// With an empty cart the click does nothing, and the select-all label stays as it is.
			if (carList == null || carList.size() == 0) {
				return;
			}
			boolean choose = false;
			String tv_chooseStr = tv_choose.getText().toString();
			// Select all recomputes the total from zero as the sum of price times count over every
			// row.
			if ("全选".equals(tv_chooseStr)) {
				iv_check.setImageResource(R.drawable.ok);
				tv_choose.setText("全不选");
				choose = true;
				adapter.setChooseGoodsNum(carList.size());
				allPrice = 0.0;
				for (int i = 0; i < carList.size(); i++) {
					allPrice = addPrice(allPrice, carList.get(i).price, carList.get(i).count);
				}
			} else {
				iv_check.setImageResource(R.drawable.no);
				tv_choose.setText("全选");
				choose = false;
				adapter.setChooseGoodsNum(0);
				allPrice = 0.0;
			}
			//刷新数据源
			for (int i = 0; i < carList.size(); i++) {
				carList.get(i).chooseGoods = choose;
				carList.get(i).chooseStore = choose;
				// A chosen row records its store's row count as chosen; clearing the selection
				// sets it to 0.
				carList.get(i).chooseNum = choose ? carList.get(i).num : 0;
			}
			tv_price.setText("¥" + allPrice);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取购物车列表信息
	 */
	private void buyCarList() {
		JSONObject jsonObject = new JSONObject();
		NetUtil.getInstance().sendPost(getActivity(),"mallGoodsType/buyCarList/"+ UserCache.getInstance(getActivity()).getToken(),jsonObject, new MyJsonHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response != null) {
					String code = response.optString("code");
					if ("0".equals(code)) {
						JSONArray jsonArray = response.optJSONArray("store_list");
						if (jsonArray != null) {
							// The parsed store list replaces the shared Constant2.buyCarList, and
							// the cart count on MallMainActivity is refreshed only when that
							// activity instance is not null.
							Constant2.buyCarList = JSON.parseArray(jsonArray.toString(), Car_store_Model.class);
							// 更新购物车商品数量
							Constant2.updateBuyCatCount();
							if (MallMainActivity.instance != null) {
								MallMainActivity.instance.updateTVCount();
							}
							if (Constant2.buyCarList != null) {
								refreshAdapter(Constant2.buyCarList);
							}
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
	 * 批量删除
	 */
	private void deleteBuyCar() {
		if (carList == null || carList.size() == 0) {
			return;
		}
		// Builds a bracketed, comma-separated ID string: chosen car_ids 5 and 7 give "[5,7]".
		StringBuffer stringBuffer = new StringBuffer("[");
		for (int i = 0; i < carList.size(); i++) {
			Car_goods_Model car_goods_Model = carList.get(i);
			if (car_goods_Model.chooseGoods) {
				stringBuffer.append(car_goods_Model.car_id + ",");
			}
		}
		// 去掉末尾多余的逗号
		if (stringBuffer.charAt(stringBuffer.length() - 1) == ',') {
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}
		stringBuffer.append("]");
		// Length 2 means the string is just "[]" because no row was chosen, so no request is sent.
		if (stringBuffer.length() == 2) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// The IDs are sent as one string value, not as a JSON array.
			jsonObject.put("car_ids", stringBuffer.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(getActivity(),
				"mallGoodsType/deleteBuyCar/"
						+ UserCache.getInstance(getActivity()).getToken(),
				jsonObject, new MyJsonHttpResponseHandler(getActivity()) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null) {
							String code = response.optString("code");
							if ("0".equals(code)) {
								// On success the selection, total and select-all state are reset
								// before the cart is reloaded, since the deleted rows are no
								// longer there.
								adapter.setChooseGoodsNum(0);
								allPrice = 0.0;
								tv_price.setText("¥" + allPrice);
								iv_check.setImageResource(R.drawable.no);
								tv_choose.setText("全选");
								buyCarList();// 获取购物车列表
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
	 * 监听器使用
	 * 
	 */
	public class OnUpdateUI implements ShoppingCartAdapter.UpdateUI {

		@Override
		public void onClickGoodsItem(int index, boolean isChooseAll) {
			if (isChooseAll) {
				iv_check.setImageResource(R.drawable.ok);
				tv_choose.setText("全不选");
			} else {
				iv_check.setImageResource(R.drawable.no);
				tv_choose.setText("全选");
			}
			Car_goods_Model car_goods_Model = carList.get(index);
			if (car_goods_Model.chooseGoods) {
				allPrice = addPrice(allPrice, car_goods_Model.price, car_goods_Model.count);
			} else {
				allPrice = addPrice(allPrice, car_goods_Model.price, -car_goods_Model.count);
			}
			tv_price.setText("¥" + allPrice);
		}

		@Override
		public void onClickOfAddItem(int index, boolean isAdd) {
			Car_goods_Model car_goods_Model = carList.get(index);
			if (car_goods_Model.chooseGoods) {
				if (isAdd) {
					allPrice = addPrice(allPrice, car_goods_Model.price, 1);
				} else {
					allPrice = addPrice(allPrice, car_goods_Model.price, -1);
				}
				tv_price.setText("¥" + allPrice);
			}
		}

		@Override
		public void onClickStoreItem(int index, boolean isChooseAll) {
			if (isChooseAll) {
				iv_check.setImageResource(R.drawable.ok);
				tv_choose.setText("全不选");
			} else {
				iv_check.setImageResource(R.drawable.no);
				tv_choose.setText("全选");
			}
			// Summed again over the chosen rows: rows of the store chosen before the click count once.
			allPrice = 0.0;
			for (Car_goods_Model car_goods_Model1 : carList) {
				if (car_goods_Model1.chooseGoods) {
					allPrice = addPrice(allPrice, car_goods_Model1.price, car_goods_Model1.count);
				}
			}
			tv_price.setText("¥" + allPrice);
		}
	}

	/**
	 * 刷新UI
	 */
	public void UpdateUI() {
		if (adapter != null) {
			adapter.setChooseGoodsNum(0);
		}
		allPrice = 0.0;
		tv_price.setText("¥" + allPrice);
		iv_check.setImageResource(R.drawable.no);
		tv_choose.setText("全选");
		tv_edit.setText("编辑");
		btn_accounts.setText("结算");
		buyCarList();// 获取购物车列表
	}

	/**
	 * Multiplies and adds in BigDecimal from each value's decimal string form, so addPrice(0.1,
	 * 0.2, 1) gives 0.3 instead of 0.30000000000000004, and a negative count subtracts.
	 */
	private static double addPrice(double total, double price, double count) {
		return BigDecimal.valueOf(total)
				.add(BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(count)))
				.doubleValue();
	}

}
