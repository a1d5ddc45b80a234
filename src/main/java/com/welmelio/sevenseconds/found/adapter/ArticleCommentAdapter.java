/*
 * Binds each CommentItem held by IGroupAdapter to a recycled row, reading the avatar and nickname
 * from the comment's commentUser and the text and time as given.
 */
package com.welmelio.sevenseconds.found.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.group.IGroupAdapter;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.model.CommentItem;
import com.welmelio.sevenseconds.utils.UiUtil;

/** Comment rows of an article: the writer's avatar and name, the text and its time. */
public class ArticleCommentAdapter extends IGroupAdapter<CommentItem> {

    public ArticleCommentAdapter(Context context) {
        super(context);
    }

    /**
     * Caches the row's four views in its tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView imgAvatar;
        TextView tvName, tvContent, tvTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so layout parameters on the row's root are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article_comment, null);
            holder = new ViewHolder();
            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on every call, so nothing from a recycled row's earlier comment
        // remains.
        CommentItem item = getItem(position);
        UiUtil.setAvatar(holder.imgAvatar, item.commentUser.avatar);
        holder.tvName.setText(item.commentUser.nickname);
        holder.tvContent.setText(item.content);
        holder.tvTime.setText(item.commentTime);
        return convertView;
    }
}
