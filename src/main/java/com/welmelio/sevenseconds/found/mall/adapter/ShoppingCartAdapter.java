/*
 * Shows a shopping cart as one flat list of goods rows. The first row of each store (isTop) also
 * shows the store header and holds that store's goods count num and its selected count chooseNum.
 * Ticking a store or a goods row updates the row flags, the store row's counter and the
 * adapter-wide chooseGoodsNum. It then tells the UpdateUI callback whether chooseGoodsNum equals
 * allGoodsNum, meaning everything is selected. The host must seed both counters through the
 * setters before any click, and the plus and minus buttons change a row's count and refresh only
 * that row's number text.
 */
package com.welmelio.sevenseconds.found.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.activity.MallGoodsDetailsActivity;
import com.welmelio.sevenseconds.found.mall.activity.MallShopDetailsActivity;
import com.welmelio.sevenseconds.found.mall.model.Car_goods_Model;
import com.welmelio.sevenseconds.utils.ImageManager;

import java.util.List;

public class ShoppingCartAdapter extends BaseAdapter {
	private List<Car_goods_Model> list;
	private Context context;
	/**
	 * Used by updateItem to reach the on-screen row; when it is null, counts still change but
	 * their text is not refreshed.
	 */
	private ListView listview;
	private UpdateUI updateUI;
	/**
	 * Total goods rows in the cart, set by the host and compared with chooseGoodsNum to decide
	 * whether everything is selected.
	 */
	private int allGoodsNum;
	/**
	 * Selected goods rows across all stores, changed by the tick handlers.
	 */
	private int chooseGoodsNum;


	public ShoppingCartAdapter(ListView listview, List<Car_goods_Model> list, Context context) {
		this.list = list;
		this.context = context;
		this.listview = listview;
	}
	
	public void setUpdateUI(UpdateUI updateUI){
		this.updateUI = updateUI;
	}
	
	public void setChooseGoodsNum(int num){
		this.chooseGoodsNum = num;
	}
	
