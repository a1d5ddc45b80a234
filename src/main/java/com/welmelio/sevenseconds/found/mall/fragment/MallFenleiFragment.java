/*
 * Shows mall categories in a list beside a grid of goods for the chosen category. Categories live
 * in the shared Constant2.goodsTypeModels list, which getMallGoodsTypeList fills only when it is
 * empty; after that the first category is selected and goodsList loads its goods. Each goodsList
 * response is cached whole in map under its category ID, and the grid shows at most pageSize items
 * from it. Clicking a category already in map refills the grid from the cache without a request.
 * The current category's ID and name are what the "view more" link passes to the search screen.
 */
package com.welmelio.sevenseconds.found.mall.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.Constant2;
import com.welmelio.sevenseconds.found.mall.activity.MallGoodsDetailsActivity;
import com.welmelio.sevenseconds.found.mall.activity.MallSearchGoodsActivity;
import com.welmelio.sevenseconds.found.mall.adapter.GoodsDetailAdapter;
import com.welmelio.sevenseconds.found.mall.adapter.GoodsTypeAdapter;
import com.welmelio.sevenseconds.found.mall.model.GoodsDetailModel;
import com.welmelio.sevenseconds.found.mall.model.GoodsTypeModel;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城分类
 */
public class MallFenleiFragment extends Fragment implements View.OnClickListener {

