/*
 * Renders a chat conversation in which each row shows a message on one of two layout groups.
 * Messages with user_type 0 use the second group and the avatar from Constant.my_photo; all others
 * use the first group and the avatar given through setPhoto. A message with empty content is shown
 * as an image, otherwise as text. Rows are recycled through a ViewHolder, which is why every
 * branch sets the visibility of both views it switches between.
 */
package com.welmelio.sevenseconds.found.mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.common.Constant;
import com.welmelio.sevenseconds.found.mall.model.MallChatModel;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MallChatModel> list;
    private String photo;

    public MessageAdapter(Context mContext, List<MallChatModel> list) {
        this.inflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    /**
     * Supplies the avatar for non-zero user_type messages. It is read on every bind, so a new
     * value appears as rows are redrawn.
     */
    public void setPhoto(String photo){
        this.photo = photo;
    }
    
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();

    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_private_msg, null);
            holder = new ViewHolder();
            holder.rlyt01 = (RelativeLayout) convertView.findViewById(R.id.rlyt01);
            holder.iv_photo01 = (RoundedImageView) convertView.findViewById(R.id.iv_photo01);
            holder.tv_content01 = (TextView) convertView.findViewById(R.id.tv_content01);
            holder.iv_img01 = (ImageView) convertView.findViewById(R.id.iv_img01);
            holder.rlyt02 = (RelativeLayout) convertView.findViewById(R.id.rlyt02);
            holder.iv_photo02 = (RoundedImageView) convertView.findViewById(R.id.iv_photo02);
            holder.tv_content02 = (TextView) convertView.findViewById(R.id.tv_content02);
            holder.iv_img02 = (ImageView) convertView.findViewById(R.id.iv_img02);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MallChatModel model = list.get(position);
        String send_time1 = model.send_time;

        // The first row shows its own send time, and the last row never shows one. Any row in
        // between shows the next message's send time when DateUtil.getTimeInterval of the two
        // times exceeds 600, so the label on row n marks a gap before row n + 1.
        if (position == 0) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(send_time1);
        } else if (position < list.size() - 1) {

            // position + 1 is always in range here because this branch requires position < size -
            // 1. A single-message list takes the position 0 branch instead.
            String send_time2 = list.get(position + 1).send_time;

            if (DateUtil.getTimeInterval(send_time1, send_time2) > 600) {
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.tv_time.setText(send_time2);
            } else {
                holder.tv_time.setVisibility(View.GONE);
            }
        } else {
            holder.tv_time.setVisibility(View.GONE);
        }

        // Each branch hides the other side's group, since a recycled row may last have shown a
        // message from the other side.
        if (model.user_type == 0) {
            holder.rlyt01.setVisibility(View.GONE);
            holder.rlyt02.setVisibility(View.VISIBLE);
            ImageManager.getInstance().show(holder.iv_photo02, Constant.my_photo);
            if (TextUtils.isEmpty(model.content)) {
                holder.iv_img02.setVisibility(View.VISIBLE);
                holder.tv_content02.setVisibility(View.GONE);
                // A bitmap already held by the model is shown directly; only without one is the
                // image loaded from photos.
                if (model.bitmap != null) {
                    holder.iv_img02.setImageBitmap(model.bitmap);
                } else {
                    ImageManager.getInstance().show(holder.iv_img02, model.photos);
                }
            } else {
                holder.iv_img02.setVisibility(View.GONE);
                holder.tv_content02.setVisibility(View.VISIBLE);
                holder.tv_content02.setText(model.content);
            }
        } else {
            holder.rlyt01.setVisibility(View.VISIBLE);
            holder.rlyt02.setVisibility(View.GONE);
            ImageManager.getInstance().show(holder.iv_photo01, photo);
            if (TextUtils.isEmpty(model.content)) {
                holder.iv_img01.setVisibility(View.VISIBLE);
                holder.tv_content01.setVisibility(View.GONE);
                if (model.bitmap != null) {
                    holder.iv_img01.setImageBitmap(model.bitmap);
                } else {
                    ImageManager.getInstance().show(holder.iv_img01, model.photos);
                }
            } else {
                holder.iv_img01.setVisibility(View.GONE);
                holder.tv_content01.setVisibility(View.VISIBLE);
                holder.tv_content01.setText(model.content);
            }
        }

        return convertView;
    }

    /**
     * Holds both side groups and the shared time label for one recycled row.
     */
    class ViewHolder {
        RelativeLayout rlyt01;
        RelativeLayout rlyt02;
        RoundedImageView iv_photo01;
        RoundedImageView iv_photo02;
        TextView tv_content01;
        ImageView iv_img01;
        TextView tv_content02;
        ImageView iv_img02;
        TextView tv_time;
    }

}
