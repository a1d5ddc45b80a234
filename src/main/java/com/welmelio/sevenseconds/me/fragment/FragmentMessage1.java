/*
 * Builds the "me" tab: it inflates the profile layout, fills the avatar and nickname from
 * UserCache, and sends taps from both the page rows and the share popup to one onClick switch.
 * Age, gender, level, counts and the unread badge come from a POST to usercenter/message/<token>
 * made by message(). message() returns early when there is no token. In that case the login screen
 * is started with request code 0, and onActivityResult calls message() again for that code. The
 * profile editor is started with the same code, so returning from it also reloads the data.
 * initPopView builds the share popup, which the recommend row opens.
 */
package com.welmelio.sevenseconds.me.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;
import com.welmelio.sevenseconds.common.UmengShareUtils;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.me.activity.FeedbackActivity;
import com.welmelio.sevenseconds.me.activity.MessageActivity;
import com.welmelio.sevenseconds.me.activity.MicroHomeFansActivity;
import com.welmelio.sevenseconds.me.activity.MyAttentionActivity;
import com.welmelio.sevenseconds.me.activity.MyCoinsActivity;
import com.welmelio.sevenseconds.me.activity.MyCollectionActivity;
import com.welmelio.sevenseconds.me.activity.MyFansActivity;
import com.welmelio.sevenseconds.me.activity.MySettingActivity;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.utils.InputMethodUtil;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.weijia.activity.UpdatePersonalInformationActivity;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import org.json.JSONObject;

// 我fragmnet1
public class FragmentMessage1 extends Fragment implements View.OnClickListener {

	private RelativeLayout rlyt_my_fans, rlyt_attention, rlyt_message,
			rlyt_top, rlyt_my_coins, rlyt_my_collect, rlyt_fans,
			rlyt_recomment, rlyt_feedback, rlyt_pc_assistant;

	/**
	 * tv_point01 is the unread-message badge; message() shows it and tapping the message row hides
	 * it.
	 */
	private TextView tv_setting, tv_level, tv_nickName, tv_age, tv_point01,
			tv_describle, tv_attention_count, tv_fans_count, tv_message_count;
	/**
	 * home_icon, nick_name and slogan keep the last values shown from the cache or the server;
	 * each starts as an empty string.
	 */
	private String home_url = "", home_icon = "", nick_name = "", slogan = "";

	private ImageView iv_sex;

	private RoundedImageView iv_photo;

	/**
	 * Created in initPopView and shared by the recommend, cancel and share-target cases of
	 * onClick.
	 */
	public SelectPicPopupWindow mSharePop;

	private View shareView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent, so the container's layout params are not applied to the root
		// view.
		View view = inflater.inflate(R.layout.fragment_me, null);

		tv_setting = (TextView) view.findViewById(R.id.tv_setting);
		iv_photo = (RoundedImageView) view.findViewById(R.id.iv_photo);
		tv_level = (TextView) view.findViewById(R.id.tv_level);
		tv_nickName = (TextView) view.findViewById(R.id.tv_nickName);
		iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		tv_age = (TextView) view.findViewById(R.id.tv_age);
		tv_point01 = (TextView) view
				.findViewById(R.id.tv_point01);
		tv_describle = (TextView) view.findViewById(R.id.tv_describle);
		tv_attention_count = (TextView) view
				.findViewById(R.id.tv_attention_count);
		tv_fans_count = (TextView) view.findViewById(R.id.tv_fans_count);
		tv_message_count = (TextView) view.findViewById(R.id.tv_message_count);

		rlyt_my_fans = (RelativeLayout) view.findViewById(R.id.rlyt_my_fans);
		rlyt_attention = (RelativeLayout) view
				.findViewById(R.id.rlyt_attention);
		rlyt_message = (RelativeLayout) view.findViewById(R.id.rlyt_message);
		rlyt_top = (RelativeLayout) view.findViewById(R.id.rlyt_top);
		// This field is bound to R.id.rlyt_my_setting, so its taps reach the rlyt_my_setting case
		// of onClick, which opens MyCoinsActivity.
		rlyt_my_coins = (RelativeLayout) view.findViewById(R.id.rlyt_my_setting);
		rlyt_my_collect = (RelativeLayout) view
				.findViewById(R.id.rlyt_my_collect);
		rlyt_fans = (RelativeLayout) view.findViewById(R.id.rlyt_fans);
		rlyt_recomment = (RelativeLayout) view
				.findViewById(R.id.rlyt_recomment);
		rlyt_feedback = (RelativeLayout) view
				.findViewById(R.id.rlyt_feedback);
		rlyt_pc_assistant = (RelativeLayout) view
				.findViewById(R.id.rlyt_pc_assistant);

