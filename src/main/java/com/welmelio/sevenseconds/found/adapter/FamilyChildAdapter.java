/*
 * Fills each article row from an ArticleItem, showing only the date part of the creation time and
 * the view count with a 浏览 suffix. The click handler is rebuilt on every bind, so a recycled row
 * opens the article now at its position.
 */
package com.welmelio.sevenseconds.found.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.group.IGroupAdapter;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.activity.FamilyChildDetailActivity;
import com.welmelio.sevenseconds.found.model.ArticleItem;
import com.welmelio.sevenseconds.utils.UiUtil;

/**
 * Article list adapter that reuses row views through a ViewHolder kept in the view tag. A row
 * opens its article (FamilyChildDetailActivity) in the adapter's category.
 */
public class FamilyChildAdapter extends IGroupAdapter<ArticleItem> {

    private int category;

    public FamilyChildAdapter(Context context, int category) {
        super(context);
        this.category = category;
    }

    static class ViewHolder {
        ImageView imgArticle;
        TextView tvTitle;
        TextView tvContent;
        TextView tvCreateTime;
        TextView tvViewNum;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row inflates item_article and caches its five views in the tag, while a recycled
        // row reads them back; both paths end with a filled holder.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_article, null);
            holder = new ViewHolder();
            holder.imgArticle = (ImageView) convertView.findViewById(R.id.img_article);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_article_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_article_content);
            holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
            holder.tvViewNum = (TextView) convertView.findViewById(R.id.tv_view_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ArticleItem item = getItem(position);
        UiUtil.setImage(holder.imgArticle, item.image);
        // Keeps characters 0 to 9, so a value shaped like yyyy-MM-dd HH:mm:ss keeps its yyyy-MM-dd
        // part. createTime must be non-null and at least ten characters long, or substring throws.
        String currentTime = item.createTime.substring(0, 10);
        holder.tvCreateTime.setText(currentTime);
        holder.tvTitle.setText(item.title);
        holder.tvContent.setText(item.content);
        holder.tvViewNum.setText(item.viewNum + " 浏览");
        // Set on each bind, capturing this position's item and the adapter's category for the
        // detail bundle.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, FamilyChildDetailActivity.class)
                        .putExtras(FamilyChildDetailActivity.getBundle(category, item.id)));
            }
        });
        return convertView;
    }
}
