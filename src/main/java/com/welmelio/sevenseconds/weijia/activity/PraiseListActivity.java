/*
 * Shows the paged list of praises for one post, identified by the "id" intent extra.
 * getDynamicPraiseList posts the post id, page size and page number, and its success callback
 * appends the parsed Model_praise rows to praiseList, which the adapter displays. Pull-down resets
 * page to 1 so the next result replaces the list, while pull-up fetches the next page only while
 * page does not exceed max_page. page, max_page and isUp are shared between the refresh listener
 * and the network callback.
 */
package com.welmelio.sevenseconds.weijia.activity;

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
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.weijia.adapter.PraiseListAdapter;
import com.welmelio.sevenseconds.weijia.model.Model_praise;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseListActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    private  PullToRefreshListView listview;
    private  long id;
    /**
     * Sent as page_size on every request; the page numbering that follows is read back from the
     * response, not computed from this value.
     */
    private final int page_size = 10;
    /**
     * 1-based page to request next; after each successful load it becomes the response's
     * current_page + 1.
     */
    private  int page = 1;
    /**
     * Starts at -1, so a pull-up before any successful load fails the max_page >= page check and
     * shows the no-more-data toast.
     */
    private int max_page = - 1;
    /**
     * Tells the success callback whether the footer (pull-up) or the header (pull-down) gets the
     * last-updated timestamp.
     */
    private boolean isUp = false;

    List<Model_praise> praiseList = new ArrayList<>();
    PraiseListAdapter praiseListAdapter = null;
    @Override
    public int getLayout() {
        return R.layout.activity_praise;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Only the footer labels (pullFromStart false, pullFromEnd true) are customised here; the
        // header keeps its default labels.
        listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");// 刷新时
        listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");// 上拉达到一定距离时，显示的提示
        tb_tv.setText("点赞列表");
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        // A missing extra yields 0, which is still sent as the id.
        id = getIntent().getLongExtra("id",0);//动态 id 用于获取 点赞列表
        // The adapter shares praiseList, so the later clear/addAll plus notifyDataSetChanged
        // update the view without a new adapter.
        praiseListAdapter = new PraiseListAdapter(this,praiseList);
        listview.setAdapter(praiseListAdapter);
        getDynamicPraiseList();
    }

    @Override
    public void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isUp = false;
                // Resetting to page 1 makes the success callback clear praiseList before adding,
                // so the list is replaced rather than extended.
                page = 1;
                getDynamicPraiseList();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isUp = true;
                // Example: a response with current_page 2 and max_page 3 sets page to 3, so this
                // check passes; after page 3 loads, page becomes 4 and the toast branch runs.
                if(max_page >= page){

                    getDynamicPraiseList();
                }else{
                    showToast("暂无更多数据");
                    // No request is made in this branch, so nothing else ends the refresh; the
                    // handler runs onRefreshComplete on a later turn of the current thread's
                    // message loop instead of inside this callback.
                    Handler handler = new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            listview.onRefreshComplete();
                        }
                    };
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
    /**
     * 获取动态的点赞列表
     */
    private void  getDynamicPraiseList(){
        showLoadDialog();
        JSONObject object = new JSONObject();
        try {
            object.put("id",id);
            object.put("page_size",page_size);
            object.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "weihome/getDynamicPraiseList/"+ UserCache.getInstance(this).getToken(), object, new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The refresh ends on every response, including non-zero codes, so the list does
                // not stay in the refreshing state.
                listview.onRefreshComplete();
                dismissLoadDialog();
                if (response != null && response.optString("code").equals("0")) {
                    if (!isUp) {
                        listview.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                    } else {
                        listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                    }
                    JSONArray jsonArray = response.optJSONArray("data");
                    // A missing data array leaves praiseList, page and max_page unchanged.
                    if (jsonArray!=null){
                        List<Model_praise> temps =
                                JSON.parseArray(jsonArray.toString(), Model_praise.class);

                        // page still holds the page just requested, because it is only updated
                        // below.
                        if (page == 1) {
                            praiseList.clear();
                        }
                        praiseList.addAll(temps);
                        page = response.optInt("current_page")+1;
                        max_page = response.optInt("max_page");
                        praiseListAdapter.notifyDataSetChanged();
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
}
