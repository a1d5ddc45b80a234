/*
 * Lets the user write a short note and then either forward a post or share a home, depending on
 * whether the launching intent carried a "fromactivity" extra. initViews reads the extras once,
 * keeps fromactivity and source_id in fields, and fills the preview image, name and content. When
 * the toolbar's right button is pressed, the same fromactivity check chooses which request to
 * send. Both requests post JSON to a path ending in the login token, show the load dialog until a
 * reply or failure arrives, and close the screen only when the reply code is "0".
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.ImageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwardActivity extends BaseActivity {
	@ViewInject(R.id.editText1)
	private EditText editText1;
	@ViewInject(R.id.iv_photo)
	private ImageView iv_photo;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	private String fromactivity;
	private long source_id;
	@Override
	public int getLayout() {
		return R.layout.activity_forward;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		tb_tv.setText("分享到微家");
		tb_btn_right.setVisibility(View.VISIBLE);
		tb_btn_right.setText("完成");
		Intent intent = getIntent();
		fromactivity = intent.getStringExtra("fromactivity");
		// Without the extra, source_id stays 0, and that 0 is what gets posted.
		source_id = intent.getLongExtra("source_id", 0);
		// With fromactivity set, each preview view is filled only when its extra exists; otherwise
		// all three are set unconditionally, whatever the extras hold.
		if(fromactivity!=null){
			if(intent.getStringExtra("imgPath")!=null){
				ImageManager.getInstance().show(iv_photo, intent.getStringExtra("imgPath"));
			}
			if(intent.getStringExtra("name")!=null){
				tv_name.setText(intent.getStringExtra("name"));
			}
			if(intent.getStringExtra("content")!=null){
				tv_content.setText(intent.getStringExtra("content"));
			}
			
		}else{
			ImageManager.getInstance().show(iv_photo, intent.getStringExtra("imgPath"));
			tv_name.setText(intent.getStringExtra("name"));
			tv_content.setText(intent.getStringExtra("content"));
		}	
	}

	@OnClick({R.id.tb_btn_right })
	private void myOnClick(View v){
		switch (v.getId()) {
		case R.id.tb_btn_right:// 完成转发
			// Leading and trailing whitespace is stripped, and an empty note is still sent.
			String content = editText1.getText().toString().trim();
			if(fromactivity!=null){
				shareHome(content);
			}else{
				forwardDynamic(content);//转发帖子
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 转发帖子
	 * @param content
	 */
	private void forwardDynamic(String content) {
		showLoadDialog();
		// The same source_id is sent under "source_id" here and under "home_id" in shareHome.
		JSONObject json = new JSONObject();
		try {
			json.put("source_id", source_id);
			json.put("content", content);
			// adcode and adname are fixed values, identical in both requests.
			json.put("adcode", "110100");
			json.put("adname", "厦门");
		} catch (JSONException e1) {
			// A put failure is only printed, and the post still goes out with whatever keys were
			// already added.
			e1.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, "weihome/forwardDynamic/"
				+ UserCache.getInstance(this).getToken(), json,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissLoadDialog();
						if (response == null) {
							return;
						}
						String code = response.optString("code");
						// Any code other than "0" leaves the screen open with no message from this
						// handler; the dialog is already dismissed above.
						if ("0".equals(code)) {
							showToast("转发成功！");
							finish();
						}
					}

					@Override
					public void onFaile(String failContent) {
						super.onFaile(failContent);
						dismissLoadDialog();
					}
				});

	}
	/**
	 * 分享微家
	 * @param content
	 */
	private void shareHome(String content) {
		showLoadDialog();
		JSONObject json = new JSONObject();
		try {
			json.put("home_id", source_id);
			json.put("content", content);
			json.put("adcode", "110100");
			json.put("adname", "厦门");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, "weihome/shareHome/"
				+ UserCache.getInstance(this).getToken(), json,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissLoadDialog();
						if (response == null) {
							return;
						}
						String code = response.optString("code");
						// As in forwardDynamic, the screen closes only on code "0" and stays open
						// otherwise.
						if ("0".equals(code)) {
							showToast("分享成功！");
							finish();
						}
					}

					@Override
					public void onFaile(String failContent) {
						super.onFaile(failContent);
						dismissLoadDialog();
					}
				});
	}

}
