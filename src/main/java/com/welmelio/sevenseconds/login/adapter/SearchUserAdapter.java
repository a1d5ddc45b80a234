/*
 * Binds user search results to rows with an avatar, nickname, slogan and add button, recycling
 * rows through a ViewHolder in the view tag. Each bind checks the cached login. A logged-in user
 * sees no add button on their own row. A logged-out user is sent to the login page once, until a
 * logged-in bind resets the flag. Taps on the add button report the position and add flag to an
 * optional listener.
 */
package com.welmelio.sevenseconds.login.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.login.model.SearchUserModel;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.List;

/**
 * 搜索用户适配器
 */
public class SearchUserAdapter extends BaseAdapter {
	private OnSearchClickListener onItemClickListener;

	private Context mContext;//上下文
	private LayoutInflater inflater;//布局填充
	private List<SearchUserModel> searchUserList;//用户列表实体
	/**
	 * Becomes false after any bind while logged in and true once the login page is started, so
	 * further logged-out binds do not start it again.
	 */
	private boolean loginLaunched;//登录页面已打开

	public SearchUserAdapter(Context mContext, List<SearchUserModel> searchUserList) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.searchUserList = searchUserList;
	}

	@Override
	public int getCount() {

		return searchUserList == null ? 0 : searchUserList.size();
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
			convertView = inflater.inflate(R.layout.item_interested_user, null);

			holder = new ViewHolder();

			holder.iv_photo = (RoundedImageView) convertView.findViewById(R.id.iv_photo); // 用户头像

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_slogan = (TextView) convertView.findViewById(R.id.tv_slogan);
			holder.tv_attention = (TextView) convertView.findViewById(R.id.tv_attention);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		SearchUserModel	searchWeiHome = searchUserList.get(position);
		
		
		// A non-null token counts as logged in.
		if (UserCache.getInstance(mContext).getToken() != null) {//已经登录
			// Both ids are boxed as Long so equals compares values; a null result id never
			// matches, which leaves the button shown.
			Long userId = (long) UserCache.getInstance(mContext).getUserId();
			Long searchUserId = searchWeiHome.getId();
			// Clearing the flag here means that if the user later logs out, the next bind opens
			// the login page again.
			loginLaunched = false;
			if (userId.equals(searchUserId)) {
				holder.tv_attention.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_attention.setVisibility(View.VISIBLE);
			}
		} else if (!loginLaunched) {//没登录打开登录页面
			// For example, binding three rows while logged out starts the login page on the first
			// row only. While logged out, the add button keeps whatever visibility the recycled
			// view had.
			loginLaunched = true;
			mContext.startActivity(new Intent(mContext, Activity_login.class));
		}

		holder.tv_name.setText(searchWeiHome.getNickName());
		holder.tv_slogan.setText(searchWeiHome.getSlogan());
		final int is_attention = searchWeiHome.getIs_attention();
		// A flag of 0 shows "添加" and a flag of 1 shows "已添加" in the grey style; other values keep
		// the recycled view's text and colours.
		if (is_attention == 0) {
			holder.tv_attention.setText("添加");
			holder.tv_attention.setTextColor(mContext.getResources().getColor(R.color.title_bg));
			holder.tv_attention.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_attention));
		} else if (searchWeiHome.getIs_attention() == 1) {
			holder.tv_attention.setText("已添加");
			holder.tv_attention.setTextColor(mContext.getResources().getColor(R.color.font_color_6));
			holder.tv_attention.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_attention01));
		}
		UiUtil.setAvatar(holder.iv_photo, searchWeiHome.getAvatar_url());

		// Rebound on each bind so the callback gets this row's position and the flag seen at bind
		// time.
		holder.tv_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onClick(position, is_attention);//点击添加按钮回调方法
				}
			}
		});
		return convertView;
	}

	class ViewHolder {

		public RoundedImageView	iv_photo;
		public TextView tv_name;
		public TextView tv_slogan;
		public TextView tv_attention;
	}

	//添加点击事件方法
	public void setOnItemClickListener(OnSearchClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public static interface OnSearchClickListener {
		
		public void onClick(int position, int is_attention);//回调传值方法
	}

}
