/*
 * Shows the current user's incoming friend requests as a paged pull-to-refresh list. getData reads
 * the "id" extra, binds FriendApplyAdapter to postsMessageList and requests the first page.
 * Pulling down resets page to 1 and reloads; pulling up asks for the next page only while page has
 * not passed max_page. Each successful response replaces the list when page is 1 and appends to it
 * otherwise, then takes page and max_page from the server's current_page and max_page. A
 * placeholder text stands in for the list until a successful response leaves the list non-empty.
 */
package com.welmelio.sevenseconds.me.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.adapter.FriendApplyAdapter;
import com.welmelio.sevenseconds.me.model.FriendApplyModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *好友请求列表
 */
public class FriendApplyActivity extends BaseActivity{
    @ViewInject(R.id.listview)
    private PullToRefreshListView listview;//listview

    @ViewInject(R.id.tv_default)
    private TextView tv_default;
    private int accept=1;
    private long id;//传入的id值
    /*---------------数据加载所需参数-------------------------*/
    private final int page_size = 10;//分页大小
    /**
     * Holds the next page to request, not the last one loaded: after a response with current_page
     * 1 it becomes 2.
     */
    private int page = 1;// 当前页
    /**
     * Stays -1 until the first successful response, so a pull-up before then fails the max_page >=
     * page check and shows the no-more-data toast.
     */
    private int max_page = -1;//总页数
    /**
     * Decides whether the timestamp label goes on the header (pull-down) or the footer (pull-up)
     * loading layout in onSuccess.
     */
    private boolean isUp = false;//是否是上拉的方式
    /*---------------数据加载所需参数-------------------------*/

    List<FriendApplyModel> postsMessageList = new ArrayList<FriendApplyModel>();

    FriendApplyAdapter friendApplyAdapter=null;

    @Override
    public int getLayout() {
        return R.layout.activity_praise;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        /*-------------------设置pulltoreflushview---------------------------------------------*/
        listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");
        listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");
        tb_tv.setText("好友请求");
        // The placeholder is shown and the list hidden from the start; onSuccess swaps them once
        // postsMessageList has items.
        tv_default.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        tv_default.setText("暂时没有好友请求");
        /*-------------------设置pulltoreflushview---------------------------------------------*/
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        id=getIntent().getLongExtra("id",0);

        friendApplyAdapter = new FriendApplyAdapter(this,postsMessageList);
        listview.setAdapter(friendApplyAdapter);

        getApplyFriendList();
    }

    @Override
    public void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isUp = false;
                // Resetting page to 1 makes onSuccess clear the old items before adding the fresh
                // first page.
                page = 1;
                getApplyFriendList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isUp = true;

                // Example: after loading current_page 2 with max_page 2, page is 3, so 2 >= 3
                // fails and the toast path runs.
                if(max_page >= page){
                    getApplyFriendList();
                }else{
                    showToast("暂无更多数据");
                    // The footer spinner is stopped through a Handler message, so
                    // onRefreshComplete runs after this listener has returned rather than inside
                    // it.
                    new Handler() {
                        public void handleMessage(Message msg) {
                            listview.onRefreshComplete();
                        }
                    }.sendEmptyMessage(0);
                }
            }
        });



    }


    /**
     * 获取好友请求列表
     */
    private void getApplyFriendList(){
        showLoadDialog();
        JSONObject params=new JSONObject();
        try {
            params.put("page_size", page_size);
            params.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(this, "usercenter/getApplyFriendList/" + UserCache.getInstance(this).getToken(),params,
                new MyJsonHttpResponseHandler(this){
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // Refresh state and dialog are ended before the code check, so they also
                        // end when the server reports an error code.
                        listview.onRefreshComplete();
                        dismissLoadDialog();
                        if(response != null && response.optString("code").equals("0")){
                            if(!isUp){
                                listview.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                            }else{
                                listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                            }
                            JSONArray jsonArray = response.optJSONArray("data");
                            if(jsonArray != null){
                                List<FriendApplyModel> temps = JSON.parseArray(jsonArray.toString(),FriendApplyModel.class);
                                // Reads page before it is reassigned below, so only a first-page
                                // request replaces the existing items.
                                if(page == 1){
                                    postsMessageList.clear();
                                }
                                postsMessageList.addAll(temps);
                                // optInt gives 0 for a missing key, which would make page 1 and
                                // max_page 0.
                                page = response.optInt("current_page") + 1;
                                max_page = response.optInt("max_page");
                                friendApplyAdapter.notifyDataSetChanged();
                            }
                            if(postsMessageList.isEmpty()){
                                tv_default.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                            }else {
                                tv_default.setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        dismissLoadDialog();
                        // On failure page and the list stay as they were, so the next pull asks
                        // for the same page again.
                        listview.onRefreshComplete();
                    }
                });
    }


}
