/*
 * Shows a pull-to-refresh list of recommended families, loaded page by page from a server, where
 * each row can be followed or unfollowed. recommendHome fetches a page with the cached token and
 * merges it into recommendHomeList; the paging fields page and max_page decide whether a pull-up
 * fetches more. After each successful load a row listener is installed on the adapter; it records
 * the tapped row in index and calls payAttentionHome or unPayAttentionHome, whose responses flip
 * that row's attention flag. Back handling depends on whether the launching intent carried a
 * "fromactivity" extra.
 */
package com.welmelio.sevenseconds.login.activity;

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
import com.welmelio.sevenseconds.login.adapter.InterestedFamilyAdapter;
import com.welmelio.sevenseconds.login.adapter.SearchWeiHomeAdapter;
import com.welmelio.sevenseconds.login.model.RecommendHome;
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

public class InterestedFamilyActivity extends BaseActivity {

    /**
     * The list view is looked up from the layout by the ViewInject annotation, so it is only
     * usable after the base class has run the injection.
     */
    @ViewInject(R.id.listview)
    private PullToRefreshListView listview;

    @ViewInject(R.id.rlyt_top)
    private RelativeLayout rlyt_top;

    @ViewInject(R.id.iv_search)
    private ImageView iv_search;

    @ViewInject(R.id.et_attention_search)
    private EditText et_attention_search;

    @ViewInject(R.id.tv_default)
    private TextView tvDefault;


    private final int page_size = 10;
    /**
     * Next page to request: starts at 1, is reset to 1 by a pull-down, and after each non-empty
     * load becomes the server's current_page plus one.
     */
    private int page = 1;
    /**
     * Last page reported by the server; it stays -1 until the first non-empty load, so a pull-up
     * before then always takes the no-more-data branch because -1 >= 1 is false.
     */
    private int max_page = -1;
    private boolean isUp = false;// 是否为上拉刷新

    /**
     * Passed to the adapter in getData and afterwards only cleared or appended to in place, never
     * reassigned.
     */
    List<RecommendHome> recommendHomeList = new ArrayList<>();

    List<SearchWeiHomeModel> searchWeiHomeList = new ArrayList<>();

    InterestedFamilyAdapter interestedFamilyAdapter = null;

    SearchWeiHomeAdapter searchWeiHomeAdapter = null;


    // 关注按钮点击的位置
    private int index = -1;

    /**
     * Extra from the launching intent; when null, row taps do nothing and back uses the
     * press-twice exit.
     */
    private String fromactivity;
    /**
     * Time of the last back press that showed the exit toast, in milliseconds; 0 means none yet.
     */
    private long exitTime = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_interested_family;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The (false, true) arguments pick only the bottom loading layout, so these labels apply
        // to the pull-up gesture.
        listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");
        listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        // Starts the first page request before the adapter below is created; the adapter is
        // attached in this same call, ahead of any response callback.
        recommendHome();
        fromactivity = getIntent().getStringExtra("fromactivity");
        tb_btn_right.setVisibility(View.VISIBLE);
        tb_btn_right.setText("完成");
        tb_tv.setText("推荐家庭");
        tb_tv_left.setVisibility(View.INVISIBLE);
        // Hides the search bar row, leaving only the list on screen.
        rlyt_top.setVisibility(View.GONE);
        interestedFamilyAdapter = new InterestedFamilyAdapter(this, recommendHomeList);
        listview.setAdapter(interestedFamilyAdapter);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        // The two callbacks share the isUp flag, which the response handler reads to choose which
        // end's last-updated label to set.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                isUp = false;
                // 刷新
                page = 1;

                recommendHome();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载数据

                isUp = true;

