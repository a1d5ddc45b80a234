/*
 * Shows a small drop-down popup with two text options under a list item, and reports which option
 * was tapped, with that item's position, to an OnItemSelectListener. initView must run first,
 * because it inflates the layout and creates the PopupWindow that show and onClick use. show
 * remembers the position and anchors the popup, and onClick dismisses it and dispatches by view
 * id. postCancleAttention separately sends the unfollow request and shows a toast with the
 * outcome.
 */
package com.welmelio.sevenseconds.pretty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.ToastUtil;

import org.json.JSONObject;

/**
 * @功能 xiuxiu展示view每个条目对应的选择框
 */
public class XiuXiuPopwindows implements View.OnClickListener {
    private Context mContext;
    private TextView tvSendMessage, tvCancleAttention;
    private OnItemSelectListener listener;
    private int position;//判断是第几个条目
    public PopupWindow choice;//弹出框

    public XiuXiuPopwindows(Context context) {
        this.mContext = context;
    }

    /**
     * Builds a focusable, wrap-content popup and wires both options to this listener; until this
     * runs, choice is null, so show would fail.
     */
    public void initView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.popwindow_xiuxiu, null);
        choice = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        choice.setTouchable(true);
        choice.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        choice.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));

        tvCancleAttention = (TextView) view.findViewById(R.id.tv_cancle_attention);
        tvSendMessage = (TextView) view.findViewById(R.id.tv_send_message);


        tvCancleAttention.setOnClickListener(this);
        tvSendMessage.setOnClickListener(this);

    }

    public void show(View view, int position) {
        // Kept in a field because onClick has no other way to know which item the popup was opened
        // for; each show overwrites it.
        this.position = position;
        // 判断是否正在显示
        if (choice.isShowing()) {
            // Dismissing first lets the same popup be reopened under a new anchor when it is
            // already visible.
            choice.dismiss();
        }

        // 显示弹窗 (view: 相对于此view弹出窗口)
        choice.showAsDropDown(view);
    }

    @Override
    public void onClick(View v) {
        // The popup closes on any tap, even when no listener is set or the id matches neither
        // option.
        choice.dismiss();
        if (listener != null) {
            switch (v.getId()) {
                case R.id.tv_send_message:
                    listener.onSendMessage(position);
                    break;
                case R.id.tv_cancle_attention:
                    listener.onCancelAttention(position);
                    break;
                default:
                    break;
            }
        }
    }

    /*
    处理条目点击事件的方法
     */
    public interface OnItemSelectListener {
        void onSendMessage(int position);//发私信事件

        void onCancelAttention(int position);//取消关注事件

    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the cached token and the given id in the request path. A response with code "0" shows
     * the success toast, any other code shows the failure toast, and a null response shows
     * nothing.
     */
    public void postCancleAttention(long id){
        NetUtil.getInstance().sendPost(mContext, "weihome/unAttentionUser/" + UserCache.getInstance(mContext).getToken() + "/" + id, null, new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if(response!=null){
                    if(response.optString("code").equals("0")){
                        ToastUtil.show(mContext,"取消关注成功");
                    }else{
                        ToastUtil.show(mContext,"取消关注失败！");
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                // Failures go only through the base handler, and no toast is added here.
                super.onFaile(error);
            }
        });
    }
}
