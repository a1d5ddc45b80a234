/*
 * Binds search results into two row layouts, one for results carrying images and one for text-only
 * results. getItemViewType picks the layout for each item, and getView hands off to the matching
 * builder. Each builder either inflates a fresh row and keeps its child views in a holder stored
 * as the row's tag, or reuses a recycled row with its holder. Tapping a row opens DetailsActivity
 * with that item's id. mContext and getItem are inherited from IGroupAdapter.
 */
package com.welmelio.sevenseconds.pretty.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.group.IGroupAdapter;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.pretty.model.SearchItem;
import com.welmelio.sevenseconds.utils.TimeUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.weijia.activity.DetailsActivity;

public class SearchAdapter extends IGroupAdapter<SearchItem> {

  public static final int TEXT_SEARCH = 0;
  public static final int IMAGE_SEARCH = 1;

  public SearchAdapter(Context context) {
    super(context);
  }

  /**
   * A null or empty images array falls back to the text layout, so an item with zero images never
   * reaches the images[0] read in getImageContent.
   */
  @Override public int getItemViewType(int position) {
    SearchItem item = getItem(position);
    if (item.images != null && item.images.length > 0) {
      return IMAGE_SEARCH;
    }
    return TEXT_SEARCH;
  }

  /**
   * Must equal the number of distinct values getItemViewType returns (TEXT_SEARCH and
   * IMAGE_SEARCH). The list then recycles rows per type, which keeps each builder's holder cast
   * matched to the recycled row.
   */
  @Override public int getViewTypeCount() {

    return 2;
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    View item;
    if(getItemViewType(position) == IMAGE_SEARCH){
      item = getImageContent(convertView, position);
    }else{
      item = getTextContent(convertView, position);
    }
    // The listener is replaced on every bind because a recycled row would otherwise keep the
    // listener, and so the position, of the item it showed before.
    item.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(mContext, DetailsActivity.class);
        // The item is fetched at tap time, not bind time, so it reflects the adapter's data at
        // that moment.
        intent.putExtra("id", getItem(position).id);
        mContext.startActivity(intent);
      }
    });
    return item;
  }

  private View getImageContent(View convertView, int position) {
    ImageContentHolder imgHolder = null;
    if (convertView == null) {
      // With a null parent, the layout parameters declared on the row's root element are not
      // applied.
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_image_search, null);
      imgHolder = new ImageContentHolder();
      imgHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
      imgHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_images);
      imgHolder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
      imgHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
      imgHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
      imgHolder.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
      imgHolder.tvLikeNum = (TextView) convertView.findViewById(R.id.tv_like_num);
      convertView.setTag(imgHolder);
    }else {
      imgHolder = (ImageContentHolder) convertView.getTag();
    }
    SearchItem searchItem = getItem(position);
    UiUtil.setAvatar(imgHolder.ivAvatar, searchItem.avatar);
    // Only the first image is shown; getItemViewType sends an item here only when it has at least
    // one.
    UiUtil.setImage(imgHolder.ivImage, searchItem.images[0]);
    imgHolder.tvNickname.setText(searchItem.nickname);
    imgHolder.tvContent.setText(searchItem.content);
    // Appending "" turns the count into text; passing a bare int to setText would be read as a
    // string resource id.
    imgHolder.tvLikeNum.setText(searchItem.praiseNum + "");
    imgHolder.tvCommentNum.setText(searchItem.commentNum + "");
    imgHolder.tvTime.setText(TimeUtil.getTime(searchItem.createTime));
    return convertView;
  }

  private View getTextContent(View convertView, int position) {
    TextContentHolder tvHolder = null;
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_text_search, null);
      tvHolder = new TextContentHolder();
      tvHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
      tvHolder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
      tvHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
      tvHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
      tvHolder.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
      tvHolder.tvLikeNum = (TextView) convertView.findViewById(R.id.tv_like_num);
      convertView.setTag(tvHolder);
    } else {
      tvHolder = (TextContentHolder) convertView.getTag();
    }
    SearchItem searchItem = getItem(position);
    UiUtil.setAvatar(tvHolder.ivAvatar, searchItem.avatar);
    tvHolder.tvNickname.setText(searchItem.nickname);
    tvHolder.tvContent.setText(searchItem.content);
    tvHolder.tvLikeNum.setText(searchItem.praiseNum + "");
    tvHolder.tvCommentNum.setText(searchItem.commentNum + "");
    tvHolder.tvTime.setText(TimeUtil.getTime(searchItem.createTime));
    return convertView;
  }


  /**
   * Keeps the row's child views so a recycled text row skips repeated findViewById lookups.
   */
  static class TextContentHolder {
    ImageView ivAvatar;
    TextView tvNickname;
    TextView tvContent;
    TextView tvTime;

    TextView tvCommentNum;
    TextView tvLikeNum;
  }

  /**
   * Holds the same views as TextContentHolder plus the single preview image.
   */
  static class ImageContentHolder {
    ImageView ivAvatar;
    TextView tvNickname;
    TextView tvContent;
    TextView tvTime;
    ImageView ivImage;

    TextView tvCommentNum;
    TextView tvLikeNum;
  }
}
