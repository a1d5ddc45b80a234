/*
 * Shows users blocked from private messages; each row has an avatar, a nickname and an unblock
 * label. getView reuses rows through a ViewHolder stored in the view's tag and fills them from
 * shieldList by position. Tapping the avatar opens PersonalActivity with the user's id. Tapping
 * the label, when it reads "取消屏蔽", posts an unblock request built from the cached login token and
 * the user's id. When the response code is "0", the user is removed from the shared list and the
 * adapter redraws.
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
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.model.ShieldModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.List;

import org.json.JSONObject;

/**
 * 屏蔽私信
 * 
 */
public class ShieldMessageAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Shared with the caller and changed in place by unShieldUserList after a successful unblock.
     */
    List<ShieldModel> shieldList;
    private OnitemClickListener onItemClickListener;

    public ShieldMessageAdapter(Context context, List<ShieldModel> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        shieldList = list;
    }

    @Override
    public int getCount() {
        return shieldList == null ? 0 : shieldList.size();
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shield_message, null);
            holder = new ViewHolder();
            holder.iv_photo = (RoundedImageView) convertView.findViewById(R.id.iv_photo);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_shield = (TextView) convertView.findViewById(R.id.tv_shield);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShieldModel praiseModel = shieldList.get(position);
        holder.tv_name.setText(praiseModel.getNickname());
        ImageManager.getInstance().show(holder.iv_photo, praiseModel.getAvatar_url());
        // The unblock listener is attached only when the label's current trimmed text equals
        // "取消屏蔽". Otherwise the label keeps whatever listener it already had, or none.
        if ("取消屏蔽".equals(holder.tv_shield.getText().toString().trim())) {
            holder.tv_shield.setOnClickListener(new UnShieldUserClick(position, holder.tv_shield));
        }
        // Replaces any listener left from a previous position, so a recycled row opens the user it
        // now shows.
        holder.iv_photo.setOnClickListener(new Click(position));
        return convertView;
    }

    // 取消屏蔽
    private void unShieldUserList(final int position) {
        // Captured before the request so the success handler removes this exact record, even if
        // positions shift while the request is pending.
        final ShieldModel shieldModel = shieldList.get(position);
        // The request path carries the token and the user id as path segments and sends no request
        // body.
        NetUtil.getInstance().sendPost(mContext,
                "usercenter/unShieldUserList/" + UserCache.getInstance(mContext).getToken() + "/"
                        + shieldList.get(position).getId(),
                null, new MyJsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        if (response != null) {
                            String code = response.optString("code");
                            // Any other code, or a null response, leaves the list unchanged and
                            // shows no message.
                            if (code.equals("0")) {
                                ToastUtil.show(mContext, "取消屏蔽成功！");
                                // Removes by object rather than by index; notifyDataSetChanged
                                // then makes the list redraw without that row.
                                shieldList.remove(shieldModel);
                                ShieldMessageAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                    }
                });
    }

    public class Click implements View.OnClickListener {
        private int position;

        public Click(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, PersonalActivity.class);
            intent.putExtra("userId", shieldList.get(position).getId());
            mContext.startActivity(intent);
        }
    }

    /**
     * Keeps the label it was built for, but only the position is used when the label is tapped.
     */
    public class UnShieldUserClick implements View.OnClickListener {
        private int position;
        private TextView tv;

        public UnShieldUserClick(int position, TextView tv) {
            this.position = position;
            this.tv = tv;
        }

        @Override
        public void onClick(View v) {
            // The record is looked up at the position held by this listener at the time of the
            // tap.
            unShieldUserList(position);
        }
    }

    public void setOnItemClickListener(OnitemClickListener listener) {
        this.onItemClickListener = listener;
    }

    class ViewHolder {
        public RoundedImageView iv_photo;
        public TextView tv_name;
        public TextView tv_shield;
    }

    public interface OnitemClickListener {
        void onClick(int position);
    }
}
