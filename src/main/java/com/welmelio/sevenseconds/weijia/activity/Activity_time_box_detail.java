/*
 * Shows one time capsule in detail. The type and id from the launching intent go into the URL
 * path, and the response fills the count, sender, receiver, times, title, body and a grid of image
 * URLs. The sender's name and id are saved from the response so the reply button can open the send
 * screen addressed to that sender. Until a response arrives, sender_name stays empty and sender_id
 * stays 0, and a reply started then carries those values.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.weijia.adapter.Adapter_gridview_picture;
import com.welmelio.sevenseconds.widgets.BounceScrollView;
import com.welmelio.sevenseconds.widgets.MyGridView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 时光宝盒详情
 *
 */
public class Activity_time_box_detail extends BaseActivity {
	@ViewInject(R.id.bsv)
	private BounceScrollView    bsv;
	@ViewInject(R.id.mgv)
	private MyGridView          mgv;
	@ViewInject(R.id.tv_count)
	private TextView            tv_count;
	@ViewInject(R.id.tv_sender)
	private TextView            tv_sender;
	@ViewInject(R.id.tv_sender_time)
	private TextView            tv_sender_time;
	@ViewInject(R.id.tv_recipient)
	private TextView            tv_recipient;
	@ViewInject(R.id.tv_recipient_time)
	private TextView            tv_recipient_time;
	@ViewInject(R.id.tv_wisher)
	private TextView            tv_wisher;
	@ViewInject(R.id.tv_body)
	private TextView            tv_body;
	@ViewInject(R.id.tv_charm)
	private TextView            tv_charm;
	@ViewInject(R.id.btn_reply_box)
	private Button              btn_reply_box;

	private Adapter_gridview_picture adapter;
	private String               sender_name="";
	private long                 sender_id;
	@Override
	public int getLayout() {
		return R.layout.activity_time_box_detail;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		tb_tv.setText("我的时光宝盒");
		
		adapter=new Adapter_gridview_picture(this);
		mgv.setAdapter(adapter);
		// 把滚动外容器滚动至顶部
		bsv.smoothScrollTo(0, 0);
		// grideview不获取焦点
		mgv.setFocusable(false);

		// Both extras default to 0 when missing; Activity_time_box_list passes the capsule id and
		// its current tab type, 1 or 2.
		getCapsuleDetail(getIntent().getIntExtra("type", 0), getIntent().getIntExtra("id", 0));
	}
	@OnClick({R.id.btn_reply_box})
	private void myOnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_reply_box:
			startActivity(new Intent(Activity_time_box_detail.this, SendTimeBoxActivity.class).putExtra("sender_name", sender_name).putExtra("sender_id", sender_id));
			break;
		}

	}


	/**
	 * 获取时光宝盒详情
	 */
	private void getCapsuleDetail(int type, int id) {
		showLoadDialog();
		NetUtil.getInstance().sendPost(this, "capsule/getCapsuleDetail/" + UserCache.getInstance(this).getToken() + "/" + type + "/" + id, null, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissLoadDialog();
				if (response != null && response.optString("code").equals("0")) {
					JSONObject jsonObject = response.optJSONObject("data");
					if (null!=jsonObject) {
						// For capsule_num 12 and total 30 the text is "12/30"; a missing key reads
						// as 0.
						String count = "" + jsonObject.optInt("capsule_num") + "/" + jsonObject.optInt("total");
						// indexOf returns the first match, which is the leading number because the
						// string starts with it; for "12/30" the span covers 0 to 2, so only "12"
						// gets the font_color_huangse colour.
						int bstart = count.indexOf("" + jsonObject.optInt("capsule_num"));
						int bend = bstart + ("" + jsonObject.optInt("capsule_num")).length();
						SpannableStringBuilder ssb = new SpannableStringBuilder(count);
						// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span
						// from taking the colour.
						ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_huangse)), bstart, bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv_count.setText(ssb);
						// Kept in fields so the reply button can prefill the recipient of the
						// reply box.
						sender_name=jsonObject.optString("sender_name");
						sender_id=jsonObject.optLong("sender_id");
						tv_sender.setText("发送人："+sender_name);
						tv_sender_time.setText(jsonObject.optString("send_time"));
						tv_recipient.setText("接收人："+jsonObject.optString("receiver_name"));
						tv_recipient_time.setText(jsonObject.optString("open_time"));
						tv_wisher.setText(jsonObject.optString("title") );
						tv_body.setText(jsonObject.optString("content"));


						// The grid is filled only when imgs is an array; otherwise the adapter is
						// left untouched.
						JSONArray optJSONArray = jsonObject.optJSONArray("imgs");
						if (optJSONArray!=null) {
							List<String> imgs;
							// fastjson turns each array element into a String, giving one grid
							// entry per image URL.
							imgs = JSON.parseArray(optJSONArray.toString(), String.class);
							adapter.setData(imgs);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				// On failure only the dialog is closed, and every view keeps its layout defaults.
				dismissLoadDialog();
			}
		});
	}
}
