/*
 * Lists the user's fan groups in a plain ListView and shows how many there are in a label above
 * it. getData sets up the toolbar, binds MicroHomeFansFansAdapter to fansList and sends one
 * request. Its onSuccess appends the returned groups, then refreshes both the count label and the
 * adapter.
 */
package com.welmelio.sevenseconds.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.adapter.MicroHomeFansFansAdapter;
import com.welmelio.sevenseconds.me.model.MicroHomeFansModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 微家粉丝群
 */
public class MicroHomeFansActivity extends BaseActivity {
    @ViewInject(R.id.listview)
    private ListView listview;//listview
    @ViewInject(R.id.tv_groud)
    private TextView tv_groud;
    /**
     * Only grows: each successful response is appended without clearing, and this screen has no
     * paging.
     */
    List<MicroHomeFansModel> fansList = new ArrayList<MicroHomeFansModel>();
    MicroHomeFansFansAdapter myFansAdapter=null;
    @Override
    public int getLayout() {
        return R.layout.activity_microhome_fans;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void getData(Bundle savedInstanceState) {
        tb_btn_right.setVisibility(View.VISIBLE);
        tb_tv.setText("微家粉丝群");
        myFansAdapter = new MicroHomeFansFansAdapter(this, fansList);
        listview.setAdapter(myFansAdapter);
        // Sent once from getData, so the groups are loaded a single time each time getData runs.
        getFansGroupList();
    }

    @Override
    public void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
    }


    /**
     * 获取微家粉丝群列表
     */
    private void getFansGroupList(){
        showLoadDialog();
        NetUtil.getInstance().sendPost(this, "usercenter/getFansGroupList/" + UserCache.getInstance(this).getToken(), null,
                new MyJsonHttpResponseHandler(this){
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dismissLoadDialog();
                        if(response != null && response.optString("code").equals("0")){
                            JSONArray jsonArray = response.optJSONArray("data");
                            if(jsonArray != null){
                                List<MicroHomeFansModel> temps = JSON.parseArray(jsonArray.toString(), MicroHomeFansModel.class);
                                // Items are added before the label is set, so 4 returned groups
                                // give "群组(4)".
                                fansList.addAll(temps);

                                  if(fansList!=null){
                                      tv_groud.setText("群组("+fansList.size()+")");
                                  }
                                myFansAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        // On failure only the dialog is closed; the label keeps its layout text
                        // and the list stays as it was.
                        dismissLoadDialog();
                    }
                });
    }


}
