/*
 * Searches users by keyword, shows the results in a pull-to-refresh list that loads in pages, and
 * sends friend requests. The search icon resets to page 1 and calls searchUser. Pull-down reloads
 * page 1, and pull-up loads the next page while max_page >= page. searchUser replaces the list on
 * page 1 or appends to it, then takes the next page and max_page from the response. Clicking an
 * item with is_attention 0 records its index and calls addFriend, which marks that item on
 * success. Without a token, both requests open the login screen.
 */
package com.welmelio.sevenseconds.found.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.login.adapter.SearchUserAdapter;
import com.welmelio.sevenseconds.login.model.SearchUserModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 找好友
 */
public class FindFriendActivity extends BaseActivity {

    @ViewInject(R.id.rlyt_top)
    private RelativeLayout rlyt_top;
    @ViewInject(R.id.iv_search)
    private ImageView iv_search;
    @ViewInject(R.id.et_attention_search)
    private EditText et_attention_search;
    @ViewInject(R.id.listview)
    private PullToRefreshListView listview;
    @ViewInject(R.id.tv_default)
    private TextView tvDefault;

    private final int page_size = 10;
    /**
     * Holds the next page to request and is set from the server's current_page after each
     * non-empty result.
     */
    private int page = 1;
    /**
     * Stays -1 until the first result, so a pull-up before any search only shows the no-more-data
     * toast.
     */
    private int max_page = -1;
    /**
     * Selects which loading layout, top or bottom, gets the last-updated label in searchUser.
     */
    private boolean isUp = false;

    List<SearchUserModel> searchWeiHomeList = new ArrayList<SearchUserModel>();
    SearchUserAdapter searchWeiHomeAdapter = null;

    private int index = -1; //记录下标
    /**
     * Holds the last submitted keyword, which the pull-to-refresh callbacks reuse.
     */
    private String searchWorld = "";
    private long exitTime;

    @Override
    public int getLayout() {
        return R.layout.activity_find_friend;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // These labels go on the bottom (pull-up) loading layout only.
        listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");
        listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        tb_btn_right.setVisibility(View.INVISIBLE);
        tb_tv_left.setVisibility(View.VISIBLE);
        tb_tv.setText("找好友");
        rlyt_top.setVisibility(View.VISIBLE);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isUp = false;
                page = 1;
                searchUser(searchWorld);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isUp = true;
                // For example, a response with current_page=1 and max_page=3 sets page to 2, so
                // pull-up loads pages 2 and 3. After page 3, page becomes 4 and the toast is
                // shown.
                if (max_page >= page) {
                    searchUser(searchWorld);
                } else {
                    showToast("暂无更多数据");
                    // onRefreshComplete is posted through a main-thread Handler, so it runs after
                    // this refresh callback returns rather than inside it.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            listview.onRefreshComplete();
                        }
                    }.sendEmptyMessage(0);
                }
            }
        });
    }

    @OnClick({R.id.iv_search, R.id.tb_btn_right})
    void myOnClick(View v){
        switch (v.getId()){
            case R.id.tb_btn_right:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            //搜索
            case R.id.iv_search:
                // Results are cleared before the keyword is checked, so an empty keyword also
                // empties the current list.
                searchWeiHomeList.clear();
                if (searchWeiHomeAdapter != null)
                    searchWeiHomeAdapter.notifyDataSetChanged();
                searchWorld = et_attention_search.getText().toString().trim();
                page = 1;
                if (TextUtils.isEmpty(searchWorld)){
                    showToast("请输入关键字");
                    return;
                }
                searchUser(searchWorld);
                break;
        }
    }

    private void addFriend(int position){
        // Without a cached token, the login screen opens and no request is sent.
        if (UserCache.getInstance(this).getToken() != null){
            JSONObject params = new JSONObject();
            try {
                params.put("friend_id", searchWeiHomeList.get(position).getId());
                params.put("reason", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetUtil.getInstance().sendPost(this, "usercenter/addFriend/"
                    + UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this) {

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    dismissLoadDialog();
                    if (response != null) {
                        if (response.optString("code").equals("0")) {
                            showToast("申请成功，请等待对方同意！");
                            // index is set only by an item click, so the -1 guard skips the update
                            // before any click. Setting is_attention to 1 stops the same item from
                            // sending a second request.
                            if (index > -1){
                                searchWeiHomeList.get(index).setIs_attention(1);
                                searchWeiHomeAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                }

                @Override
                public void onFaile(String error) {
                    super.onFaile(error);
                    dismissLoadDialog();
                }
            });
        }else {
            startActivity(new Intent(this, Activity_login.class));
        }
    }

    private void searchUser(String searchWord){
        // The load dialog is shown before the token check, so the no-token branch below must
        // dismiss it.
        this.showLoadDialog();
        if (UserCache.getInstance(this).getToken() != null){
            JSONObject params = new JSONObject();
            try {
                params.put("keyword", searchWord);
                // page is sent as it stands: 1 after a new search or pull-down, otherwise the
                // value derived from the last response.
                params.put("page", page);
                params.put("page_size", page_size);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetUtil.getInstance().sendPost(this, "system/searchUser//"
                    + UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this) {

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    dismissLoadDialog();
                    listview.onRefreshComplete();
                    if (response != null) {
                        if (response.optString("code").equals("0")) {
                            // A pull-down or a search updates the top label, and a pull-up updates
                            // the bottom one.
                            if (!isUp) {
                                listview.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                                        "最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                            } else {
                                listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
                                        "最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                            }
                            JSONArray jsonArray = response.optJSONArray("data");
                            if (jsonArray != null) {
                                listview.setVisibility(View.VISIBLE);
                                tvDefault.setVisibility(View.GONE);
                                List<SearchUserModel> temps = JSON.parseArray(jsonArray.toString(),
                                        SearchUserModel.class);
                                // Page 1 replaces the results, and later pages append to them.
                                if (page == 1) {
                                    searchWeiHomeList.clear();
                                }
                                searchWeiHomeList.addAll(temps);
                                if (searchWeiHomeList != null && searchWeiHomeList.size() > 0) {
                                    // The next page comes from the server's current_page rather
                                    // than a local increment. A new adapter over the same list is
                                    // built and bound on every non-empty result.
                                    page = response.optInt("current_page") + 1;
                                    max_page = response.optInt("max_page");
                                    searchWeiHomeAdapter = new SearchUserAdapter(FindFriendActivity.this,searchWeiHomeList);
                                    listview.setAdapter(searchWeiHomeAdapter);
                                    searchWeiHomeAdapter.setOnItemClickListener(new SearchUserAdapter.OnSearchClickListener() {
                                        @Override
                                        public void onClick(int position, int is_attention) {
                                            index = position;
                                            // A request is sent only for users with is_attention
                                            // 0.
                                            if (is_attention == 0){
                                                addFriend(position);
                                            }

                                        }
                                    });
                                } else {
                                    // An empty accumulated list, or a missing data array, swaps
                                    // the list for the default text.
                                    tvDefault.setVisibility(View.VISIBLE);
                                    listview.setVisibility(View.GONE);
                                }
                            }else {
                                tvDefault.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                            }

                        }
                    }
                }

                @Override
                public void onFaile(String error) {
                    super.onFaile(error);
                    dismissLoadDialog();
                    listview.onRefreshComplete();
                }
            });
        }else {
            // The dialog and refresh indicator are cleared before the login screen opens.
            dismissLoadDialog();
            listview.onRefreshComplete();
            startActivity(new Intent(this, Activity_login.class));
        }
    }

}
