/*
 * Message centre screen: three rows lead to system notices, interaction messages and post
 * messages, each with a badge for its unread count, and a list below shows private conversations.
 * initViews binds PrivateMessageAdapter to privateMessageList and starts two POST requests, one
 * for the unread counts and one for the first page of private messages. Tapping a conversation
 * opens ChatActivity for that user, and the toolbar button opens AttentionListActivity to start a
 * new chat. Opening one of the three rows hides its badge locally before launching the target
 * screen.
 */
package com.welmelio.sevenseconds.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.model.PrivateMessageModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.weijia.adapter.PrivateMessageAdapter;
import com.welmelio.sevenseconds.weijia.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Not injected like the other views; initViews looks it up with findViewById before the
     * adapter is set or any request is sent.
     */
    private PullToRefreshListView listview;
    @ViewInject(R.id.rlyt_notification)
    private RelativeLayout rlyt_notification;
    @ViewInject(R.id.rlyt_wjhd)
    private RelativeLayout rlyt_wjhd;
    @ViewInject(R.id.rlyt_tzxx)
    private RelativeLayout rlyt_tzxx;
    @ViewInject(R.id.tv_point01)
     private TextView tv_point01;
    @ViewInject(R.id.tv_point02)
    private TextView tv_point02;
    @ViewInject(R.id.tv_point03)
    private TextView tv_point03;


    /*---------------数据加载所需参数-------------------------*/
    private final int page_size = 10;//分页大小
    /**
     * Next page to request; getPrivateMessage sends it and its onSuccess sets it to current_page +
     * 1.
     */
    private int page = 1;// 当前页
    /**
     * Updated from the server's max_page on each successful private-message response.
     */
    private int max_page = -1;//总页数
    /**
     * Read only in getPrivateMessage's onSuccess to pick the header or footer loading layout for
     * the timestamp label.
     */
    private boolean isUp = false;//是否是上拉的方式
    /*---------------数据加载所需参数-------------------------*/


    List<PrivateMessageModel> privateMessageList = new ArrayList<PrivateMessageModel>();

    PrivateMessageAdapter praiseListAdapter=null;


    @Override
    public int getLayout() {
        return R.layout.activity_message;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        tb_tv.setText("消息");
        // The right toolbar button is shown with its chat label here; its clicks reach onClick
        // through the tb_btn_right case.
        tb_btn_right.setVisibility(View.VISIBLE);
        tb_btn_right.setText("发起聊天");
        tb_btn_right.setTextSize(16);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Must run before the adapter is set and before both requests, whose callbacks call
        // listview.onRefreshComplete.
        listview=(PullToRefreshListView)findViewById(R.id.listview);
        /*-------------------设置pulltoreflushview---------------------------------------------*/
        listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");
        listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");
 /*-------------------设置pulltoreflushview---------------------------------------------*/

        praiseListAdapter = new PrivateMessageAdapter(this,privateMessageList);
        listview.setAdapter(praiseListAdapter);

        // Both requests open the loading dialog and each callback dismisses it; neither waits for
        // the other.
        getNewMessageNum();
        //获取私信列表
        getPrivateMessage();

    }

    @Override
    public void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        tb_btn_right.setOnClickListener(this);
        rlyt_notification.setOnClickListener(this);
        rlyt_wjhd.setOnClickListener(this);
        rlyt_tzxx.setOnClickListener(this);

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });



        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is offset by one against the data list: row position 1 reads
                // index 0 of privateMessageList.
                PrivateMessageModel privateMessageModel= privateMessageList.get(position-1);
                if(privateMessageModel!=null){
                    /**
                     * 跳转到用户聊天界面
                     */
                    Intent intent = new Intent(MessageActivity .this,ChatActivity .class);
                    // getUser_id is cast and boxed to Long so the "fromId" extra is stored as a
                    // long value.
                    Long user_id = (long)privateMessageModel.getUser_id();
                    intent.putExtra("fromId",user_id);
                    intent.putExtra("userName",privateMessageModel.getNick_name());
                    startActivity(intent);

                }

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlyt_notification://系统通知
                // Hiding the badge is only a local view change; its text stays set and nothing
                // here reports the messages as read.
                if(tv_point01.getVisibility()==View.VISIBLE){
                    tv_point01.setVisibility(View.INVISIBLE);
                }
                Intent intent=new Intent(this, SystemMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.rlyt_wjhd://互动消息
                if(tv_point02.getVisibility()==View.VISIBLE){
                    tv_point02.setVisibility(View.INVISIBLE);
                }
                Intent intent1=new Intent(this, MineMessageActivity.class);
                startActivity(intent1);
                break;
           case R.id.rlyt_tzxx://帖子消息
               if(tv_point03.getVisibility()==View.VISIBLE){
                   tv_point03.setVisibility(View.INVISIBLE);
               }
               Intent intent2=new Intent(this, PostsMessageActivity.class);
                startActivity(intent2);
                break;
            case R.id.tb_btn_right://发起私信
                //跳转到关注列表
                Intent intent3=new Intent(this, AttentionListActivity.class);
                startActivity(intent3);
                break;

        }
    }


    /**
     * 获取新消息个数
     */
    private void getNewMessageNum(){
        showLoadDialog();
        // Sent with null params; the only per-user input is the token appended to the path.
        NetUtil.getInstance().sendPost(this, "usercenter/getNewMessageNum/" + UserCache.getInstance(this).getToken(),null,
                new MyJsonHttpResponseHandler(this){
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        listview.onRefreshComplete();
                        dismissLoadDialog();
                        // Expects "data" to be an array of entries, each with a message type and a
                        // count.
                        if(response != null && response.optString("code").equals("0")){
                            JSONArray jsonArray = response.optJSONArray("data");
                            if(jsonArray != null){
                                List<MessageModel> temps = JSON.parseArray(jsonArray.toString(),MessageModel.class);
                                if(temps!=null){
                                    for(int i=0;i<temps.size();i++){
                                        MessageModel messageModel=temps.get(i);
                                        if(messageModel!=null){
                                            //系统通知
                                            if(messageModel.getType()==1){
                                                // A count of 0 leaves the badge as the layout set
                                                // it; a count of 5 shows it with the text "5".
                                                if(messageModel.getNums()>0){
                                                    tv_point01.setVisibility(View.VISIBLE);
                                                    tv_point01.setText(""+messageModel.getNums());
                                                }
                                            }else if(messageModel.getType()==2){//互动消息
                                                if(messageModel.getNums()>0){
                                                    tv_point02.setVisibility(View.VISIBLE);
                                                    tv_point02.setText(""+messageModel.getNums());
                                                }
                                            }else if(messageModel.getType()==3){//帖子消息
                                                if(messageModel.getNums()>0){
                                                    tv_point03.setVisibility(View.VISIBLE);
                                                    tv_point03.setText(""+messageModel.getNums());
                                                }
                                            }
                                        }
                                    }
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
     * 获取私信列表
     */
    private void getPrivateMessage(){
        showLoadDialog();
        JSONObject params=new JSONObject();
        try {
            params.put("page_size", page_size);
            params.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        NetUtil.getInstance().sendPost(this, "usercenter/getPrivateMessage/" + UserCache.getInstance(this).getToken(), params,
                new MyJsonHttpResponseHandler(this){
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        listview.onRefreshComplete();
                        dismissLoadDialog();
                        if(response != null && response.optString("code").equals("0")) {

                            // Chooses which loading layout gets the "最近更新" timestamp, the header
                            // when isUp is false and the footer otherwise.
                            if(!isUp){
                                listview.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                            }else{
                                listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                            }

                            JSONArray jsonArray=response.optJSONArray("data");
                            if(jsonArray!=null){
                                List<PrivateMessageModel> temps=JSON.parseArray(jsonArray.toString(),PrivateMessageModel.class);
                                // Same rule as the friend list: only a first-page request clears
                                // the old conversations before adding.
                                if(page == 1){
                                    privateMessageList.clear();
                                }
                                privateMessageList.addAll(temps);
                                // After current_page 1 the next page is 2; a missing key gives 0,
                                // making page 1 and max_page 0.
                                page = response.optInt("current_page") + 1;
                                max_page = response.optInt("max_page");
                                praiseListAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        // On failure the conversation list, page and max_page are left unchanged.
                        super.onFaile(error);
                        dismissLoadDialog();
                        listview.onRefreshComplete();
                    }
                });
    }

}
