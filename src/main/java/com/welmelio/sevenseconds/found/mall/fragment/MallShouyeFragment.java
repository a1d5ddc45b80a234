/*
 * Builds the mall home page. It wires clicks, then fills up to five type shortcuts from the shared
 * static Constant2.goodsTypeModels, fetching that list first if it is empty. A mall-home request
 * fills the banners, two recommended store logos and the goods grid. Banner taps dispatch on
 * advertisement_type; logo taps open the first or second store; shortcut taps open the search
 * screen for that type. onDestroy nulls the poster view, and the home callback checks for that
 * before touching views.
 */
package com.welmelio.sevenseconds.found.mall.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.Constant2;
import com.welmelio.sevenseconds.found.mall.activity.MallGoodsDetailsActivity;
import com.welmelio.sevenseconds.found.mall.activity.MallSearchGoodsActivity;
import com.welmelio.sevenseconds.found.mall.activity.MallShopDetailsActivity;
import com.welmelio.sevenseconds.found.mall.adapter.GoodsDetailAdapter;
import com.welmelio.sevenseconds.found.mall.model.AdvertwareModel;
import com.welmelio.sevenseconds.found.mall.model.GoodsDetailModel;
import com.welmelio.sevenseconds.found.mall.model.GoodsTypeModel;
import com.welmelio.sevenseconds.found.mall.model.StoreModel;
import com.welmelio.sevenseconds.found.mall.view.MyPosterOnClick;
import com.welmelio.sevenseconds.found.mall.view.MyPosterView;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城首页: scrolling banners, shortcuts to the first five goods types, two recommended stores and
 * the recommended goods.
 */
public class MallShouyeFragment extends Fragment implements View.OnClickListener {

	/** advertisement_type: a banner opens a goods, a goods type or a store. */
	private static final int AD_GOODS = 1, AD_GOODS_TYPE = 2, AD_STORE = 3;

	/**
	 * Parallel to TYPE_NAMES: index i holds the layout and the name view of goods type i.
	 */
	private static final int[] TYPE_LAYOUTS = {R.id.rlyt_recommendType01, R.id.rlyt_recommendType02,
			R.id.rlyt_recommendType03, R.id.rlyt_recommendType04, R.id.rlyt_recommendType05};
	private static final int[] TYPE_NAMES = {R.id.tv_recommendType01, R.id.tv_recommendType02,
			R.id.tv_recommendType03, R.id.tv_recommendType04, R.id.tv_recommendType05};

