/*
 * Shows the labels of a home: a horizontal strip of "家庭" plus each member's nickname, a grid of
 * tags fetched from the server, and a bottom popup listing the same tags. initViews starts both
 * requests and gives the grid and the popup list adapters over the still-empty tagList, so the
 * views exist before any response. getTagList's success callback replaces tagList and jsonArray
 * and builds fresh adapters for the grid and the popup list. The click handler reads tagList to
 * decide whether the popup may open. Without a token the tag request is skipped and the login
 * screen is opened instead.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;
import com.welmelio.sevenseconds.weijia.adapter.Adapter_label;
import com.welmelio.sevenseconds.weijia.adapter.ChangeSiteAdapter;
import com.welmelio.sevenseconds.weijia.adapter.TagListAdapter;
import com.welmelio.sevenseconds.weijia.model.Model_TagList;
import com.welmelio.sevenseconds.weijia.model.Model_member;
import com.welmelio.sevenseconds.widgets.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingSignActivity extends BaseActivity {


    @ViewInject(R.id.hlv)
    private HorizontalListView lv;
    @ViewInject(R.id.gridView1)
    private GridView gridView1;
    @ViewInject(R.id.imageView1)
    private ImageView imageView1;
    private Adapter_label adapter_label;
    /**
     * Handles two views, but only rlyt_change_site does anything; a click on imageView1 falls to
     * the default branch.
     */
    @OnClick({ R.id.rlyt_change_site,R.id.imageView1})
    void myOnClick(View v){
        switch (v.getId()) {
            // The popup opens only when tagList holds at least one tag.
            case R.id.rlyt_change_site: if (tagList != null && !tagList.isEmpty()) {
                // popupWindowSite wraps listViewSite, so it shows whatever adapter getTagList last
                // set on that list.
                popupWindowSite.showAtLocation(v,Gravity.BOTTOM, 0, 0);
            } else {
                showToast("暂时没标签，请先添加！");
            }
                break;
            default:
                break;
        }
    }
    private TagListAdapter tagListAdapter ;
    List<Model_TagList> tagList = new ArrayList<>();
    private JSONArray jsonArray = new JSONArray();
    private SelectPicPopupWindow popupWindowSite;
    private ChangeSiteAdapter changeSiteAdapter;
    private ListView listViewSite;
    /**
     * Home id handed to TagListAdapter; it is set only by getTagList, so it stays 0 when no token
     * is cached.
     */
    private int id;
    @Override
    public int getLayout() {
        return R.layout.activity_setting_sign;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        tb_tv.setText("标签设置");
        memberList();
        if (UserCache.getInstance(this).getToken() != null) {
            // getTagList stores the home id in the id field synchronously, before the request
            // returns, so the TagListAdapter created below already receives it.
            getTagList(1,UserCache.getInstance(this).getHome_id());
        } else {
            startActivity(new Intent(this,Activity_login.class));
        }
        // These adapters over the empty tagList and jsonArray serve until the tag response arrives
        // and they are replaced.
        tagListAdapter = new TagListAdapter(this, tagList, id);
        gridView1.setAdapter(tagListAdapter);

        // Only the ListView is taken from the inflated layout. The popup is built around that
        // list, so later setAdapter calls on listViewSite change the popup's contents.
        listViewSite = (ListView) LayoutInflater.from(this).inflate(R.layout.send_message_visible_range, null).findViewById(R.id.listView1);
        changeSiteAdapter = new ChangeSiteAdapter(this, tagList, jsonArray);
        listViewSite.setAdapter(changeSiteAdapter);
        popupWindowSite = new SelectPicPopupWindow(this, listViewSite);
    }

    @Override
    public void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);

    }

    private void memberList(){
        showLoadDialog();
        // Same request as the member tab screen, but the result fills a horizontal label strip
        // instead of pager tabs.
        NetUtil.getInstance().sendPost(this, "weihome/memberList/" + UserCache.getInstance(this).getToken()+"/"+UserCache.getInstance(this).getHome_id(), null, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissLoadDialog();
                if (response!=null&&response.optString("code").equals("0")){
                    JSONArray jsonArray = response.optJSONArray("data");
                    List<Model_member>memberList= JSON.parseArray(jsonArray.toString(),Model_member.class);
                    adapter_label =new Adapter_label(SettingSignActivity.this);
                    // Index 0 is the fixed home label; member i sits at index i+1.
                    List<String>models=new ArrayList<>();
                    models.add("家庭");
                    for(int i = 0;i<memberList.size();i++){
                        models.add(memberList.get(i).getNickName());
                    }
                    adapter_label.setData(models);
                    lv.setAdapter(adapter_label);
                }
            }
            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissLoadDialog();
            }
        });

    }
    /**
     * 获取标签列表
     */
    private void getTagList(int type, int id) {
        this.id = id;
        showLoadDialog();
        // type and id are sent as path segments after the token; initViews passes type 1 and the
        // cached home id.
        NetUtil.getInstance().sendPost(this, "weihome/getTagList/" + UserCache.getInstance(this).getToken() + "/" + type + "/" + id, null, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                dismissLoadDialog();
                if (response != null && response.optString("code").equals("0")) {
                    jsonArray = response.optJSONArray("data");
                    // Reassigning tagList and jsonArray leaves the old adapters pointing at the
                    // old empty objects. That is why both adapters are recreated below rather than
                    // notified.
                    tagList = JSON.parseArray(jsonArray.toString(), Model_TagList.class);
                    // The outer field is named explicitly because the parameter id shadows it;
                    // both hold the same value here.
                    tagListAdapter = new TagListAdapter(SettingSignActivity.this, tagList, SettingSignActivity.this.id);
                    gridView1.setAdapter(tagListAdapter);

                    changeSiteAdapter = new ChangeSiteAdapter(SettingSignActivity.this, tagList, jsonArray);
                    listViewSite.setAdapter(changeSiteAdapter);
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissLoadDialog();
            }
        });
    }
   }
