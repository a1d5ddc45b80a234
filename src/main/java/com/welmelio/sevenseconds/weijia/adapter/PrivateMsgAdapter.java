/*
 * Renders one conversation as chat rows. Each recycled row holds a left layout (rlyt01) and a
 * right layout (rlyt02). A message whose user id equals the logged-in user's id from UserCache
 * uses the right layout; any other message uses the left. Message type 1 shows the small image
 * from getSmImg and type 0 shows the text content. A time header above a row is shown or hidden by
 * comparing its send time with the previous entry through DateUtil.getTimeInterval.
 */
package com.welmelio.sevenseconds.weijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.model.PrivateMsgModel;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.utils.Debug;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.List;

public class PrivateMsgAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private OnitemClickListener onItemClickListener;
    private Context mContext;
    /**
     * Assigned without copying; the row order and the time headers follow this list's order.
     */
    List<PrivateMsgModel> chatList;

    public interface OnitemClickListener {
        void onClick(int position);
    }

    public PrivateMsgAdapter(Context context, List<PrivateMsgModel> chatList) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.chatList = chatList;
    }

    @Override
    public int getCount() {
        // Writes the row count to the debug log on every call, then returns 0 for a null list.
        Debug.e((chatList == null ? 0 : chatList.size())+"");
        return chatList == null ? 0 : chatList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is passed; all eight child views are
        // cached in the holder so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_private_msg, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.rlyt01 = (RelativeLayout) convertView.findViewById(R.id.rlyt01);
            holder.iv_photo01 = (RoundedImageView) convertView
                    .findViewById(R.id.iv_photo01);
            holder.tv_content01 = (TextView) convertView.findViewById(R.id.tv_content01);
            holder.iv_img01 = (ImageView) convertView.findViewById(R.id.iv_img01);
            holder.rlyt02 = (RelativeLayout) convertView.findViewById(R.id.rlyt02);
            holder.iv_photo02 = (RoundedImageView) convertView
                    .findViewById(R.id.iv_photo02);
            holder.tv_content02 = (TextView) convertView.findViewById(R.id.tv_content02);
            holder.iv_img02 = (ImageView) convertView.findViewById(R.id.iv_img02);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 添加数据
        final PrivateMsgModel praiseModel = chatList.get(position);

        // Time header rules: row 0 always shows its own time. A later row shows its own time
        // when the interval from the previous message is over 10*60 = 600; for example 601 shows
        // it and 600 hides it.
        String send_time1 = praiseModel.getSend_time();
        if (position==0) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(send_time1);
        }else{
            // The interval runs from the previous list entry to this one, so whether a header
            // appears depends on the order of the list.
            String send_time2 = chatList.get(position - 1).getSend_time();
            if (DateUtil.getTimeInterval(send_time2,send_time1)>10*60) {
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.tv_time.setText(send_time1);
            }else{
                holder.tv_time.setVisibility(View.GONE);
            }
        }

        // getUser_id() is unboxed with longValue(), so every model needs a non-null user id here.
        if (praiseModel.getUser_id().longValue() == UserCache.getInstance(mContext).getUserId()) {
            // Both layouts get an explicit visibility on every bind, because a recycled row may
            // have shown a message from the other side.
            holder.rlyt01.setVisibility(View.GONE);
            holder.rlyt02.setVisibility(View.VISIBLE);
            ImageManager.getInstance().show(holder.iv_photo02,praiseModel.getAvatar_url());
            // Only types 1 and 0 update the image and text views; a message of any other type
            // keeps whatever those views held from the row's earlier use.
            if (praiseModel.getType()==1) {
                holder.iv_img02.setVisibility(View.VISIBLE);
                holder.tv_content02.setVisibility(View.GONE);
                ImageManager.getInstance().show(holder.iv_img02,praiseModel.getSmImg());
            }else if(praiseModel.getType()==0){
                holder.iv_img02.setVisibility(View.GONE);
                holder.tv_content02.setVisibility(View.VISIBLE);
                holder.tv_content02.setText(praiseModel.getContent());
            }
        }else{
            // This branch mirrors the own-message branch, using the left-side views for messages
            // from the other user.
            holder.rlyt01.setVisibility(View.VISIBLE);
            holder.rlyt02.setVisibility(View.GONE);
            ImageManager.getInstance().show(holder.iv_photo01,praiseModel.getAvatar_url());
            if (praiseModel.getType()==1) {
                holder.iv_img01.setVisibility(View.VISIBLE);
                holder.tv_content01.setVisibility(View.GONE);
                ImageManager.getInstance().show(holder.iv_img01,praiseModel.getSmImg());
            }else if(praiseModel.getType()==0){
                holder.iv_img01.setVisibility(View.GONE);
                holder.tv_content01.setVisibility(View.VISIBLE);
                holder.tv_content01.setText(praiseModel.getContent());
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_time,tv_content01,tv_content02;
        RoundedImageView iv_photo01,iv_photo02;
        ImageView iv_img01,iv_img02;
        RelativeLayout rlyt01,rlyt02;
    }

    public void setOnItemClickListener(OnitemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
