/*
 * Shows a paged, pull-to-refresh list of micro homes from the server's searchWeiHome endpoint, in
 * one of two modes chosen by the fromactivity intent extra. Without the extra the search bar is
 * hidden and a done button leads to MainActivity; with it the search bar is shown and tapping a
 * row opens MicroHomeInformationActivity. searchWeiHome drives every load, and page, max_page,
 * isUp and searchWorld are shared between the search button, the pull listeners and its response
 * handler. Follow and unfollow requests update the row recorded in index once the server replies
 * with code "0". Each request needs a cached user token; without one the login screen opens
 * instead.
 */
package com.welmelio.sevenseconds.found.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.login.adapter.SearchWeiHomeAdapter;
import com.welmelio.sevenseconds.login.model.SearchWeiHomeModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import com.welmelio.sevenseconds.weijia.activity.MicroHomeInformationActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindMicroHomeActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_find_microhome;
    }

    @OnClick(value = {R.id.tb_btn_right, R.id.iv_search})
    void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // Old results are cleared before the request so they vanish at once; page is reset
                // because searchWeiHome appends to the list unless page is 1.
                searchWeiHomeList.clear();
                if (searchWeiHomeAdapter != null)
                    searchWeiHomeAdapter.notifyDataSetChanged();
                // The trimmed text is kept in searchWorld so later pull-down and pull-up loads
                // repeat the same keyword.
                searchWorld=et_attention_search.getText().toString().trim();
                page=1;
                searchWeiHome(searchWorld);
                break;
            case R.id.tb_btn_right:
                // The done button, visible only in recommendation mode, moves on to MainActivity
                // and removes this screen from the back stack.
                startActivity(new Intent(FindMicroHomeActivity.this, MainActivity.class));
                finish();
                break;
        }
    }

    @ViewInject(R.id.listview)
    private PullToRefreshListView listview;

    @ViewInject(R.id.et_attention_search)
    private EditText et_attention_search;

    @ViewInject(R.id.rlyt_top)
    private RelativeLayout rlyt_top;
    @ViewInject(R.id.iv_search)
    private ImageView iv_search;

    @ViewInject(R.id.tv_default)
    private TextView tvDefault;

    private String fromactivity; // 判断从哪个页面跳转过来的

    /**
     * page is the next page to request, set to current_page + 1 after each non-empty response;
     * max_page stays -1 until such a response, so a pull-up before then finds max_page below page
     * and reports no more data.
     */
    private final int page_size = 10;
    private int page = 1;
    private int max_page = -1;
    /**
     * isUp records whether the last refresh was a pull-up, which picks the header or the footer
     * for the last-updated label.
     */
    private boolean isUp = false;
    List<SearchWeiHomeModel> searchWeiHomeList=new ArrayList<>();
    SearchWeiHomeAdapter searchWeiHomeAdapter=null;
    private String searchWorld = "";


    @Override
    public void initViews(Bundle savedInstanceState) {

        // Only the footer (end) loading layout gets these labels, the texts shown while pulling up
        // for the next page.
        listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");
        listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        // The first load uses the empty keyword that searchWorld starts with.
        searchWeiHome(searchWorld);
        fromactivity = getIntent().getStringExtra("fromactivity");
        // A null or empty extra selects recommendation mode: done button, no back arrow, search
        // bar hidden; any other value selects search mode.
        if (fromactivity == null || "".equals(fromactivity)) {
            tb_btn_right.setVisibility(View.VISIBLE);
            tb_btn_right.setText("完成");
            tb_tv.setText("推荐家庭");
            tb_tv_left.setVisibility(View.INVISIBLE);
            rlyt_top.setVisibility(View.GONE);
        } else {
            tb_btn_right.setVisibility(View.INVISIBLE);
            tb_tv_left.setVisibility(View.VISIBLE);
            tb_tv.setText("找微家");
            rlyt_top.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down reloads from page 1, so searchWeiHome clears the list before adding
                // the result.
                isUp = false;
                page = 1;
                searchWeiHome(searchWorld);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isUp = true;
                // Example: after a response with current_page 2 and max_page 3, page is 3 and the
                // request goes ahead; once page 3 comes back, page is 4 and this branch shows the
                // no-more-data toast.
                if (max_page >= page) {
                    searchWeiHome(searchWorld);
                } else {
                    showToast("暂无更多数据");
                    // onRefreshComplete is posted through a Handler so it runs after this listener
                    // returns rather than inside the refresh callback.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            listview.onRefreshComplete();
                        };
                    }.sendEmptyMessage(0);
                }

            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows open details only when the extra was given, i.e. in search mode.
                if (fromactivity != null) {
                    if (searchWeiHomeList != null) {
                        if(UserCache.getInstance(FindMicroHomeActivity.this).getToken()!=null){
                            // List positions are one ahead of searchWeiHomeList, so position - 1
                            // maps the tapped row to its model.
                            Long homeId=searchWeiHomeList.get(position-1).getId().longValue();
                            Intent intent=new Intent(FindMicroHomeActivity.this,MicroHomeInformationActivity.class);
                            intent.putExtra("homeId",homeId);
                            startActivity(intent);
                        }else {
                            startActivity(new Intent(FindMicroHomeActivity.this, Activity_login.class));
                        }
                    }
                }
            }
        });
    }
    /**
     * index is set by the adapter's attention callback before payAttentionHome or
     * unPayAttentionHome runs, and their success handlers update the model at index, not at the
     * position argument; -1 means no row has been tapped yet.
     */
    private int index=-1;
    private void payAttentionHome(final int position) {

        if(UserCache.getInstance(FindMicroHomeActivity.this).getToken()!=null) {

            JSONObject json = new JSONObject();
            // The home id and the token go in the URL path; the JSON body is empty.
            NetUtil.getInstance().sendPost(FindMicroHomeActivity.this, "system/payAttentionHome/" + searchWeiHomeList.get(position).getId() + "/" + UserCache.getInstance(FindMicroHomeActivity.this).getToken(), json, new MyJsonHttpResponseHandler(FindMicroHomeActivity.this) {

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    dismissLoadDialog();
                    if (response != null) {
                        // Only code "0" counts as success; is_attention becomes 1 so the adapter
                        // redraws the row as followed, while any other code changes nothing.
                        if (response.optString("code").equals("0")) {
                            showToast("关注成功！");
                            if(index>-1){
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

        }else{
            startActivity(new Intent(FindMicroHomeActivity.this, Activity_login.class));
        }
    }
    private void unPayAttentionHome(final int position) {
        showLoadDialog();
        if(UserCache.getInstance(FindMicroHomeActivity.this).getToken()!=null) {

            JSONObject json = new JSONObject();
            NetUtil.getInstance().sendPost(FindMicroHomeActivity.this, "system/unPayAttentionHome/" + searchWeiHomeList.get(position).getId() + "/" + UserCache.getInstance(FindMicroHomeActivity.this).getToken(), json, new MyJsonHttpResponseHandler(FindMicroHomeActivity.this) {

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    dismissLoadDialog();
                    if (response != null) {
                        if (response.optString("code").equals("0")) {
                            showToast("取消成功！");
                            if(index>-1){
                                // Success sets the row back to 0, the value the adapter callback
                                // treats as not followed.
                                searchWeiHomeList.get(index).setIs_attention(0);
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

        }else{
            dismissLoadDialog();
            startActivity(new Intent(FindMicroHomeActivity.this, Activity_login.class));
        }
    }
    /**
     * 获取搜索数据
     * @param searchWord
     */
    private void searchWeiHome(final String searchWord) {
        showLoadDialog();
        if(UserCache.getInstance(this).getToken()!=null) {

            JSONObject json = new JSONObject();
            try {
                // Keyword, page and page size go in the body, while the token goes in the URL
                // path.
                json.put("keyword", searchWord);
                json.put("page", page);
                json.put("page_size", page_size);
                json.put("need_img", 1);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            NetUtil.getInstance().sendPost(this, "system/searchWeiHome/" + UserCache.getInstance(this).getToken(), json, new MyJsonHttpResponseHandler(this) {

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    dismissLoadDialog();
                    // The refresh indicator is stopped on every response, whatever its code.
                    listview.onRefreshComplete();
                    if (response != null) {
                        if (response.optString("code").equals("0")) {
                            // When isUp is false the header's last-updated label is set, otherwise
                            // the footer's; a search-button load keeps whatever isUp the last pull
                            // left.
                            if (!isUp) {
                                listview.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                            } else {
                                listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                            }

                            JSONArray jsonArray = response.optJSONArray("data");
                            if (jsonArray != null) {
                                listview.setVisibility(View.VISIBLE);
                                tvDefault.setVisibility(View.GONE);

                                List<SearchWeiHomeModel> temps = JSON.parseArray(jsonArray.toString(), SearchWeiHomeModel.class);
                                // Page 1 replaces the list; later pages are appended to it.
                                if (page == 1) {
                                    searchWeiHomeList.clear();
                                }
                                searchWeiHomeList.addAll(temps);

                                if (searchWeiHomeList != null && searchWeiHomeList.size() > 0) {
                                    // page advances from the server's current_page rather than the
                                    // requested page, and max_page is refreshed with every
                                    // non-empty result.
                                    page = response.optInt("current_page") + 1;
                                    max_page = response.optInt("max_page");
                                    // A new adapter over the shared list is built and set on every
                                    // successful non-empty load, and the follow callback is
                                    // attached to it each time.
                                    searchWeiHomeAdapter = new SearchWeiHomeAdapter(FindMicroHomeActivity.this, searchWeiHomeList);
                                    listview.setAdapter(searchWeiHomeAdapter);

                                    searchWeiHomeAdapter.setOnItemClickListener(new SearchWeiHomeAdapter.OnSearchClickListener() {
                                        @Override
                                        public void onClick(int position ,int is_attention) {
                                            index=position;
                                            // is_attention 0 means not yet followed, so the tap
                                            // follows; any other value unfollows.
                                            if(is_attention==0){
                                                payAttentionHome(position);
                                            }else{
                                                unPayAttentionHome(position);
                                            }
                                        }
                                    });
                                } else {
                                    // An empty list, like a missing data array below, shows the
                                    // tvDefault placeholder in place of the list.
                                    tvDefault.setVisibility(View.VISIBLE);
                                    listview.setVisibility(View.GONE);
                                }
                            } else {
                                tvDefault.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                            }
                        }

                    }
                }

                @Override
                public void onFaile(String error) {
                    // On failure the list and page stay as they were; only the dialog and the
                    // refresh indicator are cleared.
                    super.onFaile(error);
                    dismissLoadDialog();
                    listview.onRefreshComplete();
                }

            });

        }else{
            // Without a token the dialog and refresh indicator are closed before going to login,
            // so neither is left running.
            dismissLoadDialog();
            listview.onRefreshComplete();
            startActivity(new Intent(FindMicroHomeActivity.this, Activity_login.class));
        }
    }


    private long exitTime = 0;// 记录第一次点击时的时间

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only a null extra uses the double-press exit here; an empty extra, which getData
            // treats like null, takes the finish branch.
            if(fromactivity == null){
                exit(); // 双击退出函数
            }else{
                this.finish();
            }
            // super.onKeyDown is skipped for Back, so only the branch above handles it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Example: exitTime starts at 0, so the first press is always more than 2000 ms after it
        // and shows the toast; a second press within 2000 ms finishes and ends the process with
        // System.exit(0).
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次返回键退出" + FindMicroHomeActivity.this.getResources().getString(R.string.app_name), Toast.LENGTH_SHORT)
                    .show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
            this.moveTaskToBack(true);
        }
    }
}
