/*
 * Lists post messages for the current user as a paged pull-to-refresh list and opens the post
 * behind a tapped row. getData binds the adapter to postsMessageList and requests the first page;
 * pull-down resets page to 1 and reloads, and pull-up loads the next page only while page does not
 * pass max_page. Each request posts page and page_size with the user's token in the path, and the
 * success handler appends the rows, replacing them when page is 1, then advances page from the
 * server's current_page.
 */
package com.welmelio.sevenseconds.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.model.PostsMessageModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.weijia.activity.DetailsActivity;
import com.welmelio.sevenseconds.weijia.adapter.PostsMessageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子消息
 */

public class PostsMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.listview)
    private PullToRefreshListView listview;
    /**
     * Rows asked for per request.
     */
    private final int page_size = 10;
    /**
     * page is the next page to request, starting at 1; max_page stays -1 until a response arrives,
     * so a pull-up before then only shows the no-more-data toast.
     */
    private int page = 1, max_page = -1;
    /**
     * Set by the refresh listeners; tells the success handler whether to stamp the update time on
     * the header or the footer.
     */
    private boolean isUp = false;
    private long id;
    /**
     * The adapter is built on this same list, so changes made here appear after
     * notifyDataSetChanged.
     */
    List<PostsMessageModel> postsMessageList = new ArrayList<>();
    PostsMessageAdapter postsMessageAdapter = null;

    @Override
    public int getLayout() {
        return R.layout.activity_praise;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The (false, true) proxy targets only the bottom loading layout, so these labels apply to
        // the pull-up footer.
        listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");
        listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");
        tb_tv.setText("帖子消息");
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        id = getIntent().getLongExtra("id", 0);
        postsMessageAdapter = new PostsMessageAdapter(this, postsMessageList);
        listview.setAdapter(postsMessageAdapter);
        getDynamicMsgList();
    }

    @Override
    public void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isUp = false;
                page = 1;
                getDynamicMsgList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isUp = true;
                // Example: after a response with current_page 2 and max_page 3, page is 3 and the
                // next page loads; once page 3 arrives page becomes 4 and this branch falls to the
                // toast.
                if (max_page >= page) {
                    getDynamicMsgList();
                } else {
                    showToast("暂无更多数据");
                    // onRefreshComplete is posted as a message instead of called directly, so it
                    // runs after this callback returns and the footer can leave its refreshing
                    // state.
                    new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            listview.onRefreshComplete();
                        }

                    }.sendEmptyMessage(0x00);
                }
            }
        });
        listview.setOnItemClickListener(this);
    }

    private void getDynamicMsgList() {
        showLoadDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("page_size", page_size);
            params.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(this, "usercenter/getDynamicMsgList/" + UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Refresh and dialog states end on every success callback, even when the code is
                // not "0".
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
                        List<PostsMessageModel> temps = JSON.parseArray(jsonArray.toString(),
                                PostsMessageModel.class);
                        // Page 1 means a fresh load (first open or pull-down), so the old rows are
                        // dropped before the new ones are added.
                        if (page == 1) {
                            postsMessageList.clear();
                        }

                        postsMessageList.addAll(temps);
                        // optInt yields 0 for a missing key, which would set page to 1 and
                        // max_page to 0 and stop further pull-ups.
                        page = response.optInt("current_page") + 1;
                        max_page = response.optInt("max_page");
                        postsMessageAdapter.notifyDataSetChanged();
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

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list puts its header row at position 0, so position - 1 indexes
        // postsMessageList.
        if (postsMessageList.get(position - 1) != null) {
            Intent intent = new Intent(this, DetailsActivity.class);
            // Passes the tapped row's dynamic id and a fromMsg flag set to true to
            // DetailsActivity.
            intent.putExtra("id", postsMessageList.get(position - 1).getDynamicId());
            intent.putExtra("fromMsg", true);
            startActivity(intent);
        }
    }

}
