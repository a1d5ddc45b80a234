/*
 * Shows a user's anniversary entries in a pull-to-refresh list, loading them a page at a time from
 * the "weihome/timeTree" endpoint with the cached token. initTimeTree fills the shared
 * data_rigth_lv list. It replaces that list when the requested page is 1 and appends otherwise,
 * then advances page and max_page from the response. Pull-down resets page to 1 and pull-up
 * requests the next page while max_page allows. A separate "weihome/timeTreeAxis" request only
 * decides whether the list or the empty-data text is visible.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.weijia.adapter.Adapter_timetree_lv;
import com.welmelio.sevenseconds.weijia.model.ModelTimefusion;
import com.welmelio.sevenseconds.weijia.model.Model_Time_Tree_lv;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纪念日页面
 */
public class TimeTreeActivity extends BaseActivity {


    private PullToRefreshListView listview;
    private Context mContext;
    private TextView tv_withdata;
    /**
     * Backing list handed to the adapter, so clearing or appending here followed by
     * notifyDataSetChanged updates the rows shown.
     */
    private List<Model_Time_Tree_lv> data_rigth_lv;
    private Adapter_timetree_lv lvAdapter;

    private int preItem = -1;

    private final int page_size = 10;
    /**
     * Holds the page number the next request will ask for, not the one last shown.
     */
    private int page = 1;
    /**
     * Stays -1 until the first successful response, so a pull-up before then shows the
     * no-more-data toast.
     */
    private int max_page = -1;

    /**
     * Tells the success handler whether to stamp the last-updated label on the footer (pull-up) or
     * the header (pull-down) loading layout.
     */
    private boolean isUp = false;//判断是否是上拉加载
    /**
     * With value 1, pull-down reloads the logged-in user's entries; any other value makes it
     * reload for selectId instead.
     */
    private int selectType = 1;
    private int selectId = 0;
    private String year = "2015";
    private boolean isSpread = false;

