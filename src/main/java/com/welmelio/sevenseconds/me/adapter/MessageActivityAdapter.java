/*
 * Binds the message items held by the IGroupAdapter base to item_activity_message rows and reuses
 * views through a holder stored in the tag; the only branch is whether the picture is shown.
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
import com.welmelio.sevenseconds.me.model.MessageItem;
import com.welmelio.sevenseconds.utils.StringUtil;
import com.welmelio.sevenseconds.utils.UiUtil;

/**
 * Rows of the activity messages: time, text and, when the message has one, its picture.
 */
public class MessageActivityAdapter extends IGroupAdapter<MessageItem> {

    public MessageActivityAdapter(Context context) {
        super(context);
    }

    static class ViewHolder {
        TextView tvTime;
        TextView tvContent;
        ImageView imgMessage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and lookups happen only for a new row; recycled rows reuse the holder from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_message, null);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_message_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_message_content);
            holder.imgMessage = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageItem item = getItem(position);
        holder.tvTime.setText(item.time);
        holder.tvContent.setText(item.content);
        // Visibility is set in both branches because rows are recycled: a row reused from a
        // message with a picture would otherwise keep showing that picture for a message without
        // one.
        if (StringUtil.isEmpty(item.image)) {
            holder.imgMessage.setVisibility(View.GONE);
        } else {
            holder.imgMessage.setVisibility(View.VISIBLE);
            UiUtil.setImage(holder.imgMessage, item.image);
        }
        return convertView;
    }
}
