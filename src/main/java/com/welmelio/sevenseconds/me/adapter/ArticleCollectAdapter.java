/*
 * Binds the collected articles held by the IGroupAdapter base to item_familychild_collection rows
 * and reuses views through a holder stored in the row's tag. The owner passes the kind with
 * setTypeId. It only matters for articles without a main image, where it picks the fallback
 * drawable by comparing against FamilyChildCollectionActivity.FAMILY_REPORT.
 */
package com.welmelio.sevenseconds.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.group.IGroupAdapter;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.me.activity.FamilyChildCollectionActivity;
import com.welmelio.sevenseconds.me.model.ArticleCollectionItem;
import com.welmelio.sevenseconds.utils.StringUtil;
import com.welmelio.sevenseconds.utils.UiUtil;

/**
 * Rows of the collected articles of one kind: title, summary, date and main image. An article
 * without a main image shows the icon of its kind (家庭小报 or 育儿宝典).
 */
public class ArticleCollectAdapter extends IGroupAdapter<ArticleCollectionItem> {

    /**
     * Is 0 until setTypeId is called; any value other than FAMILY_REPORT falls back to child_book.
     */
    private int typeId;

    public ArticleCollectAdapter(Context context) {
        super(context);
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    static class ViewHolder {
        ImageView imgArticle;
        TextView tvTitle;
        TextView tvContent;
        TextView tvCreateTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated and its child views looked up only for a new row; a recycled row
        // takes its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_familychild_collection, null);
            holder = new ViewHolder();
            holder.imgArticle = (ImageView) convertView.findViewById(R.id.img_article);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_collect_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content_collect);
            holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_time_create);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArticleCollectionItem item = getItem(position);
        holder.tvTitle.setText(item.title);
        holder.tvContent.setText(item.articleContent);
        // yyyy-MM-dd of the "yyyy-MM-dd HH:mm:ss" time.
        holder.tvCreateTime.setText(item.createTime.substring(0, 10));
        // The image is set in both branches so that a recycled row never keeps the previous
        // article's picture.
        if (StringUtil.isEmpty(item.imgArticle)) {
            // For example, with typeId equal to FAMILY_REPORT an article without an image shows
            // family_report; with any other typeId it shows child_book.
            holder.imgArticle.setImageResource(typeId == FamilyChildCollectionActivity.FAMILY_REPORT
                    ? R.drawable.family_report : R.drawable.child_book);
        } else {
            UiUtil.setImage(holder.imgArticle, item.imgArticle);
        }
        return convertView;
    }
}