    @Override
    public int getLayout() {
        return R.layout.activity_time_tree;
    }
    /**
     * Replaced by each page's parsed result, so it holds only the last page received, never the
     * accumulated list.
     */
    List<Model_Time_Tree_lv> treeTimeList  = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mContext = this;
        tv_withdata = (TextView) findViewById(R.id.tv_withdata);
        tb_tv.setText("纪念日");
        tb_tv.setTextColor(getResources().getColor(R.color.white));
        data_rigth_lv = new ArrayList<>();
        tb_ib_right.setVisibility(View.VISIBLE);
        tb_ib_right.setImageResource(R.drawable.ic_add);
        tb_ib_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TimeTreeActivity.this, SendMessageActivity.class);
                intent.putExtra("publishType", 4);
                startActivity(intent);
            }
        });
        //下方数据
        initTimeTree(2, UserCache.getInstance(mContext).getUserId());
        listview = (PullToRefreshListView) findViewById(R.id.time_tree_lv);
        lvAdapter = new Adapter_timetree_lv(mContext, data_rigth_lv);
        listview.setAdapter(lvAdapter);
        // Without a token the axis request is skipped; the initTimeTree call above already opens
        // the login screen in that case.
        if (UserCache.getInstance(mContext).getToken() != null) {
            initTimeFusion(2, UserCache.getInstance(mContext).getUserId());
        }
    }

    private void initAdapter(List<ModelTimefusion> data) {

    }

    @Override
    public void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        //上拉下拉处理函数
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isUp = false;
                // Resetting to 1 makes the success handler clear the list instead of appending to
                // it.
                page = 1;
                if (selectType == 1) {

                    initTimeTree(2, UserCache.getInstance(mContext).getUserId());
                } else {
                    initTimeTree(2, selectId);
                }
            }

            @SuppressLint("HandlerLeak")
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isUp = true;
                // page already points at the next page, so with current_page 2 and max_page 3,
                // page is 3 and loading goes ahead; after page 3 loads, page becomes 4 and this
                // check fails.
                if (max_page >= page) {
                    // Pull-up always uses the user id, even when pull-down would use selectId.
                    initTimeTree(2, UserCache.getInstance(mContext).getUserId());

                } else {
                    ToastUtil.show(mContext, "暂无更多数据");
                    // Posting the completion as a message runs it after this callback returns;
                    // without it the footer's refreshing state would stay visible.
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

    /**
     * 请求时间轴数据，根据结果切换列表与空数据提示
     */

    private void initTimeFusion(int type, long id) {
        showLoadDialog();
        if (UserCache.getInstance(this).getToken() != null) {
            NetUtil.getInstance().sendPost(this, "weihome/timeTreeAxis/" + UserCache.getInstance(this).getToken() + "/" + type + "/" + id, new MyJsonHttpResponseHandler(TimeTreeActivity.this) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    dismissLoadDialog();
                    // optString gives an empty string for a missing code, so the comparison cannot
                    // fail on null; any code other than "0" leaves visibility unchanged.
                    if (response != null && response.optString("code").equals("0")) {
                        JSONArray jsonArray = response.optJSONArray("data");
                        if (jsonArray != null) {
                            // The parsed entries only choose between the list and the empty-data
                            // text; they are not given to the adapter.
                            List<ModelTimefusion> temps = JSON.parseArray(jsonArray.toString(), ModelTimefusion.class);
                            if (temps != null && temps.size() > 0) {
                                tv_withdata.setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);

                            } else {
                                listview.setVisibility(View.GONE);
                                tv_withdata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            listview.setVisibility(View.GONE);
                            tv_withdata.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFaile(String string) {
                    super.onFaile(string);
                    dismissLoadDialog();
                }
            });
        } else {
            startActivity(new Intent(this, Activity_login.class));
        }
    }


    /**
     * 展示纪念日列表
     */
    private void initTimeTree(int type, int id) {
        showLoadDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("page_size", page_size);
            params.put("date_type", 1);
            params.put("date", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (UserCache.getInstance(this).getToken() != null) {
            NetUtil.getInstance().sendPost(this, "weihome/timeTree/" + UserCache.getInstance(this).getToken() + "/" + type + "/" + id, params, new MyJsonHttpResponseHandler(TimeTreeActivity.this) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    // Refresh is finished before the code check, so the indicator stops even when
                    // the server reports an error.
                    listview.onRefreshComplete();
                    dismissLoadDialog();
                    if (response != null && response.optString("code").equals("0")) {
                        if (!isUp) {
                            // (true, false) selects the pull-down header layout, and (false, true)
                            // below selects the pull-up footer.
                            listview.getLoadingLayoutProxy(true, false)
                                    .setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                        } else {
                            listview.getLoadingLayoutProxy(false, true)
                                    .setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                        }
                        JSONArray jsonArray = response.optJSONArray("data");
                        if (jsonArray != null) {
                            List<Model_Time_Tree_lv> temps = JSON.parseArray(jsonArray.toString(), Model_Time_Tree_lv.class);
                            treeTimeList = temps;

                            // page still holds the number that was requested here, because it is
                            // only advanced further down. That makes this the test for a
                            // first-page load.
                            if (page == 1) {
                                data_rigth_lv.clear();
                            }
                            data_rigth_lv.addAll(temps);
                            lvAdapter.setData(data_rigth_lv);
                            // With current_page 1 the next request asks for page 2. A missing
                            // current_page reads as 0, which sets page back to 1, so the next
                            // success would clear the list.
                            page = response.optInt("current_page") + 1;
                            // A missing max_page reads as 0, which stops any further pull-up
                            // loads.
                            max_page = response.optInt("max_page");
                            lvAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFaile(String string) {
                    super.onFaile(string);
                    // Stops the refresh indicator on failure too, otherwise the list would stay in
                    // its refreshing state.
                    listview.onRefreshComplete();
                    dismissLoadDialog();
                }
            });
        } else {
            dismissLoadDialog();
            // listview is still null when this runs from initViews before the view is looked up.
            if (listview != null) {
                listview.onRefreshComplete();
            }
            startActivity(new Intent(this, Activity_login.class));
        }
    }

}