	private ListView myListView;
	private GoodsTypeAdapter goodsTypeAdapter;
	private GridView gridview;
	private GoodsDetailAdapter goodsDetailAdapter;//商品列表管理器
	private List<GoodsDetailModel>nowGoodsDetailModels;//当前的商品列表数据源
	/**
	 * Holds the whole parsed response per category, which can be one item longer than the grid
	 * shows.
	 */
	private Map<Integer, List<GoodsDetailModel>>map;//按商品种类缓存的商品列表
	/**
	 * One more than this is sent as the request's pageSize; "view more" is shown only when the
	 * returned list is longer than this.
	 */
	private final int pageSize=8;
	/**
	 * Formats the current time for the refresh_time field of every goods request.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Stays -1 until a category is clicked or the first one is loaded; "view more" sends whatever
	 * value it holds at that moment.
	 */
	private int goods_type=-1;//商品种类ID
	private TextView tv_more;//查看更多
	private String type_name;//种类名称
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_mall_fenlei, null);
		myListView=(ListView) view.findViewById(R.id.listview);
		gridview=(GridView) view.findViewById(R.id.gridview);
		tv_more=(TextView) view.findViewById(R.id.tv_more);
		
		view.findViewById(R.id.rl_search).setOnClickListener(this);//跳入商品搜索界面
		tv_more.setOnClickListener(this);//查看更多
		view.findViewById(R.id.imageview).setOnClickListener(this);//返回键
		
		return view;
	}
	@SuppressLint("UseSparseArrays") @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		map=new HashMap<Integer, List<GoodsDetailModel>>();
		//listView
		goodsTypeAdapter=new GoodsTypeAdapter(getActivity(), Constant2.goodsTypeModels);
		myListView.setAdapter(goodsTypeAdapter);
		// A request is made only when the shared list is empty; otherwise the first category
		// already held is selected at once and its goods are requested.
		if(Constant2.goodsTypeModels.size()==0){
			getMallGoodsTypeList();
		}else{
			GoodsTypeModel goodsTypeModel=Constant2.goodsTypeModels.get(0);
			if(goodsTypeModel!=null){
				goods_type=goodsTypeModel.goods_type;
				type_name=goodsTypeModel.type_name;
				goodsList(goodsTypeModel.goods_type);
			}
		}
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				goodsTypeAdapter.setChoose(position);
				goodsTypeAdapter.notifyDataSetChanged();//更新
				GoodsTypeModel goodsTypeModel=(GoodsTypeModel) parent.getItemAtPosition(position);
				if(goodsTypeModel!=null){
					goods_type=goodsTypeModel.goods_type;
					type_name=goodsTypeModel.type_name;
					// A category seen before is served from map, and the return below skips the
					// network call.
					if(map.containsKey(goodsTypeModel.goods_type)){//如果包含的话
						nowGoodsDetailModels.clear();//先清空
						List<GoodsDetailModel> cached=map.get(goodsTypeModel.goods_type);
						// A cached list can hold pageSize+1 items, for example 9, so only the
						// first 8 go to the grid.
						nowGoodsDetailModels.addAll(cached.size()>pageSize ? cached.subList(0, pageSize) : cached);//填写数据
						goodsDetailAdapter.notifyDataSetChanged();
						return;
					}
					goodsList(goodsTypeModel.goods_type);
				}
			}
		});
		//gridView
		nowGoodsDetailModels=new ArrayList<GoodsDetailModel>();
		goodsDetailAdapter=new GoodsDetailAdapter(getActivity(), nowGoodsDetailModels);
		gridview.setAdapter(goodsDetailAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
			{
				GoodsDetailModel goodsDetailModel=(GoodsDetailModel) parent.getItemAtPosition(position);
				if(goodsDetailModel!=null){
					MallGoodsDetailsActivity.startIntent(getActivity(), goodsDetailModel.goods_id);
				}
			}
		});
	}
	/**
	 * 各点击事件分发
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_search://跳入商品搜索界面
			Intent intent=new Intent(getActivity(), MallSearchGoodsActivity.class);
			startActivity(intent);
			break;
		case R.id.imageview://返回键
			getActivity().finish();
			break;
		case R.id.tv_more://查看更多
			// Passes the category selected most recently, not necessarily the one whose goods are
			// on screen if a request is still pending.
			MallSearchGoodsActivity.startIntent(getActivity(), goods_type , type_name);
			break;
		default:
			break;
		}
	}
	/**
	 * 商品分类
	 */
	private void getMallGoodsTypeList() {
		JSONObject jsonObject=new JSONObject();
		// Sends an empty JSON body, with the user token appended to the endpoint path.
		NetUtil.getInstance().sendPost(getActivity(), "mallGoodsType/goodsTypeList/"+UserCache.getInstance(getActivity()).getToken(), jsonObject, new MyJsonHttpResponseHandler(getActivity()){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response!=null){
					String code=response.optString("code");
					// Only code "0" counts as success; any other code or a failure leaves the
					// category list as it was.
					if("0".equals(code)){
						JSONArray jsonArray=response.optJSONArray("goods_type_list");
						if(jsonArray!=null){
							final List<GoodsTypeModel> list=JSON.parseArray(jsonArray.toString(), GoodsTypeModel.class);
							if(list!=null){
								// Replaced in place so that the adapter built in onActivityCreated
								// still holds the same list.
								Constant2.goodsTypeModels.clear();
								Constant2.goodsTypeModels.addAll(list);
								goodsTypeAdapter.notifyDataSetChanged();
								// After loading, the first category is selected and its goods are
								// fetched, as on the cached path.
								if(Constant2.goodsTypeModels.size()>0){
									GoodsTypeModel goodsTypeModel=Constant2.goodsTypeModels.get(0);
									if(goodsTypeModel!=null){
										goods_type=goodsTypeModel.goods_type;
										type_name=goodsTypeModel.type_name;
										goodsList(goodsTypeModel.goods_type);
									}
								}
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
	 * 获取商品列表
	 */
	private void goodsList(final int goods_type) {
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("goods_type", goods_type);
			jsonObject.put("startRow", 0);
			// Asks for one more than the grid shows: with pageSize 8 it requests 9, and a 9-item
			// reply means more goods exist.
			jsonObject.put("pageSize", pageSize+1);
			jsonObject.put("refresh_time", sdf.format(new Date()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(getActivity(), "mallGoodsType/goodsList/"+UserCache.getInstance(getActivity()).getToken(), jsonObject, new MyJsonHttpResponseHandler(getActivity()){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response!=null){
					String code=response.optString("code");
					if("0".equals(code)){
						JSONArray jsonArray=response.optJSONArray("goods_list");
						if(jsonArray!=null){
							List<GoodsDetailModel> list=JSON.parseArray(jsonArray.toString(), GoodsDetailModel.class);
							if(list!=null){
								// Keyed by the final parameter goods_type, which shadows the
								// field, so the list is cached under the category this request was
								// made for even if a later click changed the field.
								map.put(goods_type, list);//添加
								nowGoodsDetailModels.clear();//先清空
								nowGoodsDetailModels.addAll(list.size()>pageSize ? list.subList(0, pageSize) : list);//填写数据
								goodsDetailAdapter.notifyDataSetChanged();
								// "View more" is shown only when the reply went past the page, for
								// example 9 items against 8; every other path, failures included,
								// hides it.
								if(list.size()>pageSize){//大于页面容量
									tv_more.setVisibility(View.VISIBLE);
								}else{
									tv_more.setVisibility(View.GONE);
								}
							}else{
								tv_more.setVisibility(View.GONE);
							}
						}else{
							tv_more.setVisibility(View.GONE);
						}
					}else{
						tv_more.setVisibility(View.GONE);
					}
				}else{
					tv_more.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				tv_more.setVisibility(View.GONE);
			}
		});
		
	}

}
