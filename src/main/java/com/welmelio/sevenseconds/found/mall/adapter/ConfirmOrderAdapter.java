/*
 * Binds the goods lines of an order to rows of item_confirm_order. It holds the caller's list by
 * reference, so a null list yields zero rows. Each row is inflated once and then recycled, and its
 * child views are cached in a ViewHolder stored as the row's tag. OrderDetailActivity uses it for
 * the order's goods list.
 */
package com.welmelio.sevenseconds.found.mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.model.ConfirmOrderGoodsModel;
import com.welmelio.sevenseconds.utils.ImageManager;

import java.util.List;

/**
 * Goods lines of one store in an order: logo, name, chosen specification, unit price and count.
 */
public class ConfirmOrderAdapter extends BaseAdapter {

	private Context context;
	private List<ConfirmOrderGoodsModel> list;

	public ConfirmOrderAdapter(Context context, List<ConfirmOrderGoodsModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view can be given the adapter before data
		// arrives.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids; the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows inflate and cache their views in the tag; recycled rows reuse the cached holder
		// and are only rebound.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_confirm_order, null);
			holder = new ViewHolder();
			holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ConfirmOrderGoodsModel item = list.get(position);
		// Every field is rewritten on each bind, so a recycled row never shows the previous line's
		// data.
		ImageManager.getInstance().show(holder.iv_goods, item.goods_logo);
		holder.tv_goods_name.setText(item.goods_name);
		// A null or empty specification shows as empty; otherwise outer whitespace is trimmed.
		holder.tv_describe.setText(TextUtils.isEmpty(item.goods_specification) ? "" : item.goods_specification.trim());
		// The unit price is shown as it arrives, without rounding, and the count is prefixed with
		// "x", e.g. "x2".
		holder.tv_price.setText("¥" + item.price);
		holder.tv_number.setText("x" + item.count);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_goods;
		TextView tv_goods_name, tv_describe, tv_price, tv_number;
	}
}