                // Example: a response with current_page 2 and max_page 3 leaves page 3, so one
                // more pull-up loads; after that response page is 4 and the next pull-up shows the
                // toast.
                if (max_page >= page) {
                    recommendHome();
                } else {
                    // No request is sent here, so nothing else would end the refresh animation;
                    // the anonymous Handler posts onRefreshComplete to the main message queue so
                    // it runs after this callback returns.
                    showToast("暂无更多数据");
                    // 做完加载更多之后 刷新状态

                    new Handler() {
                        public void handleMessage(Message msg) {
                            listview.onRefreshComplete();
                        }
                    }.sendEmptyMessage(0);
                }

            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only opens details when the screen was launched from another activity.
                if (fromactivity != null && recommendHomeList != null) {
                    Intent intent = null;
                    intent = new Intent(InterestedFamilyActivity.this, MicroHomeInformationActivity.class);
                    // Subtracts one from the position, assuming a single header row ahead of the
                    // data rows; the id is widened to long for the "homeId" extra.
                    Long homeId = (long) recommendHomeList.get(position - 1).getId();
                    intent.putExtra("homeId", homeId);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Handles the toolbar's right button: goes to the main screen and finishes this one so it is
     * not left on the back stack.
     */
    @OnClick({R.id.tb_btn_right})
    void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.tb_btn_right:
                startActivity(new Intent(InterestedFamilyActivity.this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Fetches the current page; on success it merges the rows into the list, updates paging and
     * the empty view, and re-installs the follow listener on the adapter. Every path dismisses the
     * loading dialog, and every path except a missing token also ends the refresh animation.
     */
    private void recommendHome() {
        showLoadDialog();

        // Without a cached token no request is made and the login screen is opened instead.
        if (UserCache.getInstance(InterestedFamilyActivity.this).getToken() != null) {
            JSONObject params = new JSONObject();
            try {
                // A JSONException from put is only printed, so the request still goes out with
                // whatever fields were set.
                params.put("page", page);
                params.put("page_size", page_size);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            NetUtil.getInstance().sendPost(InterestedFamilyActivity.this,
                    "system/recommendHome/" + UserCache.getInstance(InterestedFamilyActivity.this).getToken(),
                    params,
                    new MyJsonHttpResponseHandler(InterestedFamilyActivity.this) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            dismissLoadDialog();
                            listview.onRefreshComplete();
                            if (response != null) {
                                // Only a "code" of "0" counts as success; any other code leaves
                                // the list and paging untouched.
                                if (response.optString("code").equals("0")) {
                                    // isUp picks the top or bottom loading layout, so the
                                    // timestamp shows on the end the user pulled.
                                    if (!isUp) {
                                        listview.getLoadingLayoutProxy(true,
                                                false).setLastUpdatedLabel("最近更新:"
                                                + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                                    } else {
                                        listview.getLoadingLayoutProxy(false,
                                                true).setLastUpdatedLabel("最近更新:"
                                                + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                                    }

                                    JSONArray jsonArray = response.optJSONArray("data");
                                    if (jsonArray != null) {
                                        listview.setVisibility(View.VISIBLE);
                                        tvDefault.setVisibility(View.GONE);
                                        List<RecommendHome> temps = JSON.parseArray(jsonArray.toString(), RecommendHome.class);
                                        // Page 1 replaces the list (initial load or pull-down);
                                        // later pages append.
                                        if (page == 1) {
                                            recommendHomeList.clear();
                                        }
                                        recommendHomeList.addAll(temps);
                                        // The list field is never null, so this effectively checks
                                        // for an empty result; a response with an empty data array
                                        // on page 1 shows the default view.
                                        if (recommendHomeList != null && recommendHomeList.size() > 0) {
                                            // Paging advances only when the merged list is
                                            // non-empty; with the list empty, page and max_page
                                            // keep their old values.
                                            page = response.optInt("current_page") + 1;
                                            max_page = response.optInt("max_page");
                                            interestedFamilyAdapter.notifyDataSetChanged();
                                            // The listener stores the tapped position in index
                                            // before sending the request, because the response
                                            // handlers use index, not their position argument, to
                                            // update the row.
                                            interestedFamilyAdapter.setOnItemClickListener(new InterestedFamilyAdapter.OnItemClickListener() {

                                                @Override
                                                public void onClick(int position, int is_attention) {
                                                    index = position;
                                                    if (is_attention == 0) {
                                                        payAttentionHome(position);
                                                    } else {
                                                        unPayAttentionHome(position);
                                                    }
                                                }
                                            });
                                        } else {
                                            // The default view replaces the list when the merged
                                            // list is empty; the same happens below when the
                                            // response has no data array.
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
                            // On failure paging is unchanged, so the same page is requested again
                            // on the next pull.
                            super.onFaile(error);
                            dismissLoadDialog();
                            listview.onRefreshComplete();
                        }
                    });
        } else {
            // The refresh animation is stopped here too, or a pull would stay stuck in its
            // refreshing state.
            dismissLoadDialog();
            listview.onRefreshComplete();
            startActivity(new Intent(InterestedFamilyActivity.this, Activity_login.class));
        }
    }

    /**
     * Follows the family at position; the home id and token are path segments and the JSON body is
     * empty.
     */
    private void payAttentionHome(int position) {
        showLoadDialog();

        if (UserCache.getInstance(InterestedFamilyActivity.this).getToken() != null) {
            JSONObject params = new JSONObject();

            NetUtil.getInstance().sendPost(InterestedFamilyActivity.this,
                    "system/payAttentionHome/" + recommendHomeList.get(position).getId() + "/" + UserCache.getInstance(InterestedFamilyActivity.this).getToken(),
                    params,
                    new MyJsonHttpResponseHandler(
                            InterestedFamilyActivity.this
                    ) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            dismissLoadDialog();
                            if (response != null) {
                                if (response.optString("code").equals("0")) {
                                    showToast("关注成功！");
                                    // index is -1 until a row is tapped; on success the row is
                                    // marked followed (1) and the list redrawn, with no change on
                                    // failure.
                                    if (index > -1) {
                                        recommendHomeList.get(index).setIs_attention(1);
                                        interestedFamilyAdapter.notifyDataSetChanged();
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

        } else {
            dismissLoadDialog();
            startActivity(new Intent(InterestedFamilyActivity.this, Activity_login.class));
        }
    }

    /**
     * Mirrors payAttentionHome with the unfollow endpoint, and on success sets the row's flag back
     * to 0.
     */
    private void unPayAttentionHome(int position) {
        showLoadDialog();

        if (UserCache.getInstance(InterestedFamilyActivity.this).getToken() != null) {
            JSONObject params = new JSONObject();

            NetUtil.getInstance().sendPost(InterestedFamilyActivity.this,
                    "system/unPayAttentionHome/" + recommendHomeList.get(position).getId() + "/" + UserCache.getInstance(InterestedFamilyActivity.this).getToken(),
                    params,
                    new MyJsonHttpResponseHandler(
                            InterestedFamilyActivity.this
                    ) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            dismissLoadDialog();
                            if (response != null) {
                                if (response.optString("code").equals("0")) {
                                    showToast("取消成功！");
                                    if (index > -1) {
                                        recommendHomeList.get(index).setIs_attention(0);
                                        interestedFamilyAdapter.notifyDataSetChanged();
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

        } else {
            dismissLoadDialog();
            startActivity(new Intent(InterestedFamilyActivity.this, Activity_login.class));
        }
    }


    /**
     * The back key is consumed in both branches and never reaches super, so default back handling
     * only applies to other keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A null extra treats this screen as a top-level entry, so back asks for a second
            // press; otherwise it just closes.
            if (fromactivity == null) {
                exit();
                return false;
            } else {
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Needs two back presses within 2000 ms to quit, then finishes and ends the process.
     */
    public void exit() {
        // Example: the first press at t=10000 with exitTime 0 differs by 10000, so the toast shows
        // and exitTime becomes 10000; a press at 11500 differs by 1500 and quits, while one at
        // 13000 would toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次返回键退出" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }
}
