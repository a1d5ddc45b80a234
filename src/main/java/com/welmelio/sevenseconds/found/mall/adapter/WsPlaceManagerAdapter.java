/*
 * Binds addresses to rows and wires two taps per row. The pencil opens WsNewAddressActivity for
 * result with request 0, passing the row position and the address. In TYPE_CHOOSE mode, a tap on
 * the row sets RESULT_OK with the address and finishes the host activity. In any other mode the
 * row tap does nothing. The list is the caller's and is held by reference.
 */
package com.welmelio.sevenseconds.found.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.activity.WsNewAddressActivity;
import com.welmelio.sevenseconds.found.mall.model.MyAddressModel;

import java.util.List;

/**
 * Rows of the address list. The pencil opens the address for editing (request 0, answered by
 * WsPlaceManagerListActivity); with type TYPE_CHOOSE a tap on the row hands the address back to
 * the screen that asked for one.
 */
public class WsPlaceManagerAdapter extends BaseAdapter {

	/** Type of a list opened to pick the delivery address of an order. */
	public static final int TYPE_CHOOSE = 1;

	private FragmentActivity activity;
	private List<MyAddressModel> list;
	/**
	 * Compared only to TYPE_CHOOSE; any other value means plain management of the list.
	 */
	private int type;

	public WsPlaceManagerAdapter(FragmentActivity activity, List<MyAddressModel> list, int type) {
		this.activity = activity;
		this.list = list;
		this.type = type;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.activity_mall_wsplacemanaget_item, null);
			holder = new ViewHolder();
			holder.ws_place_item_ll = convertView.findViewById(R.id.ws_place_item_ll);
			holder.ws_place_item_editor_img = (ImageView) convertView.findViewById(R.id.ws_place_item_editor_img);
			holder.ws_select_img = (ImageView) convertView.findViewById(R.id.ws_select_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyAddressModel item = list.get(position);
		holder.tv_name.setText(item.consignee);
		holder.tv_phone.setText(item.mobile);
		// The four parts are joined with no separator.
		holder.tv_address.setText(item.province + item.city + item.region + item.address);
		holder.tv_default.setVisibility(item.is_default == 1 ? View.VISIBLE : View.GONE);
		// The check mark follows is_default, not the tapped row. INVISIBLE rather than GONE keeps
		// the row layout the same in both modes.
		holder.ws_select_img.setVisibility(type == TYPE_CHOOSE && item.is_default == 1 ? View.VISIBLE : View.INVISIBLE);
		// Listeners are set again on every bind so a recycled row captures its current position
		// and item, not those of the row it last showed.
		holder.ws_place_item_editor_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, WsNewAddressActivity.class);
				// The position lets the result identify which row was edited.
				intent.putExtra("position", position);
				intent.putExtra("MyAddressModel", item);
				// Launched from the host activity with request 0, so the result arrives in the
				// host's onActivityResult.
				activity.startActivityForResult(intent, 0);
			}
		});
		holder.ws_place_item_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == TYPE_CHOOSE) {
					Intent intent = new Intent();
					intent.putExtra("MyAddressModel", item);
					// The address goes back under the same "MyAddressModel" key the edit screen
					// receives.
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		View ws_place_item_ll;
		ImageView ws_place_item_editor_img, ws_select_img;
		TextView tv_name, tv_phone, tv_address, tv_default;
	}
}
