/*
 * Binds a list of home search results to rows that show an avatar, name, slogan and door number,
 * each with an apply button. Rows are recycled through a ViewHolder kept in the view's tag, and a
 * tap on the apply button reports the row position to an optional listener.
 */
package com.welmelio.sevenseconds.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.model.SearchWeiHomeModel;
import com.welmelio.sevenseconds.utils.ImageManager;

import java.util.List;

/**
 *主页申请管理数据适配器
 */
public class HomeApplicationAdapter extends BaseAdapter {
	private OnItemClickListener onItemClickListener;

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Read by getCount and getView; a null list gives an empty view, and positions index straight
	 * into it.
	 */
	List<SearchWeiHomeModel> searchWeiHomeList;

	public HomeApplicationAdapter(Context mContext, List<SearchWeiHomeModel> searchWeiHomeList) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.searchWeiHomeList = searchWeiHomeList;
	}

	@Override
	public int getCount() {

		return searchWeiHomeList == null ? 0 : searchWeiHomeList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use the row layout is inflated and its child views are cached in a holder
		// stored as the tag; recycled rows get the holder back from the tag and skip the
		// findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_application, null);

			holder = new ViewHolder();

			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo); // 微家头像

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//名字
			holder.tv_describle = (TextView) convertView.findViewById(R.id.tv_describle);//签名
			holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);//门号
			holder.tv_application = (TextView) convertView.findViewById(R.id.tv_application);//申请

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchWeiHomeModel searchWeiHomeModel = searchWeiHomeList.get(position);
		holder.tv_name.setText(searchWeiHomeModel.getNickName());
		holder.tv_describle.setText(searchWeiHomeModel.getSlogan());
		// For example, a home number of 1024 shows as "门号: 1024".
		holder.tv_no.setText("门号: " + searchWeiHomeModel.getHome_num());
		ImageManager.getInstance().show(holder.iv_photo, searchWeiHomeModel.getIcon());
		// A new listener is attached on every bind so that a recycled button reports this row's
		// position, not the position it was first built for.
		holder.tv_application.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored until a listener has been set.
				if (onItemClickListener != null) {
					onItemClickListener.onClick(position);//回调方法
				}
			}
		});
		return convertView;
	}

	class ViewHolder {

		public ImageView iv_photo;

		public TextView tv_name;
		public TextView tv_describle;
		public TextView tv_no;
		public TextView tv_application;

	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public static interface OnItemClickListener {
		public void onClick(int position);//回调传值方法
	}

}
