/*
 * Binds a list of Model_dynamic posts to timeline rows: author avatar and name, text, city,
 * relative time, an image grid, a like count and up to two preview comments. Tapping the like
 * count opens a popup whose like action calls VoidNetUtils.praiseDynamic and flips the row's shown
 * state through the holder's isZan flag, while its comment action and a tap on the row open
 * DetailsActivity with the ids of every listed post. Tapping an avatar either clicks the host's
 * mine button for the logged-in user or requests that user's profile and shows it in a dialog. The
 * fields clickId, builder and aboutModel carry state from the avatar tap through the network
 * callback to the dialog's buttons, so those buttons act on the most recently tapped user.
 */
package com.welmelio.sevenseconds.pretty.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.me.activity.ChatActivity;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.utils.LaunchUtil;
import com.welmelio.sevenseconds.utils.TimeUtil;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.utils.Util;
import com.welmelio.sevenseconds.utils.VoidNetUtils;
import com.welmelio.sevenseconds.weijia.activity.DetailsActivity;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import com.welmelio.sevenseconds.weijia.adapter.RoundGridviewAdapter;
import com.welmelio.sevenseconds.weijia.model.Model_about;
import com.welmelio.sevenseconds.weijia.model.Model_dynamic;
import com.welmelio.sevenseconds.widgets.NoScrollGridView;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineAdapter extends BaseAdapter {

    /**
     * Used for inflation, resources and starting activities; the avatar click also casts it to
     * MainActivity, so the adapter expects to be hosted there.
     */
    private Context mContext;
    private List<Model_dynamic> dynamicList;
    /**
     * Rebuilt from scratch on every intoDetail call.
     */
    private ArrayList<String> listID;
    private LayoutInflater inflater;
    /**
     * Profile dialog; stays null until the first dialog2 call, and getUserAbout checks it to
     * decide between dismissing and showing.
     */
    private Dialog builder = null;
    /**
     * Holds only the most recently opened popup; the popup's click handlers dismiss whatever is
     * stored here, and the four view fields below are likewise overwritten on each tap.
     */
    private PopupWindow popupWindow;
    private LinearLayout popLike;
    private ImageView like;
    private TextView tLike;
    private LinearLayout popComment;

    public TimeLineAdapter(Context mContext, List<Model_dynamic> dynamicList) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.dynamicList = dynamicList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem is never reached with a null list.
        return dynamicList == null ? 0 : dynamicList.size();
    }

    @Override
    public Model_dynamic getItem(int position) {
        return dynamicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row order rather than the post.
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final Model_dynamic dynamic = getItem(position);
        final ViewHolder03 holder;
        // Inflates and looks up the row's views only when no recycled view is supplied, caching
        // them in the view's tag for later binds.
        if (convertView == null) {
            holder = new ViewHolder03();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_timeline_list, null);
            holder.riv = (RoundedImageView) convertView.findViewById(R.id.riv);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
            holder.tv_all_comment = (TextView) convertView.findViewById(R.id.tv_all_comment);
            holder.tv_comment_name01 = (TextView) convertView.findViewById(R.id.tv_comment_name01);
            holder.tv_comment01 = (TextView) convertView.findViewById(R.id.tv_comment01);
            holder.tv_comment_name02 = (TextView) convertView.findViewById(R.id.tv_comment_name02);
            holder.tv_comment02 = (TextView) convertView.findViewById(R.id.tv_comment02);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_create_date);
            holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
            holder.rl_comment02 = (RelativeLayout) convertView.findViewById(R.id.rl_comment02);
            holder.llyt02 = (LinearLayout) convertView.findViewById(R.id.llyt02);
            holder.noScrollGridView = (NoScrollGridView) convertView.findViewById(R.id.noScrollgridview);
            holder.iv_comment_photo01 = (RoundedImageView) convertView.findViewById(R.id.iv_comment_photo01);
            holder.iv_comment_photo02 = (RoundedImageView) convertView.findViewById(R.id.iv_comment_photo02);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder03) convertView.getTag();
        }
        // Listeners are reattached on every bind because a recycled row must act on the post now
        // shown. A grid tap passes the tapped index together with the full-size and thumbnail
        // lists to the gallery.
        holder.noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                LaunchUtil.jumpImageGallery(mContext, pos, dynamic.getImage(), dynamic.getSmall_img());
            }
        });
        // A value of 0 means not liked; any other value is treated as liked.
        int IsLiked = dynamic.getIsLiked();
        if (IsLiked == 0) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.gc_like);
            // setCompoundDrawables draws a drawable using its existing bounds, so the bounds are
            // set to its intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_praise.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_dianzan01);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_praise.setCompoundDrawables(drawable, null, null, null);
        }
        holder.tv_name.setText(dynamic.getName());
        UiUtil.setAvatar(holder.riv, dynamic.getAvatar_url());
        holder.tv_praise.setText(dynamic.getPraise_num() + " ");
        // Reset from the server flag on every bind so a recycled holder does not keep the previous
        // post's toggle state.
        holder.isZan = dynamic.getIsLiked() == 0 ? false : true;
        final ViewHolder03 finalHolder = holder;
        holder.tv_praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup's layout is inflated anew for each tap.
                View contentView = inflater.inflate(R.layout.item_popup_comment, null);
                popLike = (LinearLayout) contentView.findViewById(R.id.ll_like);
                like = (ImageView) contentView.findViewById(R.id.iv_like);
                tLike = (TextView) contentView.findViewById(R.id.tv_like);
                popComment = (LinearLayout) contentView.findViewById(R.id.ll_comment);
                popLike.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // The request is sent on every tap whatever the current state, while the
                        // count shown is derived locally from the server count and the original
                        // flag. Example: praise_num 5 and isLiked 0 shows 6 after one tap and 5
                        // after a second; with isLiked 1 it shows 4, then 5.
                        VoidNetUtils.praiseDynamic(mContext, dynamic.getId());
                        Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.gc_like);
                        Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.ic_dianzan01);
                        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                        // The model itself is left unchanged, so rebinding the row shows the
                        // server's values again.
                        if (dynamic.getIsLiked() == 0) {
                            if (!finalHolder.isZan) {
                                finalHolder.isZan = true;
                                ToastUtil.show(mContext, "点赞成功！");
                                finalHolder.tv_praise.setText(dynamic.getPraise_num() + 1 + " ");
                                finalHolder.tv_praise.setCompoundDrawables(drawable2, null, null, null);
                            } else {
                                finalHolder.isZan = false;
                                ToastUtil.show(mContext, "取消赞！");
                                finalHolder.tv_praise.setText(dynamic.getPraise_num() + " ");
                                finalHolder.tv_praise.setCompoundDrawables(drawable1, null, null, null);
                            }
                        } else {
                            if (finalHolder.isZan) {
                                finalHolder.isZan = false;
                                ToastUtil.show(mContext, "取消赞！");
                                finalHolder.tv_praise.setText(dynamic.getPraise_num() - 1 + " ");
                                finalHolder.tv_praise.setCompoundDrawables(drawable1, null, null, null);
                            } else {
                                finalHolder.isZan = true;
                                ToastUtil.show(mContext, "点赞成功！");
                                finalHolder.tv_praise.setText(dynamic.getPraise_num() + " ");
                                finalHolder.tv_praise.setCompoundDrawables(drawable2, null, null, null);
                            }
                        }
                    }
                });
                popComment.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Passing true sets the "input" extra for DetailsActivity.
                        intoDetail(dynamic, true);
                    }
                });
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // 需要设置一下此参数，点击外边可消失
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                // Focusable together with the background set above lets a tap outside the popup
                // dismiss it.
                popupWindow.setFocusable(true);
                int[] location = new int[2];
                v.getLocationInWindow(location);
                // showAsDropDown places the popup at the anchor's bottom-left plus these offsets,
                // so it opens 150dp to the left and 30dp above that point.
                int px = Util.dipTopx(mContext, 150);
                int py = Util.dipTopx(mContext, 30);
                popupWindow.showAsDropDown(v, -px, -py);
            }
        });
        holder.riv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stored in the field because the dialog's buttons read it later, after the
                // network reply.
                clickId = dynamic.getUser_id();
                if (clickId == UserCache.getInstance(mContext).getUserId()) {
                    ((MainActivity) mContext).btnMine.performClick();
                } else {
                    getUserAbout(clickId, dynamic.getName(), dynamic.getAvatar_url());
                }
            }
        });
        // Only a non-null comment list updates the comment area.
        if (dynamic.getComment() != null) {
            // Any size of two or more shows the first two comments. The total in the text comes
            // from getComment_num, not the list size, so a list of 3 with comment_num 10 shows two
            // comments and a total of 10.
            switch (dynamic.getComment().size()) {
                case 0:
                    holder.llyt02.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.llyt02.setVisibility(View.VISIBLE);
                    holder.tv_all_comment.setText("查看所有" + dynamic.getComment_num() + "条评论");
                    UiUtil.setAvatar(holder.iv_comment_photo01, dynamic.getComment().get(0).getUser_avatar());
                    holder.tv_comment_name01.setText(dynamic.getComment().get(0).getUser_name() + ":");
                    holder.tv_comment01.setText(dynamic.getComment().get(0).getContent());
                    holder.rl_comment02.setVisibility(View.GONE);
                    break;
                case 2:
                default:
                    holder.llyt02.setVisibility(View.VISIBLE);
                    holder.rl_comment02.setVisibility(View.VISIBLE);
                    holder.tv_all_comment.setText("查看所有" + dynamic.getComment_num() + "条评论");
                    UiUtil.setAvatar(holder.iv_comment_photo01, dynamic.getComment().get(0).getUser_avatar());
                    UiUtil.setAvatar(holder.iv_comment_photo02, dynamic.getComment().get(1).getUser_avatar());
                    holder.tv_comment_name01.setText(dynamic.getComment().get(0).getUser_name() + ":");
                    holder.tv_comment01.setText(dynamic.getComment().get(0).getContent());
                    holder.tv_comment_name02.setText(dynamic.getComment().get(1).getUser_name() + ":");
                    holder.tv_comment02.setText(dynamic.getComment().get(1).getContent());
                    break;
            }
        }
        // An empty or null city hides the label.
        if (TextUtils.isEmpty(dynamic.getAdname())) {
            holder.tv_city.setVisibility(View.GONE);
        } else {
            holder.tv_city.setVisibility(View.VISIBLE);
            holder.tv_city.setText(dynamic.getAdname());
        }

        holder.tv_date.setText(TimeUtil.getTime(dynamic.getCreate_date()));
        if (!TextUtils.isEmpty(dynamic.getText())) {
            holder.tv_describe.setVisibility(View.VISIBLE);
            holder.tv_describe.setText(dynamic.getText());
        } else {
            holder.tv_describe.setVisibility(View.GONE);
        }
        holder.noScrollGridView.setVisibility(View.VISIBLE);
        // Columns: one image gets 1, two or four get 2 (four forms a 2x2 block), and any other
        // count, including 0 and 3, gets 3.
        switch (dynamic.getImage().size()) {
            case 1:
                holder.noScrollGridView.setNumColumns(1);
                break;
            case 2:
            case 4:
                holder.noScrollGridView.setNumColumns(2);
                break;
            default:
                holder.noScrollGridView.setNumColumns(3);
                break;
        }
        // A single image is shown from the full-size list; otherwise the thumbnail list is used.
        if (dynamic.getImage().size() == 1)
            holder.noScrollGridView.setAdapter(new RoundGridviewAdapter(mContext, dynamic.getImage()));
        else
            holder.noScrollGridView.setAdapter(new RoundGridviewAdapter(mContext, dynamic.getSmall_img()));
        // A row tap opens the detail screen without the comment input flag.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intoDetail(dynamic, false);
            }
        });
        return convertView;
    }

    /**
     * Opens DetailsActivity for the given post with type 0, passing flag as "input" and the ids of
     * all listed posts. The ids are kept as strings in list order, skipping 0 and duplicates: ids
     * 7, 0, 7, 9 give ["7", "9"].
     */
    private void intoDetail(Model_dynamic item, boolean flag) {
        Intent intent = new Intent(mContext, DetailsActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("type", 0);
        intent.putExtra("input", flag);
        listID = new ArrayList<String>();
        for (int i = 0; i < dynamicList.size(); i++) {
            if (!listID.contains("" + dynamicList.get(i).getId()) && dynamicList.get(i).getId() != 0) {
                listID.add("" + dynamicList.get(i).getId());
            }
        }
        intent.putExtra("listID", listID);
        mContext.startActivity(intent);
    }

    /**
     * Views of the profile dialog, reassigned each time dialog2 builds one.
     */
    private Button btn_send_message, btn_visit_user;
    private ImageView riv_select_head;
    private TextView tv_user_nick;
    private TextView tv_user_sign;
    private TextView tv_user_about;

    /**
     * Builds and shows the profile dialog for the user in clickId. requestWindowFeature runs first
     * because a window feature must be requested before any content is added; the view is attached
     * at the end. An empty or null reg_time is how the failure path is signalled, and it yields
     * the failure text with an empty about line.
     */
    private void dialog2(String slogan, String reg_time, int count, final String nick, final String avatar) {
        builder = new Dialog(mContext);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setWindowAnimations(R.style.popupAnimation2);
        builder.show();
        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.popwindow_head, null);
        riv_select_head = (ImageView) viewDialog.findViewById(R.id.riv_select_head);
        tv_user_sign = (TextView) viewDialog.findViewById(R.id.tv_user_sign);
        tv_user_nick = (TextView) viewDialog.findViewById(R.id.tv_user_nick);
        tv_user_about = (TextView) viewDialog.findViewById(R.id.tv_user_about);
        btn_send_message = (Button) viewDialog.findViewById(R.id.btn_send_message);
        btn_visit_user = (Button) viewDialog.findViewById(R.id.btn_visit_user);
        tv_user_nick.setText(nick);
        if (TextUtils.isEmpty(reg_time)) {
            tv_user_sign.setText("获取信息失败");
            tv_user_about.setText("");
        } else {
            // Joins the week interval DateUtil computes from the registration time with the post
            // count.
            tv_user_about.setText(DateUtil.getWeekInterval(reg_time) + " , " + count + "个瞬间");
            tv_user_sign.setText(slogan);
        }
        UiUtil.setImage(riv_select_head, avatar);
        btn_send_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons use the clickId field, not a value captured when the dialog was
                // built.
                Intent messageIntent = new Intent(mContext, ChatActivity.class);
                messageIntent.putExtra("fromId", clickId);
                messageIntent.putExtra("userName", nick);
                mContext.startActivity(messageIntent);
                builder.dismiss();
            }
        });
        btn_visit_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent visitIntent = new Intent(mContext, PersonalActivity.class);
                visitIntent.putExtra("userId", clickId);
                mContext.startActivity(visitIntent);
                builder.dismiss();
            }
        });
        // A tap anywhere on the dialog's content that no button consumes closes it.
        viewDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();

            }
        });
        builder.setContentView(viewDialog);
    }

    /**
     * Last parsed profile response; only read right after parsing.
     */
    private Model_about aboutModel;
    /**
     * Id of the last tapped avatar's user, shared between the avatar listener, getUserAbout's
     * reply and the dialog buttons.
     */
    private long clickId;

    /**
     * Without a token it opens the login screen instead. Otherwise it posts to a path made of the
     * token and the user id; a reply with code "0" is parsed into aboutModel, and both the success
     * and failure callbacks dismiss a dialog that is already showing rather than opening a second
     * one.
     */
    private void getUserAbout(long id, final String nick, final String avatar) {
        if (UserCache.getInstance(mContext).getToken() != null) {
            NetUtil.getInstance().sendPost(
                    mContext,
                    "usercenter/getUserAbout/" + UserCache.getInstance(mContext).getToken() + "/" + id,
                    null,
                    new MyJsonHttpResponseHandler(mContext) {

                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            // optString gives an empty string for a missing code, so a reply
                            // without one is ignored rather than throwing.
                            if (response != null && response.optString("code").equals("0")) {
                                try {
                                    aboutModel = JSON.parseObject(response.getJSONObject("data").toString(),
                                            Model_about.class);
                                    if (builder != null && builder.isShowing()) {
                                        builder.dismiss();
                                    } else {
                                        dialog2(aboutModel.getSlogan(), aboutModel.getReg_time(),
                                                aboutModel.getDynamic_num(), nick, avatar);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFaile(String error) {
                            super.onFaile(error);
                            if (builder != null && builder.isShowing()) {
                                builder.dismiss();
                            } else {
                                // Null registration time makes dialog2 show its failure text.
                                dialog2(null, null, 0, nick, avatar);
                            }
                        }
                    });
        } else {
            mContext.startActivity(new Intent(mContext, Activity_login.class));
        }
    }

    /**
     * Cached row views plus isZan, the like state currently displayed for that row.
     */
    class ViewHolder03 {

        private RoundedImageView riv;
        private TextView tv_name;
        private TextView tv_describe;
        private TextView tv_praise;
        private TextView tv_comment_name01;
        private TextView tv_comment01;
        private TextView tv_comment_name02;
        private TextView tv_comment02;
        private TextView tv_all_comment;
        private TextView tv_date;
        private TextView tv_city;
        private NoScrollGridView noScrollGridView;
        private RoundedImageView iv_comment_photo01, iv_comment_photo02;
        private RelativeLayout rl_comment02;
        private LinearLayout llyt02;
        /**
         * Starts from the server flag on each bind and is flipped by the popup's like action.
         */
        private boolean isZan;

    }
}
