/*
 * Binds recommended homes to rows that show an avatar, name, slogan, charm level, a follow button
 * and a photo wall of up to four images. Rows are recycled through a ViewHolder in the view's tag,
 * so every bind resets each view it touches: wall visibility, slot placeholders and visibility,
 * and the follow button's text and style. A tap on the follow button reports the row position and
 * the follow flag seen at bind time to an optional listener. The adapter never changes the flag
 * itself.
 */
package com.welmelio.sevenseconds.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.model.RecommendHome;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.utils.UiUtil;

import java.util.List;

/**
 * 兴趣微家的列表的适配器
 */
public class InterestedFamilyAdapter extends BaseAdapter {
	private OnItemClickListener	onItemClickListener;

	private Context					mContext;
	private LayoutInflater				inflater;
	/**
	 * Read on every getCount and getView; a null list shows no rows, and positions index straight
	 * into it.
	 */
	private List<RecommendHome>		recommendHomeList;

	public InterestedFamilyAdapter(Context mContext, List<RecommendHome> recommendHomeList) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.recommendHomeList = recommendHomeList;
	}

	@Override
	public int getCount() {

		return recommendHomeList == null ? 0 : recommendHomeList.size();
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
		// On first use the row is inflated and its children are cached in a holder kept as the
		// tag; recycled rows reuse that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_interested_family, null);

			holder = new ViewHolder();

			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo); // 微家头像

			holder.iv_photo01 = (ImageView) convertView.findViewById(R.id.iv_photo01); // 微家照片墙
			holder.iv_photo02 = (ImageView) convertView.findViewById(R.id.iv_photo02);
			holder.iv_photo03 = (ImageView) convertView.findViewById(R.id.iv_photo03);
			holder.iv_photo04 = (ImageView) convertView.findViewById(R.id.iv_photo04);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			holder.tv_attention = (TextView) convertView.findViewById(R.id.tv_attention);

			holder.llyt_photo = (LinearLayout) convertView.findViewById(R.id.llyt_photo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendHome recommendHome = recommendHomeList.get(position);
		List<String> imgsList = recommendHome.getImgs();
		// A null or empty image list takes the else branch, which hides the whole wall.
		if (imgsList != null && imgsList.size() > 0) {
			holder.llyt_photo.setVisibility(View.VISIBLE);
			// Placeholder backgrounds are set again on every bind because the view may come from
			// another row.
			holder.iv_photo01.setBackgroundResource(R.drawable.ic_default_img);
			holder.iv_photo02.setBackgroundResource(R.drawable.ic_default_img);
			holder.iv_photo03.setBackgroundResource(R.drawable.ic_default_img);
			holder.iv_photo04.setBackgroundResource(R.drawable.ic_default_img);
			// With N images, slots 1 to N are visible and the rest are INVISIBLE. INVISIBLE slots
			// keep their space, so shown photos keep the same size and place. For example, 2
			// images fill slots 1 and 2, and slots 3 and 4 stay as blank space. Counts above four
			// show the first four images.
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
			// GONE rather than INVISIBLE collapses the wall, so a row without photos leaves no
			// gap.
			holder.llyt_photo.setVisibility(View.GONE);
		}
		holder.tv_name.setText(recommendHome.getNickname());
		holder.tv_subtitle.setText(recommendHome.getSlogan());
		// A charm level of 3 shows as "Lv3".
		holder.tv_level.setText("Lv" + recommendHome.getCharm_level());
		// Captured as final so the click listener below can pass the value seen when this row was
		// bound.
		final int is_attention = recommendHome.getIs_attention();
		// A flag of 0 shows the follow style and a flag of 1 the followed style; any other value
		// leaves the text and colours the recycled view already had.
		if (is_attention == 0) {
			holder.tv_attention.setText("关注");
			holder.tv_attention.setTextColor(mContext.getResources().getColor(R.color.title_bg));
			holder.tv_attention.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_attention));
		} else if (recommendHome.getIs_attention() == 1) {
			holder.tv_attention.setText("已关注");
			holder.tv_attention.setTextColor(mContext.getResources().getColor(R.color.font_color_6));
			holder.tv_attention.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_attention01));
		}
		// Loads the home's icon into the avatar view through the shared image manager.
		ImageManager.getInstance().show(holder.iv_photo, recommendHome.getIcon());
		// A new listener on each bind keeps the reported position and flag in step with the row
		// now shown.
		holder.tv_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps do nothing until setOnItemClickListener has been called.
				if (onItemClickListener != null) {
					onItemClickListener.onClick(position, is_attention);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {

		public ImageView iv_photo;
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

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public static interface OnItemClickListener {
		/**
		 * Gets the row position and the follow flag, 0 or 1 as tested in getView, as it was when
		 * the row was bound.
		 */
		public  void onClick(int position, int is_attention);//加关注回调
	}

}
