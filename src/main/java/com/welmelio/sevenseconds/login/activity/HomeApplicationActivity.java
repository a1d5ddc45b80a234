/*
 * Lets the user search for a 微家 by keyword, pages the results into a pull-to-refresh list, and
 * opens the join form for a tapped row. The search button and a pull-down both reset cur_page to
 * 1, clear searchWeiHomeList and call searchWeiHome. A pull-up calls it again only while max_page
 * is at least cur_page. Each successful answer sets cur_page and max_page from the server's paging
 * fields and appends its rows to the same list that backs homeApplicationAdapter. setListeners
 * must run after getData, because it registers the item listener on the adapter that getData
 * creates.
 */
package com.welmelio.sevenseconds.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.adapter.HomeApplicationAdapter;
import com.welmelio.sevenseconds.login.model.SearchWeiHomeModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入户申请：搜索微家
 */
public class HomeApplicationActivity extends BaseActivity {

    /**
     * The trimmed text is read afresh on every search, pull-down and pull-up, so editing it
     * between pages changes the keyword sent with the next page request.
     */
    @ViewInject(R.id.et_application_search)
    private EditText et_application_search;

    @ViewInject(R.id.listview)
    private PullToRefreshListView listview;

    /**
     * Backs the adapter and is the list that row clicks index into. It is cleared before each
     * fresh search and only appended to on pull-up, so the rows of all loaded pages build up here.
     */
    List<SearchWeiHomeModel> searchWeiHomeList = new ArrayList<SearchWeiHomeModel>();

    HomeApplicationAdapter homeApplicationAdapter = null;

    private final int page_size = 10;//微家分页加载每页加载数量
    /**
     * Despite its comment, this holds the page number sent in the next request: 1 for a fresh
     * search, then the server's current_page plus one after each answer.
     */
    private int cur_page = 1;//微家分页加载当前加载的页数
    private final int page_size_show = 10;
    private int cur_page_show = 1;
    private int max_page = -1;//微家分页加载总页数
    private boolean isUp = false;//微家是否上拉加载
    private int max_page_show = -1;
    private boolean isUp_show = false;

    @Override
    public int getLayout() {
        return R.layout.activity_home_application;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Only the bottom (end) loading layout is relabelled; the top layout keeps the library's
        // default labels.
        listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");// 刷新时
        listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");// 上拉达到一定距离时，显示的提示

        tb_tv.setText("入户申请");
    }

    @Override
    public void getData(Bundle savedInstanceState) {

        /** 搜索微家业务相关 */
        homeApplicationAdapter = new HomeApplicationAdapter(this, searchWeiHomeList);
        listview.setAdapter(homeApplicationAdapter);
    }

