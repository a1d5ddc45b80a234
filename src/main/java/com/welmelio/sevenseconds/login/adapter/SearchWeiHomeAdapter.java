/*
 * Binds home search results to rows that reuse the recommended-home layout: avatar, name, slogan,
 * a photo wall of up to four images and an add button, with the level label always hidden. Rows
 * are recycled through a ViewHolder in the view tag, so each bind resets what it shows. Each bind
 * also checks the cached login: the add button is hidden on the user's own home, and a logged-out
 * user is sent to the login page at most once per adapter. Taps on the add button report the
 * position and the add flag captured at bind time to an optional listener.
 */
package com.welmelio.sevenseconds.login.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.login.model.SearchWeiHomeModel;
import com.welmelio.sevenseconds.utils.Debug;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.List;

/**
 * 搜索微家适配器
 */
public class SearchWeiHomeAdapter extends BaseAdapter {
	private OnSearchClickListener onItemClickListener;

	private Context mContext;//上下文
	private LayoutInflater inflater;//布局填充器
	private List<SearchWeiHomeModel> searchWeiHomeList;//微家列表实体
	/**
	 * Set to true the first time a logged-out bind starts the login page and never cleared, so
	 * this adapter starts the login page at most once.
	 */
	private boolean loginStarted;//登录页面已打开