		rlyt_my_fans.setOnClickListener(this);
		rlyt_attention.setOnClickListener(this);
		rlyt_message.setOnClickListener(this);
		tv_setting.setOnClickListener(this);
		rlyt_top.setOnClickListener(this);
		rlyt_my_coins.setOnClickListener(this);
		rlyt_my_collect.setOnClickListener(this);
		rlyt_fans.setOnClickListener(this);
		rlyt_recomment.setOnClickListener(this);
		rlyt_feedback.setOnClickListener(this);
		rlyt_pc_assistant.setOnClickListener(this);
		// initPopView also registers the popup's buttons with this listener, so one switch handles
		// both the page and the popup.
		iv_photo.setOnClickListener(this);

		// Without a cached token the login screen is opened for a result, and the profile is
		// fetched once it returns with a token.
		if (UserCache.getInstance(getActivity()).getToken() != null) {
			home_icon = UserCache.getInstance(getActivity()).getAvatar_url();
			ImageManager.getInstance().show(iv_photo, home_icon);

			nick_name = UserCache.getInstance(getActivity()).getNickname();
			tv_nickName.setText(nick_name);
		} else {
			Intent intent = new Intent(getActivity(), Activity_login.class);
			// Request code 0 is the one onActivityResult matches to call message() after login
			// returns.
			startActivityForResult(intent, 0);
		}

		// Must run before any tap on the recommend row, because onClick calls mSharePop without a
		// null check.
		initPopView(view);

		// On the login path no token is cached yet, so this returns at once and the fetch waits
		// for onActivityResult.
		message();

