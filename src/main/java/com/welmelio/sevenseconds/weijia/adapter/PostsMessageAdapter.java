/*
 * Lists notification entries (PostsMessageModel), each row showing an avatar, an image, the push
 * time and a message. getView picks the message by type: 1 is a like, 2 a comment and 3 a forward.
 * Tapping the avatar goes through Click, which holds the row position and opens PersonalActivity
 * for that entry's user.
 */
package com.welmelio.sevenseconds.weijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;
import com.welmelio.sevenseconds.me.model.PostsMessageModel;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.List;

public class PostsMessageAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Held by reference; a null list counts as zero rows.
	 */
	List<PostsMessageModel> praiseList;
	public PostsMessageAdapter(Context mContext, List<PostsMessageModel> praiseList) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.praiseList = praiseList;
	}

	@Override
	public int getCount()
	{
		return praiseList==null ? 0 :praiseList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		 ViewHolder	holder = null;  
		
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_posts_message, null);
			holder = new ViewHolder();
			holder.iv_photo = (RoundedImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_date=(TextView) convertView.findViewById(R.id.tv_create_date);
			holder.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();  
		}
		// The entry is read straight from the list, so position must be within its size.
		PostsMessageModel praiseModel=praiseList.get(position);
		UiUtil.setAvatar(holder.iv_photo, praiseModel.getPhoto());
		UiUtil.setImage(holder.imageView1,praiseModel.getImg());
		holder.tv_date.setText(praiseModel.getPush_time());
		int type = praiseModel.getType();
		// Other type values set no text, so a recycled row keeps the message it showed before.
		switch (type){
			case 1:
				holder.tv_name.setText(praiseModel.getNickname()+" 赞了你");
				break;
			case 2:
				holder.tv_name.setText(praiseModel.getNickname()+" 评论了你： "+praiseModel.getDynamicContent());
				break;
			case 3:
				holder.tv_name.setText(praiseModel.getNickname()+" 转发了你的帖子 ："+praiseModel.getContent());
				break;
			default:
				break;
		}
		// A new listener per bind captures this position. The user id is looked up in the list
		// only when the avatar is tapped.
		holder.iv_photo.setOnClickListener(new Click(position));
		return convertView;
	}
	
	/**
	 * Opens the profile of the entry at the stored position, passing its user id as the "userId"
	 * extra.
	 */
	public class Click implements View.OnClickListener
	{
		private int position = 0;

		public Click(int i)
		{
			position = i;
		}

		@Override
		public void onClick(View v)
		{
			// The entry is read at tap time, so it reflects the list's contents at that moment.
			mContext.startActivity(new Intent(mContext, PersonalActivity.class).putExtra("userId",praiseList.get(position).getUserId()));
		}
	}
	class ViewHolder{
		RoundedImageView iv_photo;
		TextView tv_name;
		TextView tv_date;
		ImageView imageView1;
	}
	private OnitemClickListener onItemClickListener;
	public interface OnitemClickListener {
		
		public void onClick(int position);
	}
	public void setOnItemClickListener(OnitemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	
	
}