	private View rootView;
	private MyPosterView task_posterView;
	private ImageView recommend_iv_left, recommend_iv_right;
	private GoodsDetailAdapter adapter;
	/**
	 * Shared with the grid adapter, so it is refilled in place.
	 */
	private List<GoodsDetailModel> goodsList = new ArrayList<GoodsDetailModel>();
	/**
	 * Replaced on each reply. The click handlers read these fields at tap time, so they always see
	 * the latest list.
	 */
	private List<AdvertwareModel> adList = new ArrayList<AdvertwareModel>();
	private List<StoreModel> storeList = new ArrayList<StoreModel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mall_shouye, null);
		task_posterView = (MyPosterView) rootView.findViewById(R.id.task_posterView);
		recommend_iv_left = (ImageView) rootView.findViewById(R.id.recommend_iv_left);
		recommend_iv_right = (ImageView) rootView.findViewById(R.id.recommend_iv_right);
		recommend_iv_left.setOnClickListener(this);
		recommend_iv_right.setOnClickListener(this);
		rootView.findViewById(R.id.imageview).setOnClickListener(this);
		rootView.findViewById(R.id.rl_search).setOnClickListener(this);
		// Every shortcut goes to onClick, which finds its index by comparing ids.
		for (int id : TYPE_LAYOUTS) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		GridView gridview = (GridView) rootView.findViewById(R.id.gridview);
		adapter = new GoodsDetailAdapter(getActivity(), goodsList);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MallGoodsDetailsActivity.startIntent(getActivity(), goodsList.get(position).goods_id);
			}
		});
		// The type list lives in a static shared across screens and is only fetched while it is
		// still empty.
		if (Constant2.goodsTypeModels.size() == 0) {
			getMallGoodsTypeList();
		} else {
			showTypes();
		}
		getMallHome();
		return rootView;
	}

	/**
	 * Shortcut i names goods type i; shortcuts without a type are hidden.
	 */
	private void showTypes() {
		// Example: with 3 types, shortcuts 0 to 2 show names and 3 to 4 are hidden.
		for (int i = 0; i < TYPE_LAYOUTS.length; i++) {
			View layout = rootView.findViewById(TYPE_LAYOUTS[i]);
			if (i < Constant2.goodsTypeModels.size()) {
				layout.setVisibility(View.VISIBLE);
				((TextView) rootView.findViewById(TYPE_NAMES[i])).setText(Constant2.goodsTypeModels.get(i).type_name);
			} else {
				layout.setVisibility(View.GONE);
			}
		}
	}

	private void getMallGoodsTypeList() {
		// Path is mallGoodsType/goodsTypeList/<token>. Failures are not handled here, so the
		// shortcuts stay as laid out.
		NetUtil.getInstance().sendPost(getActivity(), "mallGoodsType/goodsTypeList/" + UserCache.getInstance(getActivity()).getToken(), new JSONObject(), new MyJsonHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response != null && "0".equals(response.optString("code"))) {
					JSONArray array = response.optJSONArray("goods_type_list");
					if (array != null) {
						// Refilled in place: the category page's adapter holds this list.
						Constant2.goodsTypeModels.clear();
						Constant2.goodsTypeModels.addAll(JSON.parseArray(array.toString(), GoodsTypeModel.class));
						showTypes();
					}
				}
			}
		});
	}

	private void getMallHome() {
		NetUtil.getInstance().sendPost(getActivity(), "mallGoodsType/mallHome/" + UserCache.getInstance(getActivity()).getToken(), new JSONObject(), new MyJsonHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// task_posterView is null after onDestroy, so a reply arriving after the page is
				// gone is dropped.
				if (response == null || !"0".equals(response.optString("code")) || task_posterView == null) {
					return;
				}
				JSONArray ads = response.optJSONArray("advertisement_list");
				if (ads != null) {
					// Assigned before the listener is set; the listener reads this field, so a tap
					// maps to the current banner list.
					adList = JSON.parseArray(ads.toString(), AdvertwareModel.class);
					task_posterView.setData(adList, new MyPosterOnClick() {
						@Override
						public void onMyclick(int position) {
							openAd(adList.get(position));
						}
					}, true, 3);
				}
				JSONArray stores = response.optJSONArray("store_list");
				if (stores != null) {
					storeList = JSON.parseArray(stores.toString(), StoreModel.class);
					// With one store the right logo turns INVISIBLE; with none both do, while the
					// layout space stays.
					recommend_iv_left.setVisibility(storeList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
					recommend_iv_right.setVisibility(storeList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
					if (storeList.size() > 0) {
						ImageManager.getInstance().show(recommend_iv_left, storeList.get(0).store_logo);
					}
					if (storeList.size() > 1) {
						ImageManager.getInstance().show(recommend_iv_right, storeList.get(1).store_logo);
					}
				}
				JSONArray goods = response.optJSONArray("goods_list");
				if (goods != null) {
					// Cleared only when goods_list is present in the reply.
					goodsList.clear();
					goodsList.addAll(JSON.parseArray(goods.toString(), GoodsDetailModel.class));
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void openAd(AdvertwareModel ad) {
		// Any advertisement_type other than 1, 2 or 3 does nothing.
		switch (ad.advertisement_type) {
		case AD_GOODS:
			MallGoodsDetailsActivity.startIntent(getActivity(), ad.goods_id);
			break;
		case AD_GOODS_TYPE:
			String name = "";
			// The search title comes from the cached types; the last match wins, and the name
			// stays "" if the types are not yet loaded.
			for (GoodsTypeModel type : Constant2.goodsTypeModels) {
				if (type.goods_type == ad.goods_type) {
					name = type.type_name;
				}
			}
			MallSearchGoodsActivity.startIntent(getActivity(), ad.goods_type, name);
			break;
		case AD_STORE:
			MallShopDetailsActivity.startIntentActivity(getActivity(), ad.store_id);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview:
			// The back image closes the host activity.
			getActivity().finish();
			return;
		case R.id.rl_search:
			startActivity(new Intent(getActivity(), MallSearchGoodsActivity.class));
			return;
		case R.id.recommend_iv_left:
			// Index 0 and 1 match the logos shown in the left and right images.
			MallShopDetailsActivity.startIntentActivity(getActivity(), storeList.get(0).store_id);
			return;
		case R.id.recommend_iv_right:
			MallShopDetailsActivity.startIntentActivity(getActivity(), storeList.get(1).store_id);
			return;
		}
		// Reached only for ids not handled above, i.e. the shortcuts. Shortcut i is visible only
		// when type i exists.
		for (int i = 0; i < TYPE_LAYOUTS.length; i++) {
			if (v.getId() == TYPE_LAYOUTS[i]) {
				GoodsTypeModel type = Constant2.goodsTypeModels.get(i);
				MallSearchGoodsActivity.startIntent(getActivity(), type.goods_type, type.type_name);
			}
		}
	}

	@Override
	public void onDestroy() {
		// task_posterView is nulled after clearing so a late home reply sees null and stops.
		super.onDestroy();
		// Stops the banner's scrolling thread.
		task_posterView.clearMemory();
		task_posterView = null;
	}
}
