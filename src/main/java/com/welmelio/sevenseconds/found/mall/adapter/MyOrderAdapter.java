/*
 * Binds each order in a list to a card that shows the store name, the number of goods, a nested
 * goods list, the amount paid after the wealth-value deduction, and a pair of action buttons that
 * depend on the order's status. getView picks the status label and the button look from
 * item.status (0–8). The button click handlers switch on the same status to open the payment,
 * refund or store/detail screens, or to ask for confirmation. A confirmed action goes through
 * createDialog to either updateOrderStatus or deleteMallOrder. Both post to the server and, on a
 * code of "0", call the OnUpdateUi callback so the host can reload the list.
 */
package com.welmelio.sevenseconds.found.mall.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.Constant2;
import com.welmelio.sevenseconds.found.mall.activity.ConfirmOrderActivity;
import com.welmelio.sevenseconds.found.mall.activity.MallShopDetailsActivity;
import com.welmelio.sevenseconds.found.mall.activity.OrderDetailActivity;
import com.welmelio.sevenseconds.found.mall.activity.RequestDrawbackActivity;
import com.welmelio.sevenseconds.found.mall.model.ConfirmOrderGoodsModel;
import com.welmelio.sevenseconds.found.mall.model.MyOrderModel;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.widgets.MyListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderAdapter extends BaseAdapter {
	private List<MyOrderModel> list;
	private LayoutInflater inflater;
	private FragmentActivity activity;
	private Resources resources;
	/**
	 * Notified after a successful status change or deletion; when it is null, nothing is
	 * refreshed.
	 */
	private OnUpdateUi updateUi;
	private OnAccountInterface accountInterface;
	
	
	/**
	 * The list is kept by reference, so the caller can change it and then call
	 * notifyDataSetChanged to redraw.
	 */
	public MyOrderAdapter(FragmentActivity activity,List<MyOrderModel> list) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.list = list;
		resources = activity.getResources();
	}
	
	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return list == null ? 0 : list.size();
	}
	
	public void setUpdateUi(OnUpdateUi updateUi){
		this.updateUi = updateUi;
	}
	
	public void setAccountInterface(OnAccountInterface accountInterface){
		this.accountInterface = accountInterface;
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
		ViewHolder holder;
		// A fresh row inflates item_my_order and caches its child views in a ViewHolder tag, while
		// a recycled row reuses them, so every view below has to be reset on each call.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_my_order, null);
			holder = new ViewHolder();
			holder.myListView = (MyListView) convertView.findViewById(R.id.myListView);
			holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			holder.tv_all_price_bottom = (TextView) convertView.findViewById(R.id.tv_all_price_bottom);
			holder.tv_arriver_price = (TextView) convertView.findViewById(R.id.tv_arriver_price);
			holder.all_count = (TextView) convertView.findViewById(R.id.all_count);
			holder.btn_reimburse = (TextView) convertView.findViewById(R.id.btn_reimburse);
			holder.btn_complete = (TextView) convertView.findViewById(R.id.btn_complete);
			holder.rl_store = (RelativeLayout) convertView.findViewById(R.id.rl_store);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final MyOrderModel item = list.get(position);
		holder.tv_store_name.setText(item.store_name);
		// goodsList must be non-null; the count is the number of goods entries, not the sum of
		// each entry's count.
		holder.all_count.setText("共"+item.goodsList.size()+"件商品");
		// Cleared first because only status 0 writes a countdown here, and a recycled row would
		// otherwise keep an old text.
		holder.tv_des.setText("");
		// A new nested adapter is built on every bind, so the inner list always shows this order's
		// goods.
		ConfirmOrderAdapter adapter = new ConfirmOrderAdapter(activity,item.goodsList);
		holder.myListView.setAdapter(adapter);
		// The total is the sum of price × count over the goods; e.g. 2 × 12.5 plus 1 × 10 gives
		// 35.
		double all_price = 0;
		List<ConfirmOrderGoodsModel> models = item.goodsList;
		for(int i = 0;i<models.size();i++){
			ConfirmOrderGoodsModel model = models.get(i);
			all_price = all_price + model.price*model.count;
		}
		// use_fortune is divided by 100 to get the deduction, and the result is rounded to two
		// decimals; e.g. a total of 35 with use_fortune 250 gives 32.5.
		double payPrice = all_price-(double)item.use_fortune/100;
		payPrice = Math.round(payPrice * 100) / 100.0;
		holder.tv_all_price_bottom.setText("¥"+payPrice);
		holder.tv_arriver_price.setText("(财富值抵价"+(double)item.use_fortune/100+")");
		// INVISIBLE, unlike GONE, keeps the space of the deduction text, so the row layout does
		// not shift.
		if(item.use_fortune <=0){
			holder.tv_arriver_price.setVisibility(View.INVISIBLE);
		}else{
			holder.tv_arriver_price.setVisibility(View.VISIBLE);
		}
		//跳转商家详情
		holder.rl_store.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MallShopDetailsActivity.startIntentActivity(activity, item.store_id);
			}
		});
		//跳转订单详情
		holder.myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				OrderDetailActivity.intentActivity(activity, item.order_no);
			}
		});
		// Each case sets the label and the visibility of both buttons, plus the background, text
		// and colour of each visible one, so a recycled row does not keep another status's look; a
		// status outside 0–8 leaves whatever the previous row had.
		switch(item.status){
		case 0:
			holder.tv_status.setText("待付款");
			// Remaining time of a 48-hour payment window, with getTimeInterval's result taken as
			// seconds since create_time; e.g. 169200 elapsed gives 3600, so m = 1, and 171000
			// gives 1800, so m = 0 and s = 30 minutes.
			int time = 48*60*60 - DateUtil.getTimeInterval(item.create_time);
			int m = time/60/60;
			int s = (time-m*60*60)/60;
			// Hours are shown while at least one hour remains. Otherwise the text shows the
			// minutes left.
			if(m>=1){
				holder.tv_des.setText(m+"小时后，订单自动取消");
			}else{
				holder.tv_des.setText(s+"分钟后，订单自动取消");
			}
			holder.btn_reimburse.setVisibility(View.GONE);
			holder.btn_complete.setVisibility(View.VISIBLE);
			holder.btn_complete.setBackgroundResource(R.drawable.qrsh);
			holder.btn_complete.setText("去付款");
			holder.btn_complete.setTextColor(resources.getColor(R.color.white));
			break;
		case 1:
			holder.tv_status.setText("待发货");
			holder.btn_reimburse.setVisibility(View.GONE);
			holder.btn_complete.setVisibility(View.VISIBLE);
			holder.btn_complete.setBackgroundResource(R.drawable.tk);
			holder.btn_complete.setText("退款");
			holder.btn_complete.setTextColor(resources.getColor(R.color.font_color_3));
			break;
		case 2:
			holder.tv_status.setText("待收货");
			// Statuses 2 and 3 are the only ones that show both buttons: the refund button and the
			// confirm or finish button.
			holder.btn_reimburse.setVisibility(View.VISIBLE);
			holder.btn_reimburse.setBackgroundResource(R.drawable.tk);
			holder.btn_reimburse.setText("退款");
			holder.btn_reimburse.setTextColor(resources.getColor(R.color.font_color_3));
			holder.btn_complete.setVisibility(View.VISIBLE);
			holder.btn_complete.setBackgroundResource(R.drawable.qrsh);
			holder.btn_complete.setText("确认收货");
			holder.btn_complete.setTextColor(resources.getColor(R.color.white));
			break;
		case 3:
			holder.tv_status.setText("已收货");
			holder.btn_reimburse.setVisibility(View.VISIBLE);
			holder.btn_reimburse.setBackgroundResource(R.drawable.tk);
			holder.btn_reimburse.setText("退款");
			holder.btn_reimburse.setTextColor(resources.getColor(R.color.font_color_3));
			holder.btn_complete.setVisibility(View.VISIBLE);
			holder.btn_complete.setBackgroundResource(R.drawable.tk);
			holder.btn_complete.setText("完成");
			holder.btn_complete.setTextColor(resources.getColor(R.color.font_color_3));
			break;
		case 4:
			holder.tv_status.setText("已完成");
			holder.btn_reimburse.setVisibility(View.GONE);
			holder.btn_complete.setVisibility(View.VISIBLE);
			holder.btn_complete.setBackgroundResource(R.drawable.tk);
			holder.btn_complete.setText("删除订单");
			holder.btn_complete.setTextColor(resources.getColor(R.color.font_color_3));
			break;
		case 5:
			holder.tv_status.setText("退款中");
			holder.btn_reimburse.setVisibility(View.GONE);
			holder.btn_complete.setVisibility(View.GONE);
			break;
		case 6:
			holder.tv_status.setText("同意退款");
			holder.btn_reimburse.setVisibility(View.GONE);
			holder.btn_complete.setVisibility(View.GONE);
			break;
		case 7:
			holder.tv_status.setText("拒绝退款");
			holder.btn_reimburse.setVisibility(View.GONE);
			holder.btn_complete.setVisibility(View.GONE);
			break;
		case 8:
			holder.tv_status.setText("已结束");
			holder.btn_reimburse.setVisibility(View.GONE);
			holder.btn_complete.setVisibility(View.VISIBLE);
			holder.btn_complete.setBackgroundResource(R.drawable.tk);
			holder.btn_complete.setText("删除订单");
			holder.btn_complete.setTextColor(resources.getColor(R.color.font_color_3));
			break;
		}
		//退款
		holder.btn_reimburse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(item.status){
				case 0:
					break;
				case 1:
				case 2:
				case 3:
					double all_price = 0;
					List<ConfirmOrderGoodsModel> models = item.goodsList;
					for(int i = 0;i<models.size();i++){
						ConfirmOrderGoodsModel model = models.get(i);
						all_price = all_price + model.price*model.count;
					}
					RequestDrawbackActivity.intentActivity(activity, item.order_no,all_price,item.use_fortune);
					break;
				case 4:
					break;
				case 5:
					break;
				case 6:
					break;
				case 7:
					break;
				case 8:
					break;
				}
			}
		});
		// Action per status: 0 reopens the confirm-order screen for the existing order, 1 opens
		// the refund screen, 2 and 3 ask for confirmation and then move to status 3 or 4, and 4
		// and 8 ask and then delete; 5–7 do nothing.
		holder.btn_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(item.status){
				case 0:
					// The model built by Constant2.orderCreateConfirmOrder, the value 2 and the
					// existing order number are handed to ConfirmOrderActivity.
					ConfirmOrderActivity.intentActivity(activity, Constant2.orderCreateConfirmOrder(item), 2, item.order_no);//继续购买
					break;
				case 1:
					//退款
					double all_price = 0;
					List<ConfirmOrderGoodsModel> models = item.goodsList;
					for(int i = 0;i<models.size();i++){
						ConfirmOrderGoodsModel model = models.get(i);
						all_price = all_price + model.price*model.count;
					}
					RequestDrawbackActivity.intentActivity(activity, item.order_no,all_price,item.use_fortune);
					break;
				case 2://确认收货
					createDialog("确认收货", item.order_no, 3);
					break;
				case 3://完成
					// The title is 确认收货 because createDialog routes on the title: only that title
					// leads to updateOrderStatus, here with target status 4.
					createDialog("确认收货", item.order_no, 4);
					break;
				case 4://删除
					// The -1 is not read: any title other than 确认收货 leads to deleteMallOrder,
					// which takes no status.
					createDialog("删除订单", item.order_no, -1);
					break;
				case 5:
					break;
				case 6:
					break;
				case 7:
					break;
				case 8:
					createDialog("删除订单", item.order_no, -1);
					break;
				}
			}
		});
		
		return convertView;
	}
	//更新订单的状态  0:待付款 1:待发货 2:待收货 3:已收货 4:已完成  5:退款中  6:同意退款  7:拒绝退款  8:已结束
	private void updateOrderStatus(String order_no,int status){
		// The token, order number and new status are path segments of a relative URL; the body is
		// an empty JSON object.
		String url = "mallMy/updateOrderStatus/"+UserCache.getInstance(activity).getToken()+"/"+order_no+"/"+status;
		JSONObject params = new JSONObject();
		NetUtil.getInstance().sendPost(activity, url, params, new MyJsonHttpResponseHandler(activity){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response != null){
					String code = response.optString("code");
					// Only a code of "0" triggers the refresh; other codes and failures leave the
					// list unchanged, apart from whatever the handler's super calls do.
					if("0".equals(code)){
						if(updateUi != null){
							updateUi.updateUi();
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
	
	private void deleteMallOrder(String order_no){
		String url = "mallMy/deleteMallOrder/"+UserCache.getInstance(activity).getToken();
		JSONObject params = new JSONObject();
		try {
			// The order number is sent as a bracketed string, e.g. "[A1]" for order A1, not as a
			// JSON array.
			params.put("order_no", "["+order_no+"]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(activity, url, params, new MyJsonHttpResponseHandler(activity){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response != null){
					String code = response.optString("code");
					if("0".equals(code)){
						if(updateUi != null){
							updateUi.updateUi();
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
	 * Shows a confirm/cancel dialog; on confirm, the title decides the call: 确认收货 leads to
	 * updateOrderStatus with the given status, and any other title leads to deleteMallOrder. Both
	 * buttons dismiss the dialog.
	 */
	private void createDialog(final String title,final String order_no,final int status){
		new AlertDialog.Builder(activity).setTitle(title)
				.setMessage("是否确定？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if("确认收货".equals(title)){
							updateOrderStatus(order_no,status);
						}else{
							deleteMallOrder(order_no);
						}
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	
	

	/**
	 * Caches a row's child views so that findViewById runs only once per inflated row.
	 */
	class ViewHolder{
		MyListView myListView;
		TextView tv_store_name;
		TextView tv_status;
		TextView tv_des;
		TextView tv_all_price_bottom;
		TextView tv_arriver_price;
		TextView all_count;
		TextView btn_reimburse;
		TextView btn_complete;
		RelativeLayout rl_store;
	}
	
	/**
	 * Implemented by the host to reload the orders after a successful change on the server.
	 */
	public interface OnUpdateUi{
		public void updateUi();
	}
	
	public interface OnAccountInterface{
		public void account(String user_id,String user_name,String icon,double money);
	}

}
