/*
 * Lets the user add a tag by posting its name with addTag. A grid shows hot tags fetched from the
 * server, and the user either taps one of them or types a name and presses the title-bar button.
 * getHotList and the grid adapter share one list: the request fills that list in place and then
 * notifies the adapter, and the click handler reads the same list by position. Both requests need
 * a cached token, and without one the login screen opens instead. A successful add (code "0")
 * closes the screen.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.weijia.adapter.TagGetHotListAdapter;
import com.welmelio.sevenseconds.weijia.model.Model_getHotList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSignActivity extends BaseActivity{
	private long userId;
	@ViewInject(R.id.gridView1)
	private GridView gridView1;
	@ViewInject(R.id.editText1)
	private EditText editText1;
	
	
	/**
	 * Owned by this activity and handed to the adapter in initViews. It starts empty, so the grid
	 * is blank until getHotList's reply is appended here.
	 */
	List<Model_getHotList> getHotList= new ArrayList<Model_getHotList>();
	private TagGetHotListAdapter getHotListadapter;

	@Override
	public int getLayout() {
		return R.layout.activity_add_sign;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		tb_tv.setText("添加标签");
		tb_btn_right.setVisibility(View.VISIBLE);
		tb_btn_right.setText("完成");
		userId= getIntent().getLongExtra("userId", 0l);
		// The adapter must be attached before getHotList runs, because the reply only appends to
		// the list and calls notifyDataSetChanged on this adapter.
		getHotListadapter = new TagGetHotListAdapter(this, getHotList);
		gridView1.setAdapter(getHotListadapter);
		getHotList();
	}

	@Override
	public void setListeners(Bundle savedInstanceState) {
		super.setListeners(savedInstanceState);
		
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position is looked up in getHotList, the same list the adapter was
				// built on, and that entry's text is sent as the tag name.
				addTag(getHotList.get(position).getText());
			}
		});
	}

	@OnClick({  R.id.tb_btn_right })
	void myOnClick(View v) {
		switch (v.getId()) {
		
		case R.id.tb_btn_right:
			String tag_name=editText1.getText().toString().trim();
			// The input is trimmed first, so text made only of spaces also counts as empty and
			// shows the warning instead of sending a request.
			if("".equals(tag_name)){
				showToast("关键字不能为空！");
	        }else{
	        	addTag(tag_name);
	        }
			break;
		}
	}
	
private void addTag(String tag_name) {
	showLoadDialog();
	JSONObject params = new JSONObject();
	try {
		params.put("tag_name", tag_name);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	// With no cached token, the dialog is closed, the login screen is opened and nothing is sent.
	// Otherwise the path carries the token and then the cached user id.
	if(UserCache.getInstance(AddSignActivity.this).getToken()!=null){
		NetUtil.getInstance().sendPost(AddSignActivity.this, "weihome/addTag/"+
				UserCache.getInstance(AddSignActivity.this).getToken()+"/"+UserCache.getInstance(AddSignActivity.this).getUserId(),params,new MyJsonHttpResponseHandler(AddSignActivity.this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissLoadDialog();
				// Only code "0" counts as success. Any other code or a failure just dismisses the
				// dialog and leaves the screen open.
				if (null != response) {
					if (response.optString("code").equals("0")) {
						showToast("添加成功！");
						finish();
					} 
				} 
			}

			public void onFaile(String error) {
				super.onFaile(error);
				dismissLoadDialog();
			}

		});
	}else{
		dismissLoadDialog();
		startActivity(new Intent(AddSignActivity.this,Activity_login.class));
	}
	}
	
	private void getHotList() {
		showLoadDialog();
		JSONObject params = new JSONObject();
		try {
			// Asks for page 1 with 8 items per page, and this is the only page requested.
			params.put("page", 1);
			params.put("page_size", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(UserCache.getInstance(AddSignActivity.this).getToken()!=null){
			NetUtil.getInstance().sendPost(AddSignActivity.this, "xiuxiu/getHotList/"+UserCache.getInstance(AddSignActivity.this).getToken(),params,new MyJsonHttpResponseHandler(AddSignActivity.this) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					dismissLoadDialog();
					if (null != response) {
						if (response.optString("code").equals("0")) {
							JSONArray jsonArray = response.optJSONArray("data");
							// fastjson parses the data array into models that are appended rather
							// than replacing the list, so each call adds another batch.
							getHotList.addAll(JSON.parseArray(jsonArray.toString(), Model_getHotList.class));
							getHotListadapter.notifyDataSetChanged();
						} 
					}
				}

				public void onFaile(String error) {
					super.onFaile(error);
					dismissLoadDialog();
				}

			});
		}else{
			dismissLoadDialog();
			startActivity(new Intent(AddSignActivity.this,Activity_login.class));
		}
	}
}
