/*
 * Reuses the parent's list, count and item lookup and overrides only getView. Cells use
 * item_goods_search and show the current price, a struck-through original price and the sales
 * count. Its own nested ViewHolder hides the parent's one with the same name.
 */
package com.welmelio.sevenseconds.found.mall.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.model.GoodsDetailModel;
import com.welmelio.sevenseconds.utils.ImageManager;

import java.util.List;

/**
 * Goods grid of the search results: logo, name, price, struck-through original price and sales.
 */
public class SearchGoodsDetailAdapter extends GoodsDetailAdapter {

	public SearchGoodsDetailAdapter(Activity activity, List<GoodsDetailModel> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The search layout differs from the parent's, so the cell views are looked up under
			// other ids.
			convertView = View.inflate(activity, R.layout.item_goods_search, null);
			holder = new ViewHolder();
			holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
			holder.goods_price_old = (TextView) convertView.findViewById(R.id.goods_price_old);
			holder.sold_num = (TextView) convertView.findViewById(R.id.sold_num);
			// Set once when the cell is created; recycled cells keep the flag on their paint, so
			// bind does not repeat it.
			holder.goods_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// list is the parent's protected field, the same list the caller refills.
		GoodsDetailModel item = list.get(position);
		ImageManager.getInstance().show(holder.iv_goods, item.goods_logo);
		holder.tv_goods_name.setText(item.goods_name);
		holder.goods_price.setText("¥" + item.price);
		holder.goods_price_old.setText("¥" + item.original_price);
		// Sales count shown as received behind the "销量：" label.
		holder.sold_num.setText("销量：" + item.total_sales_count);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_goods;
		TextView tv_goods_name, goods_price, goods_price_old, sold_num;
	}
}
