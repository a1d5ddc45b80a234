/*
 * Lists the user's collected square posts using two row layouts: one with an article image and one
 * with text only. getItemViewType picks the layout for each item and getViewTypeCount declares two
 * layouts. getView sends each position to the matching builder, so a recycled view always has the
 * holder type its builder expects. Both builders fill in the nickname, the content, a shortened
 * collect time and the avatar, and open DetailsActivity with the item id when the row is tapped.
 * Items and mContext come from IGroupAdapter.
 */
package com.welmelio.sevenseconds.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.group.IGroupAdapter;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.me.model.SquareCollectionItem;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.utils.StringUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.weijia.activity.DetailsActivity;

public class SquareCollectAdapter extends IGroupAdapter<SquareCollectionItem> {

    /**
     * Return values of getItemViewType; they must stay between 0 and getViewTypeCount() - 1.
     */
    public static final int IMAGECONTENT = 0;
    public static final int TEXTCONTENT = 1;

    public SquareCollectAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        SquareCollectionItem item = (SquareCollectionItem) getItem(position);
        // An item counts as an image post only if it exists and StringUtil.isEmpty reports
        // imgArticle as non-empty. A null item falls through to TEXTCONTENT.
        if (item != null && !StringUtil.isEmpty(item.imgArticle) && item.imgArticle != null) {
            return IMAGECONTENT;
        } else {
            return TEXTCONTENT;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct types returned above, so the list keeps separate
        // recycled views for each layout. The casts to ImgViewHolder and TvViewHolder depend on
        // this.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Dispatching by type ensures that a non-null convertView is a row previously built by the
        // same method.
        return type == IMAGECONTENT ? getImageView(convertView, position) : getTextContent(
                convertView, position);
    }

    private View getImageView(View convertView, int position) {
        ImgViewHolder imgHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_square_collection_img, null);
            imgHolder = new ImgViewHolder();
            imgHolder.imgHeader = (ImageView) convertView
                    .findViewById(R.id.img_collect_header_img);
            imgHolder.ImgArticle = (ImageView) convertView
                    .findViewById(R.id.img_collect_article_img);
            imgHolder.tvNickName = (TextView) convertView
                    .findViewById(R.id.tv_collect_nickname_img);
            imgHolder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_collect_content_img);
            imgHolder.tvCollectTime = (TextView) convertView
                    .findViewById(R.id.tv_collect_time_img);
            convertView.setTag(imgHolder);
        } else {
            imgHolder = (ImgViewHolder) convertView.getTag();
        }
        final SquareCollectionItem item = getItem(position);
        // Keeps the first ten characters of collectTime. The value must have at least ten
        // characters, otherwise substring throws.
        String currentTime = item.collectTime.substring(0, 10);
        imgHolder.tvCollectTime.setText(currentTime);
        imgHolder.tvNickName.setText(item.nickName);
        imgHolder.tvContent.setText(item.articleContent);
        // In this row the avatar and the article image are loaded through UiUtil, while the text
        // row loads its avatar through ImageManager.
        UiUtil.setAvatar(imgHolder.imgHeader, item.imgHeader);
        UiUtil.setImage(imgHolder.ImgArticle, item.imgArticle);
        // Reset on each bind so the click opens the item now shown, which is captured as final at
        // bind time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailsActivity.class);
                intent.putExtra("id", item.id);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private View getTextContent(View convertView, int position) {
        TvViewHolder tvHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_square_collection_tv, null);
            tvHolder = new TvViewHolder();
            tvHolder.imgHeaderTv = (ImageView) convertView
                    .findViewById(R.id.img_collect_header_tv);
            tvHolder.tvNickNameTv = (TextView) convertView
                    .findViewById(R.id.tv_collect_nickname_tv);
            tvHolder.tvContentTv = (TextView) convertView
                    .findViewById(R.id.tv_collect_content_tv);
            tvHolder.tvCollectTimeTv = (TextView) convertView
                    .findViewById(R.id.tv_collect_time_tv);
            convertView.setTag(tvHolder);
        } else {
            tvHolder = (TvViewHolder) convertView.getTag();
        }
        final SquareCollectionItem item = getItem(position);
        // Uses the same ten-character cut as the image row, with the same length requirement.
        String currentTimeTv = item.collectTime.substring(0, 10);
        tvHolder.tvCollectTimeTv.setText(currentTimeTv);
        tvHolder.tvNickNameTv.setText(item.nickName);
        tvHolder.tvContentTv.setText(item.articleContent);
        ImageManager.getInstance().show(tvHolder.imgHeaderTv, item.imgHeader);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailsActivity.class);
                intent.putExtra("id", item.id);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holder for item_square_collection_img, kept in the row's tag.
     */
    static class ImgViewHolder {
        ImageView imgHeader;
        ImageView ImgArticle;
        TextView tvNickName;
        TextView tvContent;
        TextView tvCollectTime;
    }

    /**
     * Holder for item_square_collection_tv, which has no article image.
     */
    static class TvViewHolder {
        ImageView imgHeaderTv;
        TextView tvNickNameTv;
        TextView tvContentTv;
        TextView tvCollectTimeTv;
    }
}
