/*
 * Shows the signed-in user's "我的" page: the cached avatar and nickname from UserCache, plus age,
 * gender, slogan and glamour level fetched from the server by message(). A non-null token counts
 * as signed in; without one, getData opens the login screen. Every row and every button of the
 * share popup sends its clicks to the single onClick switch. mSharePop is built in getData, so the
 * recommend row only works once getData has run. Returning from the profile editor with request
 * code 0 fetches the server fields again.
 */
package com.welmelio.sevenseconds.me.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.common.UmengShareUtils;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.me.fragment.FragmentMessage1;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.InputMethodUtil;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.weijia.activity.UpdatePersonalInformationActivity;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import org.json.JSONObject;

public class MineActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rlyt_top;
	private RelativeLayout rlyt_my_setting;
	private RelativeLayout rlyt_my_collect;
	private RelativeLayout rlyt_fans;
	private RelativeLayout rlyt_recomment;
	private RelativeLayout rlyt_feedback;
	private RelativeLayout rlyt_pc_assistant;

	private RoundedImageView iv_photo;
	private ImageView iv_sex;

	private TextView tv_nickName;
	private TextView tv_age;
	private TextView tv_level;
	private TextView tv_describle;

	private String home_url = "";
	private String home_icon = "";
	private String nick_name = "";
	private String slogan = "";
	/**
	 * Created by initPopView during getData and null before that; onClick shows it from the
	 * recommend row and dismisses it from its own buttons.
	 */
	public SelectPicPopupWindow mSharePop;
	private View shareView;

	@Override
	public int getLayout() {
		return R.layout.activity_mine;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		// tb_tv is inherited from BaseActivity; the views looked up below must exist before
		// setListeners and getData use them.
		tb_tv.setText("我的");
		iv_photo = (RoundedImageView) findViewById(R.id.iv_photo);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_nickName = (TextView) findViewById(R.id.tv_nickName);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_describle = (TextView) findViewById(R.id.tv_describle);
		rlyt_top = (RelativeLayout) findViewById(R.id.rlyt_top);
		rlyt_my_setting = (RelativeLayout) findViewById(R.id.rlyt_my_setting);
		rlyt_my_collect = (RelativeLayout) findViewById(R.id.rlyt_my_collect);
		rlyt_fans = (RelativeLayout) findViewById(R.id.rlyt_fans);
		rlyt_recomment = (RelativeLayout) findViewById(R.id.rlyt_recomment);
		rlyt_feedback = (RelativeLayout) findViewById(R.id.rlyt_feedback);
		rlyt_pc_assistant = (RelativeLayout) findViewById(R.id.rlyt_pc_assistant);
		// Adds a FragmentMessage1 into the R.id.fl container of this layout.
		getSupportFragmentManager().beginTransaction().add(R.id.fl, new FragmentMessage1()).commit();
	}

	@Override
	public void setListeners(Bundle savedInstanceState) {
		super.setListeners(savedInstanceState);
		rlyt_top.setOnClickListener(this);
		rlyt_my_setting.setOnClickListener(this);
		rlyt_my_collect.setOnClickListener(this);
		rlyt_fans.setOnClickListener(this);
		rlyt_recomment.setOnClickListener(this);
		rlyt_feedback.setOnClickListener(this);
		rlyt_pc_assistant.setOnClickListener(this);
	}

	@Override
	public void getData(Bundle savedInstanceState) {
		// A non-null token is the signed-in test here and in onClick; otherwise the login screen
		// opens, but the popup setup and the fetch below still run.
		if (UserCache.getInstance(this).getToken() != null) {

			home_icon = UserCache.getInstance(this).getAvatar_url();
			UiUtil.setImage(iv_photo, home_icon);
			nick_name = UserCache.getInstance(this).getNickname();
			tv_nickName.setText(nick_name);
		} else {
			startActivity(new Intent(MineActivity.this, Activity_login.class));
		}
		initPopView();
		message();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_top:
			if (UserCache.getInstance(this).getToken() != null) {
				// The user id is widened to long and boxed, and sent as the "userId" extra to the
				// profile editor.
				Long userId = (long) UserCache.getInstance(MineActivity.this)
						.getUserId();
				// Request code 0 is the case that onActivityResult handles to refresh the header.
				startActivityForResult(new Intent(this,
						UpdatePersonalInformationActivity.class).putExtra(
						"userId", userId), 0);
			} else {
				startActivity(new Intent(MineActivity.this, Activity_login.class));
			}

			break;
		case R.id.rlyt_fans: // 我的关注-粉丝
			Intent fansIntent = new Intent(this, MicroHomeFansActivity.class);
			Long userId = (long) UserCache.getInstance(MineActivity.this)
					.getUserId();
			fansIntent.putExtra("userId", userId);
			startActivity(fansIntent);
			break;
		case R.id.rlyt_my_collect: // 我的收藏
			startActivity(new Intent(this, MyCollectionActivity.class));
			break;
		case R.id.rlyt_feedback: // 意见反馈
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.rlyt_recomment: // 立即推荐
			InputMethodUtil.closeInputMethod(MineActivity.this);
			// The popup is placed at the bottom of the window with no offset; the input method is
			// closed first.
			mSharePop.showAtLocation(rlyt_recomment, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rlyt_my_setting: // 我的设置
			Intent myCoinsIntent = new Intent(this, MySettingActivity.class);
			startActivity(myCoinsIntent);
			break;
		// The cases from here down are views inside shareView, wired to this listener in
		// initPopView.
		case R.id.tv_cancel:
			mSharePop.dismiss();
			break;
		case R.id.rlyt_share_sina:
		case R.id.rlyt_share_wechat:
		case R.id.rlyt_share_pengyouquan:
		case R.id.rlyt_share_QQ:
		case R.id.rlyt_share_Q_ZONE:
			// The popup closes before the clicked view id is passed on to
			// UmengShareUtils.recommend.
			mSharePop.dismiss();
			UmengShareUtils.recommend(this, v.getId());
			break;

		}
	}

	/**
	 * Posts with no parameters to "usercenter/message/" plus the cached token. The reply changes
	 * the views only when its "code" is "0", and the fields are read from the top level of the
	 * response.
	 */
	private void message() {
		NetUtil.getInstance().sendPost(
				MineActivity.this,
				"usercenter/message/"
						+ UserCache.getInstance(MineActivity.this).getToken(),
				null, new MyJsonHttpResponseHandler(MineActivity.this) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null) {
							String code = response.optString("code");
							if ("0".equals(code)) {
								response.optJSONObject("data");
								tv_age.setText(response.optString("age"));

								String gender = response.optString("gender");
								// Only "F" picks the woman icon; any other value, including a
								// missing gender, picks the man icon.
								if ("F".equals(gender)) {
									iv_sex.setBackgroundResource(R.drawable.ic_sex_woman);
								} else {
									iv_sex.setBackgroundResource(R.drawable.ic_sex_man);
								}

								slogan = response.optString("slogan");
								tv_describle.setText(slogan);

								// optInt gives 0 when glamour_level is missing, so the label reads
								// "Lv0" and uses the first band.
								int level = response.optInt("glamour_level");
								tv_level.setText("Lv" + level);

								// Bands: 0–10 → ic_level01, 11–20 → ic_level02, 21–30 →
								// ic_level03, 31–47 → ic_level04. For example, level 15 shows
								// "Lv15" on ic_level02. Negative values and values of 48 or more
								// keep the current background.
								if (level >= 0 && level < 11) {
									tv_level.setBackgroundResource(R.drawable.ic_level01);
								} else if (level >= 11 && level < 21) {
									tv_level.setBackgroundResource(R.drawable.ic_level02);
								} else if (level >= 21 && level < 31) {
									tv_level.setBackgroundResource(R.drawable.ic_level03);
								} else if (level >= 31 && level < 48) {
									tv_level.setBackgroundResource(R.drawable.ic_level04);
								}
							}
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						ToastUtil.show(MineActivity.this, "获取失败！");
					}

				});

	}

	/**
	 * Hides the PC assistant row. It then builds the share popup over a translucent dark backdrop
	 * and hides the layout's non-share actions (delete, collect, copy, add and the in-app share
	 * target). The five share targets and cancel are wired to onClick.
	 */
	private void initPopView() {
		// 隐藏PC助手入口
		rlyt_pc_assistant.setVisibility(View.GONE);

		shareView = LayoutInflater.from(this).inflate(R.layout.activity_share,
				null);
		mSharePop = new SelectPicPopupWindow(this, shareView);
		ColorDrawable dw = new ColorDrawable(0x55000000);
		mSharePop.setBackgroundDrawable(dw);

		shareView.findViewById(R.id.tv_detele).setVisibility(View.GONE);

		shareView.findViewById(R.id.tv_collect).setVisibility(View.GONE);
		shareView.findViewById(R.id.tv_copy).setVisibility(View.GONE);
		shareView.findViewById(R.id.tv_add).setVisibility(View.GONE);
		shareView.findViewById(R.id.rlyt_share_microhome).setVisibility(
				View.GONE);

		shareView.findViewById(R.id.rlyt_share_sina).setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_wechat).setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_pengyouquan).setOnClickListener(
				this);
		shareView.findViewById(R.id.rlyt_share_QQ).setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_Q_ZONE).setOnClickListener(this);
		shareView.findViewById(R.id.tv_cancel).setOnClickListener(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 0 comes from the profile editor opened by the top row. It fetches the
		// server fields again, reapplies home_icon and reads the nickname from UserCache again.
		case 0:
			message();
			UiUtil.setImage(iv_photo, home_icon);
			tv_nickName.setText(UserCache.getInstance(MineActivity.this)
					.getNickname());
			break;
		default:
			break;
		}
	}
}
