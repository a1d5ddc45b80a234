/*
 * Lists private-message conversations, one row per PrivateMessageModel, with the other user's
 * name, avatar, last message, send time and an unread badge. Tapping a row opens ChatActivity for
 * that user. Long-pressing a row stores its user id in the shared user_id field and opens a delete
 * dialog; the dialog's button posts a delete request for that id. When the server returns code
 * "0", the first list entry with that user id is removed and the list is redrawn. On failure, the
 * dialog closes and a toast is shown.
 */
package com.welmelio.sevenseconds.weijia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.activity.ChatActivity;
import com.welmelio.sevenseconds.me.model.PrivateMessageModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private OnitemClickListener onItemClickListener;
    private Context mContext;
    /**
     * The list from the constructor is assigned, not copied, so removals made after a delete also
     * change the caller's list.
     */
    List<PrivateMessageModel> privateMessageList;
    private TextView tv_user_sign;
    /**
     * Created anew on every long press by dialog() and dismissed from the delete response
     * handlers, so it always refers to the most recently opened dialog.
     */
    private Dialog builder = null;
    /**
     * Holds the user id of the row last tapped or long-pressed. deleteMessage reads it, so the
     * long-click handler must set it before dialog() lets the user delete.
     */
    private Long user_id;

    public interface OnitemClickListener {
        void onClick(int position);
    }

    public PrivateMessageAdapter(Context context, List<PrivateMessageModel> privateMessageList) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.privateMessageList = privateMessageList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return privateMessageList == null ? 0 : privateMessageList.size();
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
        // A row view is inflated and its children cached in a ViewHolder only when convertView is
        // null; a recycled view gets its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_private_message, null);
            holder = new ViewHolder();
            holder.iv_photo = (RoundedImageView) convertView
                    .findViewById(R.id.iv_photo);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 添加数据
        final PrivateMessageModel privateMessageModel = privateMessageList.get(position);
        holder.tv_name.setText(privateMessageModel
                .getNick_name());
        holder.tv_message.setText(privateMessageModel.getContent());
        holder.tv_time.setText(privateMessageModel.getSend_time());
        int num = privateMessageModel.getNum();
        // Any count of zero or less hides the badge with INVISIBLE, which keeps its space in the
        // layout. For example, num 3 shows "3" and num 0 hides it.
        if (num>0) {
            holder.tv_point.setVisibility(View.VISIBLE);
            holder.tv_point.setText(num+"");
        }else {
            holder.tv_point.setVisibility(View.INVISIBLE);
        }
        ImageManager.getInstance().show(holder.iv_photo, privateMessageModel.getAvatar_url());

        //跳到聊天界面
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privateMessageModel!=null) {
                    // The listener is set again on every bind and captures this position's model,
                    // so a recycled row opens the chat of the user it now shows.
                    Intent intent=new Intent(mContext, ChatActivity.class);
                    // The id is parsed with Long.valueOf and passed as the "fromId" extra,
                    // together with the nickname as "userName".
                    user_id = Long.valueOf(privateMessageModel.getUser_id());
                    intent.putExtra("fromId", user_id);
                    intent.putExtra("userName", privateMessageModel.getNick_name());
                    mContext.startActivity(intent);
                }
            }
        });

        //长按删除单个私信
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                        // user_id must be set before dialog(), because deleteMessage builds its
                        // request path from this field.
                        user_id = Long.valueOf(privateMessageModel.getUser_id());
                        dialog();
                // Returning true consumes the long press, so the row's normal click does not also
                // open the chat.
                return true;
            }
        });
        return convertView;
    }

    class ViewHolder {
        RoundedImageView iv_photo;
        TextView tv_name,tv_message,tv_time,tv_point;
    }

    public void setOnItemClickListener(OnitemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void dialog(){
        // The dialog is shown first, with no title bar, and its content view is set after show().
        builder = new Dialog(mContext);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.popwindow_delete, null);
        // Tapping this view in the popup layout starts the delete for the current user_id. The
        // dialog stays open until a response arrives.
        tv_user_sign = (TextView) view.findViewById(R.id.tv_user_sign);
        tv_user_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMessage();
            }
        });
        builder.setContentView(view);
    }

    private void deleteMessage(){
        // The request body carries start_time, the current local time formatted as yyyy-MM-dd
        // HH:mm:ss.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONObject params = new JSONObject();
        try {
            params.put("start_time",df.format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A final copy of the id sent is kept, so the response is matched against that id even if
        // another long press changes user_id before the response arrives.
        final Long deletedId = user_id;
        NetUtil.getInstance().sendPost(mContext,
                "usercenter/deletePrivateMsgList/" + UserCache.getInstance(mContext).getToken() + "/"+user_id,
                params, new MyJsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        if (response != null && response.optString("code").equals("0")) {
                            // Only the first matching entry is removed before the loop stops. For
                            // example, user ids [5, 8, 5] with deletedId 5 become [8, 5].
                            for (int i = 0; i < privateMessageList.size(); i++) {
                                if (Long.valueOf(privateMessageList.get(i).getUser_id()).equals(deletedId)) {
                                    privateMessageList.remove(i);
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                            // The dialog is dismissed here only when the code is "0"; a success
                            // response with any other code leaves the list and the dialog
                            // unchanged.
                            builder.dismiss();
                        }
                    }

                    @Override
                    public void onFaile(String response) {
                        super.onFaile(response);
                        // On failure the dialog is closed and a toast is shown; the list is left
                        // untouched.
                        builder.dismiss();
                        Toast.makeText(mContext,"删除失败，请稍后重试",Toast.LENGTH_SHORT).show();
                    }
        });
    }
}
