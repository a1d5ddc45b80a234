/*
 * Renders system notifications in one row layout whose parts switch by message type. Plain text
 * and time box messages show only the content line, and time box rows also open
 * Activity_time_box_list when tapped. Join family requests show the sender and a choice label.
 * While a request is still pending, tapping that label opens one shared SystemPopwindow, which
 * posts agree or refuse for the item's refId. On success, the popup's callbacks update the item's
 * dealStatus and the label text. Because rows are recycled, each bind of these three types resets
 * the visibility of the parts and the row click listener.
 */
package com.welmelio.sevenseconds.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.group.IGroupAdapter;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.me.model.SystemMessageItem;
import com.welmelio.sevenseconds.me.view.SystemPopwindow;
import com.welmelio.sevenseconds.utils.StringUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.weijia.activity.Activity_time_box_list;

public class SystemMessageAdapter extends IGroupAdapter<SystemMessageItem> {

    public SystemMessageAdapter(Context context) {
        super(context);
    }

    private static final int STAUS_ADUIT = 0;// 未审核，无处理（同意或拒绝）
    private static final int STAUS_AGREE = 1;// 同意
    private static final int STAUS_REFUSE = 2;// 拒绝
    /**
     * The messageType values that getView handles.
     */
    private static final int TEXT_MESSAGE = 1;
    private static final int JOIN_FAMILY = 2;
    private static final int TIME_BOX = 3;
    /**
     * Created on the first tap of a pending choice label and then reused for every later row.
     */
    private SystemPopwindow agreePopwindows;
    /**
     * Action codes passed to postApply together with the item's refId.
     */
    private static final int AGREE = 1;
    private static final int REFUSE = 2;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_system_message, null);
            holder = new ViewHolder();
            holder.llPerson = (LinearLayout) convertView.findViewById(R.id.ll_person);
            holder.imgHeader = (ImageView) convertView.findViewById(R.id.img_system_header);
            holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_system_nickname);
            holder.tvChoice = (TextView) convertView.findViewById(R.id.tv_choice);
            holder.tvPersonContent = (TextView) convertView.findViewById(R.id.tv_person_content);
            holder.tvSystemContent = (TextView) convertView.findViewById(R.id.tv_system_content);
            holder.tvSystemTime = (TextView) convertView.findViewById(R.id.tv_system_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SystemMessageItem item = getItem(position);
        holder.tvSystemTime.setText(item.createTime);
        // Rows whose avatar URL StringUtil.isEmpty reports as empty show the bundled notification
        // icon instead.
        if (!StringUtil.isEmpty(item.imgHeader)) {
            UiUtil.setAvatar(holder.imgHeader, item.imgHeader);
        } else {
            holder.imgHeader.setImageResource(R.drawable.ic_notification);
        }
        if (item.messageType == TEXT_MESSAGE) {
            holder.llPerson.setVisibility(View.GONE);
            holder.tvSystemContent.setVisibility(View.VISIBLE);
            holder.tvSystemContent.setText(item.content);
        }
        if (item.messageType == JOIN_FAMILY) {
            holder.tvSystemContent.setVisibility(View.GONE);
            holder.llPerson.setVisibility(View.VISIBLE);
            holder.tvNickName.setText(item.nickName);
            holder.tvPersonContent.setText(item.content);
            // The listener checks dealStatus at tap time, so a label bound while the request was
            // pending stops opening the popup once the item is agreed or refused.
            holder.tvChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.dealStatus == STAUS_ADUIT) {
                        showPopwindow(position, (TextView) v);
                    }
                }
            });
            // A pending label keeps its drawables; agreed and refused labels have them removed.
            if (item.dealStatus == STAUS_ADUIT) {
                holder.tvChoice.setText("处理");
            }
            if (item.dealStatus == STAUS_AGREE) {
                holder.tvChoice.setText("已同意");
                holder.tvChoice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            if (item.dealStatus == STAUS_REFUSE) {
                holder.tvChoice.setText("已拒绝");
                holder.tvChoice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

        }
        if (item.messageType == TIME_BOX) {
            holder.llPerson.setVisibility(View.GONE);
            holder.tvSystemContent.setVisibility(View.VISIBLE);
            holder.tvSystemContent.setText(item.content);
            // Only time box rows get a row click listener; other types clear it so a recycled row
            // does not keep a time box listener.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Activity_time_box_list.class);
                    intent.putExtra("children_id", 0);
                    mContext.startActivity(intent);
                }
            });
        } else {
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    // 显示popwindow
    private void showPopwindow(int position, TextView view) {
        // The listener is built once and must not depend on this call's arguments. Each callback
        // uses the position and TextView it receives instead.
        if (agreePopwindows == null) {
            agreePopwindows = new SystemPopwindow(mContext);
            agreePopwindows.initView();
            agreePopwindows.setOnItemChoiceListener(new SystemPopwindow.OnItemChoiceListener() {
                @Override
                public void onAgree(int position) {
                    SystemMessageItem i = getItem(position);
                    agreePopwindows.postApply(i.refId, AGREE, 1);
                }

                @Override
                public void onRefuse(int position) {
                    SystemMessageItem i = getItem(position);
                    agreePopwindows.postApply(i.refId, REFUSE, 1);
                }

                @Override
                public void onAgreeSuccess(int position, TextView view) {
                    // Records the new status on the item itself, so a later rebind of this
                    // position shows "已同意" and the tap check no longer opens the popup.
                    getItem(position).dealStatus = STAUS_AGREE;
                    view.setText("已同意");
                    view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                @Override
                public void onRefuseSuccess(int position, TextView view) {
                    getItem(position).dealStatus = STAUS_REFUSE;
                    view.setText("已拒绝");
                    view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            });
        }
        // Passes the tapped label and the row position to the popup; these are the values its
        // callbacks receive.
        agreePopwindows.show(view, position);
    }

    /**
     * Stored in the row's tag; all seven views come from item_system_message.
     */
    static class ViewHolder {
        LinearLayout llPerson;
        ImageView imgHeader;
        TextView tvNickName;
        TextView tvChoice;
        TextView tvPersonContent;
        TextView tvSystemContent;
        TextView tvSystemTime;
    }
}
