/*
 * Binds each PraiseItem held by IGroupAdapter to a recycled row showing the user's avatar and
 * nickname.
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
import com.welmelio.sevenseconds.found.model.PraiseItem;
import com.welmelio.sevenseconds.utils.UiUtil;

/**
 * Rows of the praise list of an article: the user's avatar and nickname.
 */
public class PraiseAdapter extends IGroupAdapter<PraiseItem> {

    public PraiseAdapter(Context context) {
        super(context);
    }

    /**
     * Holds the two views, found once per inflated row and kept in its tag.
     */
    static class ViewHolder {
        ImageView imgAvatar;
        TextView tvNickName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the list has none to recycle; otherwise the holder comes
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_praise, null);
            holder = new ViewHolder();
            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvNickName = (TextView) convertView.findViewById(R.id.nickname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both views are set on every call, so a recycled row never shows the previous user.
        PraiseItem item = getItem(position);
        UiUtil.setAvatar(holder.imgAvatar, item.avatar);
        holder.tvNickName.setText(item.nickname);
        return convertView;
    }
}
