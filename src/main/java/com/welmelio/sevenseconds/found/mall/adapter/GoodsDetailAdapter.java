/*
 * Binds goods to grid cells of item_goods_name showing logo, name and price. It keeps a reference
 * to the caller's list, so the owner refills that list and calls notifyDataSetChanged. The fields
 * are protected so SearchGoodsDetailAdapter can reuse them with its own cell layout. The store
 * page and the mall home fragment both use it.
 */
package com.welmelio.sevenseconds.found.mall.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.model.GoodsDetailModel;
import com.welmelio.sevenseconds.utils.ImageManager;

import java.util.List;

/**
 * Goods grid of a type (mall category page, mall home and store page): logo, name and price.
 */
public class GoodsDetailAdapter extends BaseAdapter {

	protected Activity activity;
	protected List<GoodsDetailModel> list;

	public GoodsDetailAdapter(Activity activity, List<GoodsDetailModel> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated only for a new cell; recycled cells reuse the holder kept in the tag.
			convertView = View.inflate(activity, R.layout.item_goods_name, null);
			holder = new ViewHolder();
			holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsDetailModel item = list.get(position);
		ImageManager.getInstance().show(holder.iv_goods, item.goods_logo);
		holder.tv_goods_name.setText(item.goods_name);
		// The price is concatenated as received, with no formatting.
		holder.tv_price.setText("¥" + item.price);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_goods;
		TextView tv_goods_name, tv_price;
	}
}
