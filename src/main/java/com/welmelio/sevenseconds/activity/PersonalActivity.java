/*
 * Shows a user's profile page for the userId extra: header fields from one request, a line built
 * from the registration time and post count from a second, and a paged list of that user's posts
 * from a third, all using the token from UserCache. getData builds the adapter over dynamicList
 * and sends the three requests. Pull-down reloads from page 1, and pull-up loads the next page
 * while the server's max_page allows. Paging state lives in cur_page and max_page, which each
 * successful list response rewrites. The buttons open a chat with the user or their detail page.
 */
package com.welmelio.sevenseconds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.me.activity.ChatActivity;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.weijia.activity.DataActivity;
import com.welmelio.sevenseconds.weijia.adapter.PersonalListAdapter;
import com.welmelio.sevenseconds.weijia.model.Model_about;
import com.welmelio.sevenseconds.weijia.model.Model_dynamic;
import com.welmelio.sevenseconds.widgets.MyListView;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    private RoundedImageView riv_user_head;
    private TextView tv_user_slogn;
    private TextView tv_user_detail;
    private Button btn_send_msg;
    private Button btn_user_about;
    private ImageView iv_user_bg;
    @ViewInject(R.id.listview)
    private MyListView listview;
    private Model_about aboutModel;
    @ViewInject(R.id.scv_shopping_address)
    private PullToRefreshScrollView scv_shopping_address;
    /**
     * Items requested per page, sent as page_size.
     */
    private final int page_size = 10;
    /**
     * Next page to request: 1 before the first response, then the server's current_page plus one.
     */
    private int cur_page = 1;
    private long userId;
    /**
     * Stays -1 until a list response arrives, so a pull-up before then finds -1 below cur_page and
     * only shows the no-more toast.
     */
    private int max_page = -1;

    @ViewInject(R.id.tv_without_data)
    private TextView tv_without_data;
    PersonalListAdapter personalListAdapter = null;
    List<Model_dynamic> dynamicList = new ArrayList<>();
    /**
     * tagString is never reassigned in this class, so every list request sends an empty tag,
     * keyword and recordTime.
     */
    private String tagString = "";
    private String home_url = "";
    private String home_icon = "";
    private String nick_name = "";
    private String slogan = "";

    @Override
    public int getLayout() {
        return R.layout.activity_personal_dynamic;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        listview = (MyListView) findViewById(R.id.listview);
        riv_user_head = (RoundedImageView) findViewById(R.id.riv_user_head);
        tv_user_slogn = (TextView) findViewById(R.id.tv_user_slogn);;
        tv_user_detail = (TextView) findViewById(R.id.tv_user_detail);;
        btn_send_msg = (Button) findViewById(R.id.btn_send_msg);;
        btn_user_about = (Button) findViewById(R.id.btn_user_about);;
        iv_user_bg = (ImageView) findViewById(R.id.iv_user_bg);;
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        // A missing extra gives userId 0, which is still placed in every request path.
        userId = getIntent().getLongExtra("userId",0);
        // getLoadingLayoutProxy(false, true) selects only the end (pull-up) loading layout, so
        // only its labels change.
        scv_shopping_address.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        scv_shopping_address.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");
        scv_shopping_address.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");
        personalListAdapter = new PersonalListAdapter(PersonalActivity.this, dynamicList,"PersonalInformationActivity");
        listview.setAdapter(personalListAdapter);
        // The three requests are independent; each callback fills only its own views.
        userDynamic(tagString,"","");
        personIndex();
        getUserAbout();
    }

    @Override
    public void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        scv_shopping_address.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to page 1 makes the response handler clear dynamicList before adding
                // the fresh items.
                cur_page = 1;
                userDynamic(tagString,"","");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Example: a response with current_page 2 and max_page 3 sets cur_page to 3, so 3
                // >= 3 loads page 3; that response sets cur_page to 4, and the next pull-up finds
                // 3 < 4 and stops.
                if(max_page >= cur_page){
                    userDynamic(tagString,"","");
                }else{
                    showToast("暂无更多数据");
                    // Ends the refresh through a posted message rather than directly, so the
                    // footer is closed after this callback returns.
                    new Handler(){
                        public void handleMessage(Message msg) {
                            //加载完毕后调用此方法
                            scv_shopping_address.onRefreshComplete();
                        };
                    }.sendEmptyMessage(0);
                }
            }
        });
        btn_send_msg.setOnClickListener(this);
        btn_user_about.setOnClickListener(this);
    }

    //获取用户个人信息
    private void personIndex(){
        // The token and userId are path segments; the request body is null.
        NetUtil.getInstance().sendPost(this, "weihome/personIndex/" + UserCache.getInstance(this).getToken() +
                "/" + userId, null, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response != null) {
                    String code = response.optString("code");
                    // Only code "0" updates the title, slogan and images; an empty icon or
                    // background string leaves that image unchanged.
                    if ("0".equals(code)) {
                        JSONObject data = response.optJSONObject("data");
                        home_url = data.optString("user_url");
                        nick_name = data.optString("name");
                        tb_tv.setText(nick_name);
                        slogan = data.optString("slogan");
                        tv_user_slogn.setText(slogan);
                        home_icon = data.optString("icon");
                        if(!"".equals(home_icon)){
                            ImageManager.getInstance().show(riv_user_head,home_icon);
                        }
                        String user_bg=data.optString("background");
                        if(!TextUtils.isEmpty(user_bg)){
                            UiUtil.setImage(iv_user_bg,data.optString("background"));
                        }

                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
            }
        });
    }

    // 用户关于
    private void getUserAbout() {
        // Without a token the about request is skipped and the login screen opens on top; this
        // activity stays open.
        if(UserCache.getInstance(this).getToken() != null){
            NetUtil.getInstance().sendPost(this, "usercenter/getUserAbout/" + UserCache.getInstance(this).getToken() +
                    "/" + userId, null, new MyJsonHttpResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);

                    if (response != null && response.optString("code").equals("0")) {
                        try {
                            aboutModel= JSON.parseObject(response.getJSONObject("data").toString(), Model_about.class);
                            // Combines the text DateUtil.getWeekInterval returns for the
                            // registration time with the post count and 个瞬间.
                            tv_user_detail.setText(DateUtil.getWeekInterval(aboutModel.getReg_time())+" , "+aboutModel.getDynamic_num()+"个瞬间");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFaile(String error) {
                    super.onFaile(error);
                }
            });
        }else {
            startActivity(new Intent(this, Activity_login.class));
        }
    }

    /**
     * Only the first list request shows the loading dialog; later pages and refreshes rely on the
     * pull-to-refresh indicator.
     */
    private boolean isFirst=true;
    private void userDynamic(String tag,String recordTime,String keyword) {
        if(isFirst){
            showLoadDialog();
            isFirst=false;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("page", cur_page);
            params.put("page_size", page_size);
            params.put("tag", tag);
            params.put("keyword", keyword);
            params.put("recordTime", recordTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "weihome/userDynamic/" + UserCache.getInstance(this).getToken() +
                "/" + userId, params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The dialog and refresh indicator are closed on every success, before the
                // response is examined.
                dismissLoadDialog();
                new Handler(){
                    public void handleMessage(Message msg) {
                        //加载完毕后调用此方法
                        scv_shopping_address.onRefreshComplete();
                    };
                }.sendEmptyMessage(0);
                if (response != null) {
                    // A page-1 response clears the old items first, so pull-down replaces the list
                    // instead of appending to it.
                    if (cur_page == 1) {
                        dynamicList.clear();
                        personalListAdapter.notifyDataSetChanged();
                    }
                    try {
                        // Paging fields update before the code is checked, even when it is not
                        // "0"; a missing current_page leaves both fields unchanged, a missing
                        // max_page leaves only max_page unchanged.
                        cur_page = response.getInt("current_page") + 1;
                        max_page = response.getInt("max_page");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String code = response.optString("code");
                    if ("0".equals(code)) {
                        try {
                            List<Model_dynamic> temp = JSON.parseArray(response.getJSONArray("data").toString(), Model_dynamic.class);
                            dynamicList.addAll(temp);
                            // The empty-state text shows only when the list is still empty after
                            // adding this page.
                            if (dynamicList != null && dynamicList.size() > 0) {
                                listview.setVisibility(View.VISIBLE);
                                tv_without_data.setVisibility(View.GONE);
                                personalListAdapter.notifyDataSetChanged();
                            } else {
                                listview.setVisibility(View.GONE);
                                tv_without_data.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                // Failures leave cur_page untouched, so the next pull requests the same page
                // again.
                super.onFaile(error);
                dismissLoadDialog();
                scv_shopping_address.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_send_msg:
                intent = new Intent(this, ChatActivity.class);
                // Passes the nickname loaded by personIndex, which is still empty if that response
                // has not arrived yet.
                intent.putExtra("fromId", userId);
                intent.putExtra("userName", nick_name);
                startActivity(intent);
                break;
            case R.id.btn_user_about:
                startActivity(new Intent(this, DataActivity.class).putExtra("userId", userId));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks NetUtil to cancel the requests sent with this activity as context.
        NetUtil.getInstance().cancleAll(this);
    }
}