    @Override
    public void setListeners(Bundle savedInstanceState) {

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                isUp = false;

                cur_page = 1;
                if (cur_page == 1) {
                    // The list is cleared before sending so the page-1 answer replaces the old
                    // rows instead of being appended to them. Notifying now empties the list view
                    // while the request runs.
                    searchWeiHomeList.clear();
                    homeApplicationAdapter.notifyDataSetChanged();
                }
                // An empty keyword is sent as it is here, unlike the search button, which refuses
                // it.
                searchWeiHome(et_application_search.getText().toString().trim());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                isUp = true;

                // max_page starts at -1 and is set from each answer, so no request is sent before
                // the first search has answered.
                if (max_page >= cur_page) {
                    searchWeiHome(et_application_search.getText().toString().trim());
                } else {
                    showToast("暂无更多数据");
                    // The indicator is closed from a message handled on a later pass of the main
                    // thread's looper, not directly inside this refresh callback.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            listview.onRefreshComplete();
                        }
                    };
                    handler.sendEmptyMessage(0);
                }

            }
        });

        /**
         * 回调接口，点击列表跳转到入户申请界面
         */
        homeApplicationAdapter.setOnItemClickListener(new HomeApplicationAdapter.OnItemClickListener() {
            @Override
            public void onClick(int positon) {
                // The position indexes searchWeiHomeList, the list behind the adapter. The row's
                // id goes as the long extra home_id, which Home_Application01Activity reads.
                startActivity(new Intent(HomeApplicationActivity.this, Home_Application01Activity.class)
                        .putExtra("home_id",searchWeiHomeList.get(positon).getId()));
            }
        });
    }

    @OnClick({R.id.iv_search})
    void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                String searchWord = et_application_search.getText().toString().trim();
                if ("".equals(searchWord)) {
                    showToast("搜索关键字不能为空！");
                } else {
                    // A new search starts again from page 1 with an empty list.
                    cur_page = 1;
                    if (cur_page == 1){
                        searchWeiHomeList.clear();
                        homeApplicationAdapter.notifyDataSetChanged();
                    }
                    searchWeiHome(searchWord);
                }
                break;
        }
    }

    /**
     * 微家搜索业务
     *
     * @param searchWord 搜索关键字
     */
    private void searchWeiHome(String searchWord) {
        // The dialog is shown before the token check, so both branches below must dismiss it and
        // also end the pull indicator.
        showLoadDialog();
        if (UserCache.getInstance(this).getToken() != null) {
            JSONObject obj=new JSONObject();
            try {
                obj.put("keyword",searchWord);
                obj.put("page",cur_page);
                obj.put("page_size",page_size);
                obj.put("need_img",0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The token is part of the URL path. The body asks for page cur_page with page_size
            // rows and need_img 0.
            NetUtil.getInstance().sendPost(this, "system/searchWeiHome/" + UserCache.getInstance(this).getToken(), obj, new MyJsonHttpResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    dismissLoadDialog();
                    listview.onRefreshComplete();
                    if (json != null) {
                        //分页加载查询
                        try {
                            // The next page to request is the server's current_page plus one. For
                            // example, current_page 2 and max_page 5 give cur_page 3. Loading
                            // continues while max_page >= cur_page, so page 5 is the last one fetched.
                            cur_page = json.getInt("current_page") + 1;
                            max_page = json.getInt("max_page");
                        } catch (JSONException e) {
                            // If current_page is missing, neither field is updated. If only
                            // max_page is missing, cur_page has already moved on. In both cases
                            // the rows below are still parsed.
                            e.printStackTrace();
                        }
                        // Rows are added only when code is the string "0". Any other code leaves
                        // the list as it is, though the paging fields above were already updated.
                        if (json.optString("code").equals("0")) {
                            JSONArray jsonArray = json.optJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                SearchWeiHomeModel searchWeiHome = new SearchWeiHomeModel();
                                searchWeiHome.setId(jsonObject.optLong("id"));
                                searchWeiHome.setIcon(jsonObject.optString("icon"));
                                searchWeiHome.setNickName(jsonObject.optString("nickname"));
                                searchWeiHome.setHome_num(jsonObject.optString("home_num"));
                                searchWeiHome.setSlogan(jsonObject.optString("slogan"));
                                searchWeiHome.setCreate_day(jsonObject.optString("create_day"));
                                searchWeiHome.setAdcode(jsonObject.optString("adcode"));
                                searchWeiHome.setCity_name(jsonObject.optString("city_name"));
                                searchWeiHome.setProvince_name(jsonObject.optString("province_name"));
                                // Appends, so a pull-up adds the next page below the rows already
                                // shown.
                                searchWeiHomeList.add(searchWeiHome);
                            }
                            homeApplicationAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFaile(String e) {
                    super.onFaile(e);
                    dismissLoadDialog();
                    listview.onRefreshComplete();
                }
            });
        } else {
            dismissLoadDialog();
            listview.onRefreshComplete();
            // Without a token no request is sent. The login screen is started, and the list keeps
            // whatever it held.
            startActivity(new Intent(this, Activity_login.class));
        }
    }

}
