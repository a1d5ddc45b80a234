/*
 * Shows the user's blocked list as a paged pull-to-refresh list. getData binds the adapter to
 * shieldList and requests page 1; pull-down resets page to 1 and reloads, and pull-up asks for the
 * next page only while page does not exceed max_page. Each request sends page and page_size with
 * the user's token in the path, and the success handler appends the returned rows, clearing them
 * first when page is 1.
 */
package com.welmelio.sevenseconds.me.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.adapter.ShieldMessageAdapter;
import com.welmelio.sevenseconds.me.model.ShieldModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 屏蔽消息列表
 */

public class ShieldMessageActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    private PullToRefreshListView listview;
    /**
     * Rows asked for per request.
     */
    private final int page_size = 10;
    /**
     * page is the next page to fetch; max_page is -1 until the first response, so an early pull-up
     * ends at the toast.
     */
    private int page = 1, max_page = -1;
    /**
     * Chooses whether the success handler stamps the update time on the header (pull-down) or on
     * the footer (pull-up).
     */
    private boolean isUp = false;
    List<ShieldModel> shieldList = new ArrayList<>();
    ShieldMessageAdapter shieldMessageAdapter = null;

    @Override
    public int getLayout() {
        return R.layout.activity_praise;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The (false, true) proxy covers only the bottom layout, so these labels belong to the
        // pull-up footer.
        listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");
        listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");
        tb_tv.setText("屏蔽消息列表");
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        shieldMessageAdapter = new ShieldMessageAdapter(this, shieldList);
        listview.setAdapter(shieldMessageAdapter);
        getShieldUserList();
    }

    @Override
    public void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isUp = false;
                page = 1;
                getShieldUserList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isUp = true;
                // Example: current_page 1 and max_page 2 leave page at 2, so this loads; once page
                // 2 arrives page is 3 and the toast shows instead.
                if (max_page >= page) {
                    getShieldUserList();
                } else {
                    showToast("暂无更多数据");
                    // Posting onRefreshComplete as a message lets it run after this callback
                    // returns, so the footer leaves its refreshing state.
                    new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            listview.onRefreshComplete();
                        }

                    }.sendEmptyMessage(0x00);
                }
            }
        });
    }

    private void getShieldUserList() {
        showLoadDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("page_size", page_size);
            params.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(this, "usercenter/getShieldUserList/" + UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                listview.onRefreshComplete();
                dismissLoadDialog();
                if (response != null && response.optString("code").equals("0")) {
                    if (!isUp) {
                        listview.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                                "最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                    } else {
                        listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
                                "最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                    }
                    JSONArray jsonArray = response.optJSONArray("data");
                    if (jsonArray != null) {
                        List<ShieldModel> temps = JSON.parseArray(jsonArray.toString(),
                                ShieldModel.class);
                        // Notifies right after clearing, so a fresh load that returns no rows
                        // shows an empty list instead of stale entries.
                        if (page == 1) {
                            shieldList.clear();
                            shieldMessageAdapter.notifyDataSetChanged();
                        }
                        // An empty page leaves page and max_page unchanged and only shows the
                        // toast that nobody is blocked; this also happens on a later page, not
                        // just page 1.
                        if (temps.size() > 0) {
                            shieldList.addAll(temps);
                            // Missing keys read as 0 through optInt, which would give page 1 and
                            // max_page 0.
                            page = response.optInt("current_page") + 1;
                            max_page = response.optInt("max_page");
                            shieldMessageAdapter.notifyDataSetChanged();
                        } else {
                            showToast("暂时没有屏蔽的人！");
                        }
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // Failure ends the dialog and the refresh state but keeps page and the list as
                // they were.
                dismissLoadDialog();
                listview.onRefreshComplete();
            }

        });

    }

}