	public SearchWeiHomeAdapter(Context mContext, List<SearchWeiHomeModel> searchWeiHomeList) {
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
		if (convertView == null) {
			// This is the same layout as the recommended-home list. The cast below needs that
			// layout's iv_photo to be a RoundedImageView, while the recommended-home adapter reads
			// it as a plain ImageView.
			convertView = inflater.inflate(R.layout.item_interested_family, null);

			holder = new ViewHolder();

			holder.iv_photo = (RoundedImageView)convertView.findViewById(R.id.iv_photo); // 微家头像

			holder.iv_photo01 = (ImageView) convertView.findViewById(R.id.iv_photo01); // 微家照片墙
			holder.iv_photo02 = (ImageView) convertView.findViewById(R.id.iv_photo02);
			holder.iv_photo03 = (ImageView) convertView.findViewById(R.id.iv_photo03);
			holder.iv_photo04 = (ImageView) convertView.findViewById(R.id.iv_photo04);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name); // 名字
			holder.tv_subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle); // 签名
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level); // 等级
			holder.tv_attention = (TextView) convertView.findViewById(R.id.tv_attention); // 添加or已添加

			holder.llyt_photo = (LinearLayout) convertView.findViewById(R.id.llyt_photo); // 照片墙控件
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String user_gender = UserCache.getInstance(mContext).getGender();//当前用户的性别
		if ("M".equals(user_gender)) {
			holder.iv_photo.setBackgroundResource(R.drawable.ic_default_avatar_man);
		} else if ("F".equals(user_gender)) {
			holder.iv_photo.setBackgroundResource(R.drawable.ic_default_avatar_woman);
		} else {
			holder.iv_photo.setBackgroundResource(R.drawable.ic_default_avatar);
		}
		SearchWeiHomeModel searchWeiHome = searchWeiHomeList.get(position);
		// A null or empty list hides the photo wall further down.
		List<String> imgsList = searchWeiHome.getSmall_img();//微家照片
		
		//自己的微家不显示添加按钮
		if (UserCache.getInstance(mContext).getToken() != null) {//已经登录
			// Both home ids are boxed as Long so equals compares by value; a null result id never
			// matches, so the button shows.
			Long home_id = (long) UserCache.getInstance(mContext).getHome_id();
			Long searchHomeId = searchWeiHome.getId();
			
			// INVISIBLE keeps the button's space, so the row layout does not shift on the user's
			// own home.
			if (home_id.equals(searchHomeId)) {//自己的微家
				holder.tv_attention.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_attention.setVisibility(View.VISIBLE);
			}
		} else if (!loginStarted) {//没登录，跳去登录页面
			// While logged out, the add button keeps the visibility the recycled view had; only
			// the first such bind starts the login page.
			loginStarted = true;
			mContext.startActivity(new Intent(mContext, Activity_login.class));
		}

		if (imgsList != null && imgsList.size() > 0) {
			// Logs the image count for each bound row that has photos.
			Debug.e(imgsList.size() + "");
			holder.llyt_photo.setVisibility(View.VISIBLE);
			// Placeholders are reset on every bind because the slots may still hold another row's
			// state.
			holder.iv_photo01.setBackgroundResource(R.drawable.ic_default_img);
			holder.iv_photo02.setBackgroundResource(R.drawable.ic_default_img);
			holder.iv_photo03.setBackgroundResource(R.drawable.ic_default_img);
			holder.iv_photo04.setBackgroundResource(R.drawable.ic_default_img);
			// With N images, slots 1 to N are visible and the rest are INVISIBLE, keeping their
			// space. For example, 3 images fill slots 1 to 3 and slot 4 stays blank. Counts above
			// four show the first four images.
			switch (imgsList.size()) {
				case 1:
				
					holder.iv_photo01.setVisibility(View.VISIBLE);
					holder.iv_photo02.setVisibility(View.INVISIBLE);
					holder.iv_photo03.setVisibility(View.INVISIBLE);
					holder.iv_photo04.setVisibility(View.INVISIBLE);
					UiUtil.setImage(holder.iv_photo01, imgsList.get(0));
					break;
				case 2:
					holder.iv_photo01.setVisibility(View.VISIBLE);
					holder.iv_photo02.setVisibility(View.VISIBLE);
					holder.iv_photo03.setVisibility(View.INVISIBLE);
					holder.iv_photo04.setVisibility(View.INVISIBLE);
					UiUtil.setImage(holder.iv_photo01, imgsList.get(0));
					UiUtil.setImage(holder.iv_photo02, imgsList.get(1));
					break;
				case 3:
					holder.iv_photo01.setVisibility(View.VISIBLE);
					holder.iv_photo02.setVisibility(View.VISIBLE);
					holder.iv_photo03.setVisibility(View.VISIBLE);
					holder.iv_photo04.setVisibility(View.INVISIBLE);
					UiUtil.setImage(holder.iv_photo01, imgsList.get(0));
					UiUtil.setImage(holder.iv_photo02, imgsList.get(1));
					UiUtil.setImage(holder.iv_photo03, imgsList.get(2));
					break;
				case 4:
				default:
					holder.iv_photo01.setVisibility(View.VISIBLE);
					holder.iv_photo02.setVisibility(View.VISIBLE);
					holder.iv_photo03.setVisibility(View.VISIBLE);
					holder.iv_photo04.setVisibility(View.VISIBLE);
					UiUtil.setImage(holder.iv_photo01, imgsList.get(0));
					UiUtil.setImage(holder.iv_photo02, imgsList.get(1));
					UiUtil.setImage(holder.iv_photo03, imgsList.get(2));
					UiUtil.setImage(holder.iv_photo04, imgsList.get(3));
					break;
			}
		} else {
			// Collapses the wall so that rows without photos leave no gap.
			holder.llyt_photo.setVisibility(View.GONE);
		}
		holder.tv_name.setText(searchWeiHome.getNickName());
		holder.tv_subtitle.setText(searchWeiHome.getSlogan());
		// Hidden on every bind, so recycled views never show a level in this list.
		holder.tv_level.setVisibility(View.INVISIBLE);//搜索结果不显示等级
		// Final so the click listener can pass the flag as it was at bind time.
		final int is_attention = searchWeiHome.getIs_attention();
		// A flag of 0 shows "添加" and a flag of 1 shows "已添加" in grey; other values keep the
		// recycled view's text and colours.
		if (is_attention == 0) {
			holder.tv_attention.setText("添加");
			holder.tv_attention.setTextColor(mContext.getResources().getColor(R.color.title_bg));
			holder.tv_attention.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_attention));
		} else if (searchWeiHome.getIs_attention() == 1) {
			holder.tv_attention.setText("已添加");
			holder.tv_attention.setTextColor(mContext.getResources().getColor(R.color.font_color_6));
			holder.tv_attention.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_attention01));
		}
		
		
		holder.iv_photo.setBackgroundResource(R.drawable.ic_default_avatar);
		
		// Loads the home's icon into the round avatar through the shared image manager.
		ImageManager.getInstance().show(holder.iv_photo, searchWeiHome.getIcon());

		

		// A new listener on each bind keeps the position and flag in step with the row now shown.
		holder.tv_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored until a listener has been set.
				if (onItemClickListener != null) {
					onItemClickListener.onClick(position, is_attention);//点击添加按钮回调方法
				}
			}
		});
		return convertView;
	}

	class ViewHolder {

		public RoundedImageView	iv_photo;
		public ImageView iv_photo01;
		public ImageView iv_photo02;
		public ImageView iv_photo03;
		public ImageView iv_photo04;

		public TextView tv_name;
		public TextView tv_subtitle;
		public TextView tv_level;
		public TextView tv_attention;

		public LinearLayout llyt_photo;

	}

	public void setOnItemClickListener(OnSearchClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public static interface OnSearchClickListener {
		
		public void onClick(int position, int is_attention);//回调传递数据
	}

}