		return view;
	}

	private void initPopView(View view) {
		// The PC-assistant row is hidden here even though onCreateView registered a click listener
		// for it.
		rlyt_pc_assistant.setVisibility(View.GONE);
		shareView = LayoutInflater.from(
				this.getActivity()).inflate(
				R.layout.activity_share, null);
		mSharePop = new SelectPicPopupWindow(
				this.getActivity(), shareView);
		// ARGB colour with alpha 0x55 over black, giving a translucent dark backdrop behind the
		// popup.
		ColorDrawable dw = new ColorDrawable(0x55000000);
		mSharePop.setBackgroundDrawable(dw);
		// Hides the update, collect, copy, add and micro-home entries, which leaves the five share
		// targets and cancel.
		shareView.findViewById(R.id.tv_update).setVisibility(View.GONE);;
		shareView.findViewById(R.id.tv_collect).setVisibility(View.GONE);;
		shareView.findViewById(R.id.tv_copy).setVisibility(View.GONE);
		shareView.findViewById(R.id.tv_add).setVisibility(View.GONE);
		shareView.findViewById(R.id.rlyt_share_microhome).setVisibility(View.GONE);
		shareView.findViewById(R.id.rlyt_share_sina)
				.setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_wechat)
				.setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_pengyouquan)
				.setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_QQ)
				.setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_Q_ZONE)
				.setOnClickListener(this);
		shareView.findViewById(R.id.tv_cancel)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Dispatch is by view id only, so page rows and popup buttons share this switch.
		switch (v.getId()) {
		case R.id.iv_photo:

			// Without a token, login is started with plain startActivity, so returning from it
			// does not trigger onActivityResult or a refetch.
			if (UserCache.getInstance(getActivity()).getToken() != null) {
				Long userId = (long) UserCache.getInstance(getActivity())
						.getUserId();
				Intent intent = new Intent(getActivity(), PersonalActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), Activity_login.class);
				startActivity(intent);
			}

			break;

		case R.id.rlyt_top:
			if (UserCache.getInstance(getActivity()).getToken() != null) {
				Long userId = (long) UserCache.getInstance(getActivity())
						.getUserId();
				// Request code 0 makes onActivityResult call message() after the editor closes, so
				// edited fields are shown again.
				startActivityForResult(
						new Intent(getActivity(),
								UpdatePersonalInformationActivity.class)
								.putExtra("userId", userId), 0);
			} else {
				Intent intent = new Intent(getActivity(), Activity_login.class);
				startActivity(intent);
			}

			break;
		case R.id.rlyt_fans:
			Intent fansIntent = new Intent(getActivity(),
					MicroHomeFansActivity.class);
			// This case does not check for a token and reads the user id straight from the cache;
			// the id is boxed as a Long extra under "userId".
			Long userId = (long) UserCache.getInstance(getActivity())
					.getUserId();
			fansIntent.putExtra("userId", userId);
			this.startActivity(fansIntent);
			break;
		case R.id.rlyt_attention: // 关注
			startActivity(new Intent(getActivity(), MyAttentionActivity.class));
			break;
		case R.id.rlyt_my_collect: // 我的收藏
			startActivity(new Intent(getActivity(), MyCollectionActivity.class));
			break;
		case R.id.rlyt_feedback: // 意见反馈
			startActivity(new Intent(getActivity(), FeedbackActivity.class));
			break;
		case R.id.rlyt_recomment:
			InputMethodUtil.closeInputMethod(getActivity());
			// The keyboard is closed first, then the popup is shown at the bottom of the window
			// that holds the recommend row.
			mSharePop.showAtLocation(rlyt_recomment, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rlyt_my_setting: // 我的财富值
			Intent myCoinsIntent = new Intent(this.getActivity(),
					MyCoinsActivity.class);
			this.startActivity(myCoinsIntent);
			break;
		case R.id.tv_cancel: // cancel share
			mSharePop.dismiss();
			break;
		case R.id.rlyt_share_sina:
		case R.id.rlyt_share_wechat:
		case R.id.rlyt_share_pengyouquan:
		case R.id.rlyt_share_QQ:
		case R.id.rlyt_share_Q_ZONE:
			// The popup is closed before sharing, and the clicked view's id tells
			// UmengShareUtils.recommend which target was picked.
			mSharePop.dismiss();
			UmengShareUtils.recommend(getActivity(), v.getId());
			break;
		case R.id.tv_setting:
			Intent MySettingIntent = new Intent(this.getActivity(),
					MySettingActivity.class);
			this.startActivity(MySettingIntent);
			break;
		case R.id.rlyt_my_fans:
			startActivity(new Intent(getActivity(), MyFansActivity.class));
			break;
		case R.id.rlyt_message:
			// The badge is hidden only on screen; the next message() call shows it again if the
			// server still reports msg_num above zero.
			tv_point01.setVisibility(View.INVISIBLE);
			startActivity(new Intent(getActivity(), MessageActivity.class));
			break;

		default:
			break;
		}

	}

	// message
	private void message() {
		// Without a token there is nothing to request; the caller has already sent the user to
		// login.
		if (UserCache.getInstance(getActivity()).getToken() == null) {
			return;
		}
		// The token is the last path segment and the body is null.
		NetUtil.getInstance().sendPost(
				getActivity(),
				"usercenter/message/"
						+ UserCache.getInstance(getActivity()).getToken(),
				null, new MyJsonHttpResponseHandler(getActivity()) {
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null) {
							// Only code "0" updates the views; any other code, or a null response,
							// leaves them as they were.
							String code = response.optString("code");
							if ("0".equals(code)) {
								JSONObject jsonObject = response
										.optJSONObject("data");

								// 年龄
								tv_age.setText(response.optString("age"));

								// 性别
								String gender = response.optString("gender");
								// Like the other fields here, gender is read from the top level of
								// the response, not from "data"; any value other than "F",
								// including a missing one, shows the male icon.
								if ("F".equals(gender)) {

									iv_sex.setBackgroundResource(R.drawable.ic_sex_woman);
								} else {
									iv_sex.setBackgroundResource(R.drawable.ic_sex_man);
								}

								// 小红点
								int msg_num = response.optInt("msg_num");
								// optInt returns 0 for a missing key, so a missing or non-positive
								// count hides the badge; msg_num 3 shows "3".
								if (msg_num > 0) {
									tv_point01.setText("" + msg_num);
									tv_point01.setVisibility(View.VISIBLE);
								} else {
									tv_point01
											.setVisibility(View.INVISIBLE);
								}

								// 说说
								slogan = response.optString("slogan");
								tv_describle.setText(slogan);

								// 魅力等级
								int level = response.optInt("glamour_level");
								// For example, level 25 is shown as "Lv25".
								tv_level.setText("Lv" + level);
								// Buckets: 0–10 use ic_level01, 11–20 ic_level02, 21–30
								// ic_level03, 31–47 ic_level04; level 25 gets ic_level03, and a
								// negative level or one of 48 and above keeps the current
								// background.
								if (level >= 0 && level < 11) {
									tv_level.setBackgroundResource(R.drawable.ic_level01);
								} else if (level >= 11 && level < 21) {
									tv_level.setBackgroundResource(R.drawable.ic_level02);
								} else if (level >= 21 && level < 31) {
									tv_level.setBackgroundResource(R.drawable.ic_level03);
								} else if (level >= 31 && level < 48) {
									tv_level.setBackgroundResource(R.drawable.ic_level04);
								}

								// 关注人数
								int attention_num = response
										.optInt("attention_num");
								tv_attention_count.setText(attention_num + "");

								// 粉丝人数
								int fans_num = response.optInt("fans_num");
								tv_fans_count.setText(fans_num + "");

								// 消息人数
								int msg_num1 = response.optInt("msg_num");
								// msg_num is read again for the message row count, so this row
								// shows "0" when the badge is hidden.
								tv_message_count.setText(msg_num1 + "");

							}
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						ToastUtil.show(getActivity(), "获取失败！");
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 0 is shared by the login and profile-editor requests; the refetch runs whatever the
		// resultCode, and message() itself returns if no token was stored.
		switch (requestCode) {
		case 0:
			message();// updateinformation
			break;
		default:
			break;
		}
	}
}