	public void setAllGoodsNum(int num){
		this.allGoodsNum = num;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gouwuche, null);
			holder = new ViewHolder();
			holder.ll_dd_shop = (LinearLayout) convertView.findViewById(R.id.ll_dd_shop);
			holder.ll_shop = (LinearLayout) convertView.findViewById(R.id.ll_shop);
			holder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
			holder.iv_check_shop = (ImageView) convertView.findViewById(R.id.iv_check_shop);
			holder.iv_shop_logo = (ImageView) convertView.findViewById(R.id.iv_shop_logo);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check2);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.iv_of = (ImageView) convertView.findViewById(R.id.iv_of);
			holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
			holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_rule = (TextView) convertView.findViewById(R.id.tv_rule);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Car_goods_Model item = list.get(position);
		// Only a store's first row shows the store header; the store's other goods rows hide it.
		if (item.isTop) {
			holder.ll_shop.setVisibility(View.VISIBLE);
		} else {
			holder.ll_shop.setVisibility(View.GONE);
		}
		//店铺选中
		if (item.chooseStore) {
			holder.iv_check_shop.setImageResource(R.drawable.ok);
		} else {
			holder.iv_check_shop.setImageResource(R.drawable.no);
		}
		// A store's goods must follow its top row without gaps, since the loops touch rows
		// position through position + num − 1.
		holder.iv_check_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.chooseStore) {
					item.chooseStore = false;
					item.chooseNum = 0;
					// Deselecting subtracts all of num because chooseStore is only true when every
					// good of the store is selected; e.g. a store with num 3 lowers chooseGoodsNum
					// by 3.
					chooseGoodsNum = chooseGoodsNum - item.num;
					for(int i = 0;i<item.num;i++){
						Car_goods_Model item1 = list.get(position+i);
						item1.chooseGoods = false;
					}
				} else {
					item.chooseStore = true;
					// Adds only the goods not yet selected; e.g. num 3, chooseNum 1 and
					// chooseGoodsNum 1 give chooseGoodsNum 3 and chooseNum 3.
					chooseGoodsNum = chooseGoodsNum + item.num - item.chooseNum;
					item.chooseNum = item.num;
					for(int i = 0;i<item.num;i++){
						Car_goods_Model item1 = list.get(position+i);
						item1.chooseGoods = true;
					}
				}
				// updateUI is called without a null check, so setUpdateUI must be called before
				// any tick or plus/minus click.
				updateUI.onClickStoreItem(position,allGoodsNum == chooseGoodsNum?true:false);
				notifyDataSetChanged();
			}
		});
		holder.tv_store_name.setText(item.store_name);
		
		ImageManager.getInstance().show(holder.iv_img, item.goods_logo);
		//商品选中
		if (item.chooseGoods) {
			holder.iv_check.setImageResource(R.drawable.ok);
		} else {
			holder.iv_check.setImageResource(R.drawable.no);
		}
		holder.iv_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.chooseGoods) {
					item.chooseGoods = false;
					chooseGoodsNum = chooseGoodsNum -1;
					// Walks back from this row to the nearest isTop row, which is this row itself
					// when it is the top, to update that store's counter; unticking any good
					// clears the store tick.
					for(int i = position;i>=0;i--){
						Car_goods_Model item1 = list.get(i);
						if(item1.isTop){
							item1.chooseNum = item1.chooseNum-1;
							item1.chooseStore = false;
							break;
						}
					}
				} else {
					item.chooseGoods = true;
					chooseGoodsNum = chooseGoodsNum+1;
					for(int i = position;i>=0;i--){
						Car_goods_Model item1 = list.get(i);
						if(item1.isTop){
							item1.chooseNum = item1.chooseNum+1;
							// The store tick is set only once all num goods are selected; e.g. 2
							// of 3 leaves it off.
							if(item1.chooseNum == item1.num){
								item1.chooseStore = true;
								break;
							}else{
								item1.chooseStore = false;
								break;
							}
						}
					}

				}
				notifyDataSetChanged();
				updateUI.onClickGoodsItem(position,allGoodsNum == chooseGoodsNum?true:false);
			}
		});
		holder.tv_goods_name.setText(item.goods_name);
		holder.tv_rule.setText("规格： " + item.goods_specification);
		holder.tv_price.setText("¥" +item.price);
		holder.tv_number.setText("" + item.count);
		holder.iv_of.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count never drops below 1; at 1 the minus click does nothing and the
				// callback is not fired.
				if (item.count > 1) {
					item.count--;
					updateItem(position);
					updateUI.onClickOfAddItem(position, false);
				}
			}
		});
		holder.iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper limit is applied to the count here.
				item.count++;
				updateItem(position);
				updateUI.onClickOfAddItem(position, true);
			}
		});
		holder.ll_goods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MallGoodsDetailsActivity.startIntent(context, item.goods_id);
			}
		});
		holder.iv_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MallGoodsDetailsActivity.startIntent(context, item.goods_id);
			}
		});
		holder.ll_dd_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MallShopDetailsActivity.startIntentActivity(context, item.store_id);
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_shop;
		LinearLayout ll_dd_shop;
		LinearLayout ll_goods;
		ImageView iv_check_shop;
		ImageView iv_shop_logo;
		ImageView iv_check;
		ImageView iv_img;
		ImageView iv_of;
		ImageView iv_add;
		TextView tv_store_name;
		TextView tv_goods_name;
		TextView tv_rule;
		TextView tv_price;
		TextView tv_number;
	}

	/**
	 * Updates only the number text of the visible row instead of rebinding the list; the child
	 * index is the adapter position minus the first visible position, e.g. position 7 with first
	 * visible 5 is child 2.
	 */
	private void updateItem(int position) {
		if (null != listview) {
			int mFirstVisPos = listview.getFirstVisiblePosition();
			View tagView = listview.getChildAt(position - mFirstVisPos);
			TextView txt = (TextView) tagView.findViewById(R.id.tv_number);
			Car_goods_Model data = list.get(position);
			txt.setText("" + data.count);
		}
	}
	
	public interface UpdateUI{
		/**
		 * 点击店铺
		 * @param pos
		 * @param chooseAll true 全选  false 没有
		 */
		public void onClickStoreItem(int pos,boolean chooseAll);
		/**
		 * 点击商品
		 * @param pos
		 * @param chooseAll true 全选  false 没有
		 */
		public void onClickGoodsItem(int pos,boolean chooseAll);
		/**
		 * 点击加减
		 * @param pos
		 * @param isAdd true 加  false 减
		 */
		public void onClickOfAddItem(int pos,boolean isAdd);
	}
}
