/*
 * Shows a private conversation with the user whose id arrives as the "fromId" extra, and lets the
 * current user send text, emoji or a cropped picture. Messages are loaded in pages of 20 from the
 * server, using start_time as a cursor. Pulling down fetches older pages and merges them into one
 * sorted list. Sending a message, or starting up, resets the cursor to the current time and
 * reloads. The emoji panel is toggled by switching its height between 1 and 400 and its
 * visibility, and a menu offers blocking the user or clearing the history. postsMessageList,
 * start_time and isUp are shared by every request callback.
 */
package com.welmelio.sevenseconds.me.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PictureCutActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.model.PrivateMsgModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.BitmapUtil;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.utils.InputMethodUtil;
import com.welmelio.sevenseconds.weijia.adapter.PrivateMsgAdapter;
import com.welmelio.sevenseconds.widgets.ActionSheetButton;
import com.welmelio.sevenseconds.widgets.MyListView;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天
 */
public class ChatActivity extends BaseActivity implements ActionSheetButton.ActionSheetButtonListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener{
    @ViewInject(R.id.tv_issue) private TextView tv_issue;
    @ViewInject(R.id.et_attention_search)private EditText et_attention_search;
    @ViewInject(R.id.iv_add_photo)private ImageView iv_add_photo;
    @ViewInject(R.id.iv_add_expression)private ImageView iv_add_expression;
    @ViewInject(R.id.fl_emojicons)private FrameLayout fl_emojicons;
    @ViewInject(R.id.listview)private MyListView listview;
    @ViewInject(R.id.scv)private PullToRefreshScrollView scv;
    private Handler handler;
    /**
     * Id of the other party, read from the intent with a default of 0; appended to every request
     * path.
     */
    private long fromId;
    /**
     * Sent as the server's page size, and also the size the list must reach before a pull-down
     * asks for more.
     */
    private final int page_size = 20;
    /**
     * Cursor sent as start_time in the df format; set to "now" on the first load, after a send and
     * before a clear.
     */
    private String start_time = "";
    /**
     * Holds max_page from the last non-empty successful load.
     */
    private int max_page = -1;
    /**
     * True only while a pull-down load is running; it picks which loader label is updated and
     * stops the jump to the newest message.
     */
    private boolean isUp = false;
    /**
     * Kept sorted with Collections.sort, so its order comes from PrivateMsgModel's natural
     * ordering.
     */
    List<PrivateMsgModel> postsMessageList = new ArrayList<PrivateMsgModel>();
    PrivateMsgAdapter privateMsgAdapter = null;
    /**
     * 日期格式化实例
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override public int getLayout() { return R.layout.activity_chat; }
    @Override public void initViews(final Bundle savedInstanceState) {
        // These labels go to the end-side loader (getLoadingLayoutProxy(false, true)), whose
        // handler only resets isUp and sends no request.
        scv.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        scv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");
        scv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");
        fromId = getIntent().getLongExtra("fromId", 0);
        tb_tv.setText(getIntent().getStringExtra("userName"));
        tb_img_right.setVisibility(View.VISIBLE);
        tb_img_right.setImageResource(R.drawable.ic_more);
        // The emoji grid lives inside fl_emojicons; its clicks come back through the two emoji
        // listener interfaces this activity implements.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_emojicons, EmojiconsFragment.newInstance(false))
                .commit();
        // Used to defer the scroll-to-bottom until after layout; its queue is emptied in
        // onDestroy.
        handler = new Handler();
    }
    @Override public void getData(final Bundle savedInstanceState) {
        privateMsgAdapter = new PrivateMsgAdapter(this, postsMessageList);
        listview.setAdapter(privateMsgAdapter);
        // The first page is asked for counting back from the current time.
        start_time = df.format(new Date());
        getPrivateMsgList();
    }
    @Override public void setListeners(final Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        scv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Older messages are fetched only if the list already holds a full page; with 12
                // messages the pull just ends with no request, since the first load returned less
                // than a page.
                if((postsMessageList != null)&&(postsMessageList.size() >= page_size)){
                    isUp = true;
                    getPrivateMsgList();
                    return;
                }
                scv.onRefreshComplete();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reset here so a finished pull-up does not leave the list in pull-down mode.
                isUp = false;
            }
        });
    }

    /**
     * 设置控件的点击事件
     */
    @OnClick({R.id.et_attention_search, R.id.tv_issue, R.id.iv_add_photo, R.id.iv_add_expression, R.id.tb_img_right})
    void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_issue: {
                String keyWord = et_attention_search.getText().toString().trim();
                // Whitespace-only input trims to "" and is rejected here.
                if ((("").equalsIgnoreCase(keyWord)) || (keyWord == null)) {
                    showToast("发表内容不能为空！");
                } else {
                    // Type 0 with an empty img sends plain text.
                    addPrivateMessage(keyWord, 0, "");
                }
                return;
            }
            case R.id.iv_add_photo:
                // The keyboard and the emoji panel are both closed before the cropping screen
                // opens with request code 1, which onActivityResult handles.
                InputMethodUtil.closeInputMethod(this);
                if(fl_emojicons.isShown()){
                    LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)fl_emojicons.getLayoutParams();
                    // Hiding sets height to 1 and INVISIBLE, so isShown() turns false and the next
                    // toggle takes the show branch.
                    linearParams.height = 1;
                    fl_emojicons.setLayoutParams(linearParams);
                    fl_emojicons.setVisibility(View.INVISIBLE);
                }
                startActivityForResult(new Intent(this, PictureCutActivity.class), 1);
                return;
            case R.id.iv_add_expression:
                if(fl_emojicons.isShown()){
                    LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)fl_emojicons.getLayoutParams();
                    linearParams.height = 1;
                    fl_emojicons.setLayoutParams(linearParams);
                    fl_emojicons.setVisibility(View.INVISIBLE);
                }else {
                    LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)fl_emojicons.getLayoutParams();
                    // Height is a raw layout value of 400 pixels, not scaled by screen density.
                    linearParams.height = 400;
                    fl_emojicons.setLayoutParams(linearParams);
                    fl_emojicons.setVisibility(View.VISIBLE);
                    // The keyboard is closed after the panel shows, so the two do not share the
                    // screen.
                    InputMethodUtil.closeInputMethod(this);
                }
                return;
            case R.id.et_attention_search:
                // Tapping the text field hides the panel so that only the keyboard is in use.
                if(fl_emojicons.isShown()){
                    LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)fl_emojicons.getLayoutParams();
                    linearParams.height = 1;
                    fl_emojicons.setLayoutParams(linearParams);
                    fl_emojicons.setVisibility(View.INVISIBLE);
                }
                return;
            case R.id.tb_img_right:
                InputMethodUtil.closeInputMethod(this);
                if(fl_emojicons.isShown()){
                    LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)fl_emojicons.getLayoutParams();
                    linearParams.height = 1;
                    fl_emojicons.setLayoutParams(linearParams);
                    fl_emojicons.setVisibility(View.INVISIBLE);
                }
                // Button indexes 0 and 1 of this sheet are handled in onOtherButtonClick.
                ActionSheetButton.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("屏蔽此人消息", "清空聊天记录")
                        .setCancelableOnTouchOutside(true)
                        .setListener(this).show();
                return;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored; on success the result is expected to carry a
        // "bitmap" extra.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case 1:
                    Bitmap bitmap = data.getParcelableExtra("bitmap");
                    // The bitmap is turned into a string by BitmapUtil and sent as img with type 1
                    // and empty content.
                    String imgUrl = BitmapUtil.getInstance().bitmapToString(bitmap);
                    addPrivateMessage("", 1, imgUrl);
                    break;
                default: break;
            }
        }
    }

    /**
     * 获取私信列表
     */
    private void getPrivateMsgList() {
        // Fetches one page of messages older than start_time; the token and fromId go in the path,
        // page_size and start_time in the body.
        showLoadDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("page_size", page_size);
            params.put("start_time", start_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "usercenter/getPrivateMsgList/" + UserCache.getInstance(this).getToken() + "/" + fromId, params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The spinner and dialog are cleared before the code is checked, so a non-zero
                // code still ends the refresh.
                scv.onRefreshComplete();
                dismissLoadDialog();
                if(response != null){
                    // Only code "0" updates the list; other codes are dropped without a message.
                    if(response.optString("code").equals("0")){
                        // A reload updates the last-updated time on the start-side loader, a
                        // pull-down the end-side one.
                        if(!isUp) scv.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                        else scv.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                        JSONArray jsonArray = response.optJSONArray("data");
                        if(jsonArray != null){
                            List<PrivateMsgModel> temps = JSON.parseArray(jsonArray.toString(), PrivateMsgModel.class);
                            if((temps != null)&(temps.size()>0)){
                                // New pages are appended and then re-sorted. For example, 20 held
                                // plus 20 older ones gives 40, and after sorting the older ones
                                // come first.
                                postsMessageList.addAll(temps);
                                Collections.sort(postsMessageList);
                                // The cursor becomes the send_time of the oldest item, at index 0
                                // after sorting. It moves only once the list holds a full page.
                                if((postsMessageList.size() >= page_size)&&(postsMessageList.get(0) != null)){
                                    start_time = postsMessageList.get(0).getSend_time();
                                }
                                max_page = response.optInt("max_page");
                                privateMsgAdapter.notifyDataSetChanged();
                            }else{
                                showToast("暂无更多记录");
                            }
                            // After a pull-down the flag is cleared and the position kept.
                            // Otherwise a scroll is posted to run after layout, to the list height
                            // minus the viewport height, for example 1800 - 1000 = 800, which
                            // shows the newest messages.
                            if(isUp) isUp = false;
                            else handler.post(new Runnable() {public void run() {
                                ((ScrollView)scv.getRefreshableView()).scrollTo(0, listview.getMeasuredHeight() - ((ScrollView)scv.getRefreshableView()).getHeight());
                                ((ScrollView)scv.getRefreshableView()).smoothScrollTo(0, listview.getMeasuredHeight() - ((ScrollView)scv.getRefreshableView()).getHeight());
                            }});
                        }else{
                            // Reached when the response has no "data" array.
                            showToast("暂无记录");
                        }
                    }
                }
            }
            @Override
            public void onFaile(String error) {
                // Failure also ends the pull gesture so the loader does not keep spinning.
                super.onFaile(error);
                dismissLoadDialog();
                scv.onRefreshComplete();
            }
        });
    }

    /**
     * 发送私信
     *
     * @param keyWord
     */
    private void addPrivateMessage(final String keyWord, int type, String img) {
        // Sends one message; type goes in the path (0 text, 1 image), and content and img go in
        // the body.
        showLoadDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("content", keyWord);
            params.put("img", img);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "usercenter/addPrivateMessage/" + UserCache.getInstance(this).getToken() + "/" + type + "/" + fromId, params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                scv.onRefreshComplete();
                dismissLoadDialog();
                if(response != null){
                    if(response.optString("code").equals("0")){
                        showToast("发送成功！");
                        et_attention_search.setText("");
                        // On success the list and cursor are reset and the conversation reloaded
                        // from "now", so the new message appears in server order and the view
                        // scrolls to the bottom.
                        postsMessageList.clear();
                        privateMsgAdapter.notifyDataSetChanged();
                        isUp = false;
                        start_time = df.format(new Date());
                        PrivateMsgModel item = new PrivateMsgModel();
                        if(fl_emojicons.isShown()){
                            // Hidden with GONE here; the next expression tap still sees isShown()
                            // false and restores height 400 and VISIBLE.
                            fl_emojicons.setVisibility(View.GONE);
                        }
                        InputMethodUtil.closeInputMethod(ChatActivity.this);
                        getPrivateMsgList();
                    }
                }
            }
            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissLoadDialog();
                scv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onDismiss(ActionSheetButton actionSheet, boolean isCancel) {}
    @Override
    public void onOtherButtonClick(ActionSheetButton actionSheet, int index) {
        switch(index){
            case 0:
                shieldUserMsg();
                break;
            case 1:
                // The clear time also becomes the field cursor, since the parameter of
                // deletePrivateMsgList shadows it.
                start_time = df.format(new Date());
                deletePrivateMsgList(start_time);
                break;
            default:
                break;
        }
    }

    /**
     * 屏蔽此人消息
     */
    private void shieldUserMsg() {
        showLoadDialog();
        // Sends no body; the request is identified by token and fromId in the path.
        NetUtil.getInstance().sendPost(this, "usercenter/shieldUserMsg/" + UserCache.getInstance(this).getToken() + "/" + fromId, null, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                scv.onRefreshComplete();
                dismissLoadDialog();
                if(response != null){
                    if(response.optString("code").equals("0")){
                        showToast("屏蔽成功！");
                    }
                }
            }
            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissLoadDialog();
                scv.onRefreshComplete();
            }
        });
    }

    /**
     * 清空聊天记录
     *
     * @param start_time
     */
    private void deletePrivateMsgList(final String start_time) {
        showLoadDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("start_time", start_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "usercenter/deletePrivateMsgList/" + UserCache.getInstance(this).getToken() + "/" + fromId, params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                scv.onRefreshComplete();
                dismissLoadDialog();
                if(response != null){
                    if(response.optString("code").equals("0")){
                        showToast("清空成功！");
                        // Only the local copy is emptied on success; nothing is reloaded.
                        postsMessageList.clear();
                        privateMsgAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissLoadDialog();
                scv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Routes the emoji panel's backspace into the message field.
        EmojiconsFragment.backspace(et_attention_search);
    }
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the chosen emoji into the message field.
        EmojiconsFragment.input(et_attention_search, emojicon);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open emoji panel and consumes the event; only a second Back reaches
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && fl_emojicons.isShown()) {
            LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)fl_emojicons.getLayoutParams();
            linearParams.height = 1;
            fl_emojicons.setLayoutParams(linearParams);
            fl_emojicons.setVisibility(View.INVISIBLE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending scroll runnable so it cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
