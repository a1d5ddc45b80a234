/*
 * Shows a paged fan list in a pull-to-refresh list and picks one of two server endpoints from the
 * "fromActivity" intent extra. getData reads the extras, sets up the title bar and sends the first
 * request. The refresh listener repeats the same endpoint choice: pull-down resets to page 1, and
 * pull-up asks for the next page. Both fetch methods share page, max_page, isUp and praiseList. A
 * page-1 response replaces the list, later pages append to it, and the response's current_page and
 * max_page decide whether another pull-up fetches. Follow and unfollow taps from adapter rows post
 * to the server and, on success, reload from page 1.
 */
package com.welmelio.sevenseconds.me.activity;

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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.adapter.MyFansAdapter;
import com.welmelio.sevenseconds.me.model.MyFansModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFansActivity extends BaseActivity {
     @ViewInject(R.id.listview)
     private PullToRefreshListView listview;
     @ViewInject(R.id.tv_default)
     private TextView tvDefault;
     /**
      * Chooses the endpoint. When null, the cached user's id goes to getFansList;
      * "PersonalInformationActivity" sends userId to getFansList; any other value sends userId to
      * getHomeFansList.
      */
     private String fromActivity;
     /**
      * Taken from the intent, so it is 0 when the extra is absent. Follow and unfollow reloads use
      * this value.
      */
     private Long userId;
     /**
      * Sent as page_size in both list requests.
      */
     private final int page_size = 10;//请求条数;
     /**
      * Next page to request. Pull-down and follow changes reset it to 1; a non-empty response sets
      * it to current_page + 1, so current_page 2 gives 3.
      */
     private int page = 1;
     /**
      * Stays -1 until the first non-empty response. A pull-up before that fails the check -1 >= 1
      * and only shows the "no more data" toast.
      */
     private int max_page = -1;
     /**
      * True for pull-up and false otherwise. The success handlers use it to decide whether the
      * header or the footer gets the last-updated timestamp.
      */
     private boolean isUp = false;

     /**
      * Shared with the adapter by reference. It is cleared only when a page-1 response arrives,
      * and each non-empty response appends to it.
      */
     List<MyFansModel> praiseList = new ArrayList<MyFansModel>();
     MyFansAdapter myFansAdapter = null;

     @Override
     public int getLayout() {
         return R.layout.activity_praise;
     }

     @Override
     public void initViews(Bundle savedInstanceState) {
         // getLoadingLayoutProxy(false, true) addresses only the end (footer) layout, so these
         // labels apply to pull-up only.
         listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");// 刚上拉时，显示的提示
         listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");// 刷新时
         listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");// 上拉达到一定距离时，显示的提示
     }

     @Override
     public void getData(Bundle savedInstanceState) {
         tb_btn_right.setVisibility(View.VISIBLE);
         tb_tv.setText("我的粉丝");
         tb_btn_right.setText("已屏蔽");
         // The adapter is built before any data arrives and keeps praiseList itself, so later
         // addAll plus notifyDataSetChanged is enough to show rows.
         myFansAdapter=new MyFansAdapter(this,praiseList);
         listview.setAdapter(myFansAdapter);
         Intent intent = getIntent();
         fromActivity = intent.getStringExtra("fromActivity");
         // This case reads the userId extra as an int and widens it to long; every other case
         // reads it as a long.
         if ("Fragment_microhome".equals(fromActivity)) {
             userId = (long) intent.getIntExtra("userId", 0);
         } else {
             userId = intent.getLongExtra("userId", 0);
         }
         if (fromActivity != null) {
             if ("PersonalInformationActivity".equals(fromActivity)) {//从个人信息页进来
                 // A visitor value of 1 hides the "已屏蔽" button and retitles the screen; any other
                 // value keeps the owner view.
                 int visitor = intent.getIntExtra("visitor", 0);
                 if (visitor == 1) {
                     tb_tv.setText("粉丝列表");
                     tb_btn_right.setVisibility(View.INVISIBLE);
                 }
                 getFansList(userId);
             } else {
                 tb_tv.setText("粉丝列表");
                 tb_btn_right.setVisibility(View.INVISIBLE);
                 getHomeFansList(userId);
             }
         } else {
             // With no fromActivity, the cached user's id is loaded. The local userId shadows the
             // field, so the field keeps the intent value. Without a token, MainActivity opens
             // instead.
             if(UserCache.getInstance(this).getToken()!=null){
                 Long userId = (long) UserCache.getInstance(this).getUserId();
                 getFansList(userId);
             }else{
                 startActivity(new Intent(this, MainActivity.class));
             }

         }
     }

     @Override
     public void setListeners(Bundle savedInstanceState) {
         super.setListeners(savedInstanceState);

         // OnRefreshListener2 gives separate callbacks for pulling down from the top and pulling
         // up from the bottom.
         listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
             @Override
             public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                 isUp = false;
                 // Resetting to page 1 makes the success handler clear praiseList before adding,
                 // so a pull-down replaces the list.
                 page = 1;
                 if (fromActivity != null) {
                     if ("PersonalInformationActivity".equals(fromActivity)) {
                         getFansList(userId);
                     } else {
                         getHomeFansList(userId);
                     }
                 } else {
                     if(UserCache.getInstance(MyFansActivity.this).getToken()!=null){
                         Long userId = (long) UserCache.getInstance(MyFansActivity.this).getUserId();
                         getFansList(userId);
                     }else{
                         startActivity(new Intent(MyFansActivity.this, MainActivity.class));
                     }

                 }
             }

             @Override
             public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                 // page is left alone here, so the request asks for the page after the last one
                 // loaded.
                 isUp = true;
                 // After current_page 2 with max_page 3, page is 3 and 3 >= 3 fetches. After
                 // current_page 3, page is 4, so the else branch runs.
                 if (max_page >= page) {
                     if (fromActivity != null) {
                         if ("PersonalInformationActivity".equals(fromActivity)) {
                             getFansList(userId);
                         } else {
                             getHomeFansList(userId);
                         }
                     } else {
                         if(UserCache.getInstance(MyFansActivity.this).getToken()!=null){
                             Long userId = (long) UserCache.getInstance(MyFansActivity.this).getUserId();
                             getFansList(userId);
                         }else{
                             startActivity(new Intent(MyFansActivity.this, MainActivity.class));
                         }

                     }
                 } else {
                     showToast("暂无更多数据");
                     // The refresh is ended through a posted message, so onRefreshComplete runs
                     // after this callback has returned rather than inside it.
                     Handler handler = new Handler() {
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
     * The xUtils OnClick binding routes the title bar's right button to the blocked-list screen.
     */
    @OnClick({R.id.tb_btn_right})
    void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.tb_btn_right://已屏蔽
                startActivity(new Intent(this, ShieldMessageActivity.class));
                break;
        }

    }


    /**
     * Posts page_size, page and user_id to usercenter/getFansList/<token>. Each response handler
     * first ends the refresh and the loading dialog, whatever the result.
     */
    private void getFansList(Long user_id) {
         showLoadDialog();
         JSONObject params = new JSONObject();
         try {
             params.put("page_size", page_size);
             params.put("page", page);
             params.put("user_id", user_id);
         } catch (JSONException e1) {
             e1.printStackTrace();
         }
         NetUtil.getInstance().sendPost(this, "usercenter/getFansList/" + UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this) {
             @Override
             public void onSuccess(JSONObject response) {
                 super.onSuccess(response);
                 listview.onRefreshComplete();
                 dismissLoadDialog();
                 // Only a code string of "0" changes anything. Any other code leaves the list,
                 // page and max_page as they were.
                 if (response != null && response.optString("code").equals("0")) {
                     if (!isUp) {
                         listview.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                     } else {
                         listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                     }
                     JSONArray jsonArray = response.optJSONArray("data");
                     if (jsonArray != null) {
                         // fastjson maps each element of "data" to a MyFansModel.
                         List<MyFansModel> temps = JSON.parseArray(jsonArray.toString(), MyFansModel.class);
                         // An empty array hides the list and shows the default text, whichever
                         // page was requested.
                         if (temps.size() > 0) {
                             tvDefault.setVisibility(View.GONE);
                             listview.setVisibility(View.VISIBLE);
                             if (page == 1) {
                                 praiseList.clear();
                             }
                             praiseList.addAll(temps);
                             // optInt gives 0 when current_page is missing, which would set page
                             // back to 1.
                             page = response.optInt("current_page") + 1;
                             max_page = response.optInt("max_page");
                             myFansAdapter.notifyDataSetChanged();
                             // The listener is replaced on each success. It looks up praiseList by
                             // position at click time, so it follows later appends.
                             myFansAdapter.setOnItemClickListener(new MyFansAdapter.OnitemClickListener() {
                                 @Override
                                 public void onClick(int position, int is_attention) {
                                     // is_attention 0 sends a follow request; any other value
                                     // sends an unfollow request.
                                     if (is_attention == 0) {//关注
                                         attentionUser(praiseList.get(position).getId());
                                     } else {//取消关注
                                         unAttentionUser(praiseList.get(position).getId());
                                     }
                                 }
                             });
                         } else {
                             tvDefault.setVisibility(View.VISIBLE);
                             listview.setVisibility(View.GONE);
                         }
                     }
                 }
             }

             // A failure ends the dialog and the refresh but keeps page, max_page and the current
             // rows.
             @Override
             public void onFaile(String error) {
                 super.onFaile(error);
                 dismissLoadDialog();
                 listview.onRefreshComplete();
             }
         });
     }

     /**
      * Mirrors getFansList but posts home_id to weihome/getHomeFansList/<token>. Its success
      * handling is the same, so a change to one usually needs the same change in the other.
      */
     private void getHomeFansList(Long home_id) {
         showLoadDialog();
         JSONObject params = new JSONObject();
         try {
             params.put("home_id", home_id);
             params.put("page_size", page_size);
             params.put("page", page);
         } catch (JSONException e1) {
             e1.printStackTrace();
         }
         NetUtil.getInstance().sendPost(this, "weihome/getHomeFansList/" + UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this) {
             @Override
             public void onSuccess(JSONObject response) {
                 super.onSuccess(response);
                 listview.onRefreshComplete();
                 dismissLoadDialog();
                 if (response != null && response.optString("code").equals("0")) {
                     if (!isUp) {
                         listview.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                     } else {
                         listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                     }
                     JSONArray jsonArray = response.optJSONArray("data");
                     if (jsonArray != null) {
                         List<MyFansModel> temps = JSON.parseArray(jsonArray.toString(), MyFansModel.class);
                         if (temps.size() > 0) {
                             tvDefault.setVisibility(View.GONE);
                             listview.setVisibility(View.VISIBLE);
                             if (page == 1) {
                                 praiseList.clear();
                             }

                             praiseList.addAll(temps);
                             page = response.optInt("current_page") + 1;
                             max_page = response.optInt("max_page");
                             myFansAdapter.notifyDataSetChanged();
                             myFansAdapter.setOnItemClickListener(new MyFansAdapter.OnitemClickListener() {
                                 @Override
                                 public void onClick(int position, int is_attention) {
                                     if (is_attention == 0) {//关注
                                         attentionUser(praiseList.get(position).getId());
                                     } else {//取消关注
                                         unAttentionUser(praiseList.get(position).getId());
                                     }
                                 }
                             });
                         } else {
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
     }

     /**
      * Sends the token and target id in the URL path with no body. On code "0", it resets to page
      * 1 and reloads through the same endpoint choice. With no fromActivity, it uses the field
      * userId rather than the cached user's id.
      */
     private void attentionUser(Long id) {
         NetUtil.getInstance().sendPost(this, "weihome/attentionUser/" + UserCache.getInstance(this).getToken() + "/" + id, null, new MyJsonHttpResponseHandler(this) {
             @Override
             public void onSuccess(JSONObject response) {
                 super.onSuccess(response);
                 if (response != null && response.optString("code").equals("0")) {
                     showToast("关注成功！");
                     isUp = false;
                     page = 1;
                     if (fromActivity != null) {
                         if ("PersonalInformationActivity".equals(fromActivity)) {
                             getFansList(userId);
                         } else {
                             getHomeFansList(userId);
                         }
                     } else {
                         getFansList(userId);
                     }

                 }
             }

             @Override
             public void onFaile(String error) {
                 // A failed follow leaves the list as it is; nothing beyond the base handler runs.
                 super.onFaile(error);

             }
         });
     }

     /**
      * Same flow as attentionUser, using the weihome/unAttentionUser path.
      */
     private void unAttentionUser(long id) {
         NetUtil.getInstance().sendPost(this, "weihome/unAttentionUser/" + UserCache.getInstance(this).getToken() + "/" + id, null, new MyJsonHttpResponseHandler(this) {
             @Override
             public void onSuccess(JSONObject response) {
                 super.onSuccess(response);
                 if (response != null && response.optString("code").equals("0")) {
                     showToast("取消成功！");
                     isUp = false;
                     page = 1;
                     if (fromActivity != null) {
                         if ("PersonalInformationActivity".equals(fromActivity)) {
                             getFansList(userId);
                         } else {
                             getHomeFansList(userId);
                         }
                     } else {
                         getFansList(userId);
                     }
                 }
             }

             @Override
             public void onFaile(String error) {
                 super.onFaile(error);
             }
         });
     }

 }
