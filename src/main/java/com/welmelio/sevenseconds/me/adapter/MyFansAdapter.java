/*
 * Binds a list of fan records to rows that show an avatar, a nickname and a follow-state label.
 * getView reuses row views through a ViewHolder kept in the view's tag, then fills each row from
 * fansList by position. Tapping the label passes the row position and its follow flag to a
 * listener registered with setOnItemClickListener. Tapping the avatar opens PersonalActivity for
 * that fan's id.
 */
package com.welmelio.sevenseconds.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;
import com.welmelio.sevenseconds.me.model.MyFansModel;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.List;

/**
 * 我的粉丝
 * 
 */
public class MyFansAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Read by position both when a row is bound and again when an avatar is tapped.
     */
    List<MyFansModel> fansList;
    /**
     * May stay null, in which case taps on the label are ignored.
     */
    private OnitemClickListener onItemClickListener;

    public MyFansAdapter(Context context, List<MyFansModel> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        fansList = list;
    }

    @Override
    public int getCount() {
        return fansList == null ? 0 : fansList.size();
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
        // Child views are inflated and looked up only for a fresh row; a recycled row already
        // carries its ViewHolder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_fans, null);
            holder = new ViewHolder();
            holder.iv_photo = (RoundedImageView) convertView.findViewById(R.id.iv_photo);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_attention = (TextView) convertView.findViewById(R.id.tv_attention);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyFansModel fansModel = fansList.get(position);
        holder.tv_name.setText(fansModel.getNickname());
        ImageManager.getInstance().show(holder.iv_photo, fansModel.getAvatar_url());
        // Captured when the row is bound, so the label listener reports the flag as it was at that
        // moment. A value of 0 shows "关注" and any other value shows "已关注".
        final int is_attention = fansModel.getIs_attention();
        if (is_attention == 0) {
            holder.tv_attention.setText("关注");
        } else {
            holder.tv_attention.setText("已关注");
        }
        // Set on every bind, replacing the listener from the row's previous position so that a
        // recycled row reports its current position.
        holder.tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position, is_attention);
                }
            }
        });
        holder.iv_photo.setOnClickListener(new Click(position));
        return convertView;
    }

    /**
     * Looks up the fan by position when tapped rather than when created, and sends that fan's id
     * as the "userId" extra.
     */
    public class Click implements View.OnClickListener {
        private int position;

        public Click(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, PersonalActivity.class);
            intent.putExtra("userId", fansList.get(position).getId());
            mContext.startActivity(intent);
        }
    }

    public void setOnItemClickListener(OnitemClickListener listener) {
        this.onItemClickListener = listener;
    }

    class ViewHolder {
        public RoundedImageView iv_photo;
        public TextView tv_name;
        public TextView tv_attention;
    }

    /**
     * Receives the tapped row position and the is_attention value captured when that row was
     * bound.
     */
    public interface OnitemClickListener {
        void onClick(int position, int is_attention);
    }
}
