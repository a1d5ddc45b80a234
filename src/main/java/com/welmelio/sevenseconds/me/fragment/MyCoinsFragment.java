/*
 * Shows either wealth figures (type "财富值") or charm figures in one shared layout. onCreateView
 * reads the mode from the arguments, binds views in initUI, sets labels and the cached avatar and
 * nickname in initData, and wires the "more" row to the ranking screen. It then calls
 * getUserFortune or getUserGlamour. Each of these POSTs to a usercenter path ending in the token
 * and, on code "0", sets which panels are visible and fills them from the response's "data"
 * object. Without a cached token, the login screen is opened and no request is sent.
 */
package com.welmelio.sevenseconds.me.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.activity.RankActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import org.json.JSONObject;

/**
 * ValidFragment is suppressed because the mode arrives through a constructor argument. It is kept
 * in the fragment arguments too, so a fragment the system re-creates keeps its mode.
 */
@SuppressLint("ValidFragment")
public class MyCoinsFragment extends Fragment {
	private RoundedImageView iv_photo;
	/**
	 * tv_ljcfz and tv_xfcfz show the fortune and consume values in wealth mode and are hidden in
	 * charm mode.
	 */
	private TextView tv_name, tv_level, tv_charisma, tv_nationwide, tv_city,
			tv_max_charisma, tv_max_level, tv_charisma_level, tv_charisma01,
			tv_family_charisma, tv_ljcfz, tv_xfcfz;
	private ProgressBar progressBar, progressBar01;

	/**
	 * Both panels are shown only in charm mode and hidden in wealth mode.
	 */
	private LinearLayout llyt_01, llyt_02;

	/**
	 * "财富值" selects wealth mode; any other value, including null, selects charm mode.
	 */
	String type;

	/**
	 * The system uses this no-argument constructor when it re-creates the fragment; the mode then
	 * comes only from the saved arguments.
	 */
	public MyCoinsFragment() {
	}

	public MyCoinsFragment(String type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires arguments holding "type", which the one-argument constructor stores.
		type = getArguments().getString("type");
		View inflate = inflater.inflate(R.layout.fragment_my_coins, null);
		initUI(inflate);
		// initData writes to views that initUI binds, so it has to run after initUI.
		initData(inflate);
		initListener(inflate);

		// This is the same mode test as in initData, so the labels and the fetched figures always
		// match.
		if ("财富值".equals(type)) {
			getUserFortune();
		} else {
			getUserGlamour();
		}

		return inflate;
	}

	private void initUI(View inflate) {
		iv_photo = (RoundedImageView) inflate.findViewById(R.id.iv_photo);
		tv_name = (TextView) inflate.findViewById(R.id.tv_name);
		progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);
		progressBar01 = (ProgressBar) inflate.findViewById(R.id.progressBar01);

		tv_level = (TextView) inflate.findViewById(R.id.tv_level);
		tv_charisma = (TextView) inflate.findViewById(R.id.tv_charisma);
		tv_nationwide = (TextView) inflate.findViewById(R.id.tv_nationwide);
		tv_city = (TextView) inflate.findViewById(R.id.tv_city);

		tv_max_charisma = (TextView) inflate.findViewById(R.id.tv_max_charisma);
		tv_max_level = (TextView) inflate.findViewById(R.id.tv_max_level);
		tv_charisma_level = (TextView) inflate
				.findViewById(R.id.tv_charisma_level);
		tv_charisma01 = (TextView) inflate.findViewById(R.id.tv_charisma01);
		tv_family_charisma = (TextView) inflate
				.findViewById(R.id.tv_family_charisma);
		tv_ljcfz = (TextView) inflate.findViewById(R.id.tv_ljcfz);
		tv_xfcfz = (TextView) inflate.findViewById(R.id.tv_xfcfz);

		llyt_01 = (LinearLayout) inflate.findViewById(R.id.llyt_01);
		llyt_02 = (LinearLayout) inflate.findViewById(R.id.llyt_02);

	}

	private void initData(View inflate) {

		progressBar.setEnabled(false);

		// Only the row labels change here; the numbers are filled in by the fetch.
		if ("财富值".equals(type)) {
			tv_charisma_level.setText("累计财富值");
			tv_charisma01.setText("消费财富值");
			tv_family_charisma.setText("家庭消费财富值");

		} else {
			tv_charisma_level.setText("魅力等级");
			tv_charisma01.setText("魅力值");
			tv_family_charisma.setText("家庭魅力值");
		}

		if (UserCache.getInstance(getActivity()).getToken() != null) {
			ImageManager.getInstance().show(iv_photo,
					UserCache.getInstance(getActivity()).getAvatar_url());

			tv_name.setText(UserCache.getInstance(getActivity()).getNickname());
		} else {
			Intent intent = new Intent(getActivity(), Activity_login.class);
			startActivity(intent);
		}
	}

	private void initListener(View inflate) {

		// The "more" row opens RankActivity in both modes.
		inflate.findViewById(R.id.rlyt_more).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								RankActivity.class));
					}
				});
	}

	// 魅力值
	private void getUserGlamour() {

		// Without a token the screen keeps its layout defaults, because no request is made.
		if (UserCache.getInstance(getActivity()).getToken() == null) {
			Intent intent = new Intent(getActivity(), Activity_login.class);
			startActivity(intent);
		} else {

			NetUtil.getInstance().sendPost(
					getActivity(),
					"usercenter/getUserGlamour/"
							+ UserCache.getInstance(getActivity()).getToken(),
					null, new MyJsonHttpResponseHandler(getActivity()) {
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							if (response != null) {
								String code = response.optString("code");
								if ("0".equals(code)) {
									JSONObject jsonObject = response
											.optJSONObject("data");

									// Charm mode shows the level and progress panels and hides the
									// wealth texts; getUserFortune does the reverse.
									llyt_01.setVisibility(View.VISIBLE);
									llyt_02.setVisibility(View.VISIBLE);
									tv_ljcfz.setVisibility(View.GONE);
									tv_xfcfz.setVisibility(View.GONE);

									int level = jsonObject.optInt("level");
									int max_level = jsonObject
											.optInt("max_level");
									tv_level.setText("LV" + level);
									tv_max_level.setText("LV" + max_level);

									float glamour = (float) jsonObject
											.optDouble("glamour");
									float max_glamour = (float) jsonObject
											.optDouble("max_glamour");
									// Percentage computed in float and then truncated: glamour 150
									// and max 600 give 25. optDouble gives NaN for a missing key,
									// which casts to 0; a positive glamour over a max of 0 gives
									// Infinity, which casts to Integer.MAX_VALUE.
									int i = (int) (glamour / max_glamour * 100);
									progressBar.setProgress(i);
									progressBar01.setProgress(i);

									// Values are truncated when shown, so 149.7 is displayed as
									// "149".
									tv_charisma.setText((int) glamour + "");
									tv_max_charisma.setText((int) max_glamour
											+ "");

									tv_nationwide
											.setText(jsonObject
													.optString("country_ranking")
													+ "名");
									tv_city.setText(jsonObject
											.optString("city_ranking") + "名");

								}
							}
						}

						@Override
						public void onFaile(String error) {
							super.onFaile(error);
							// The callback can arrive after the fragment is detached, when
							// getActivity() returns null, so the toast is skipped in that case.
							if (getActivity() != null)
								ToastUtil.show(getActivity(), "获取失败！");
						}
					});
		}
	}

	// 财富值
	private void getUserFortune() {

		if (UserCache.getInstance(getActivity()).getToken() == null) {
			Intent intent = new Intent(getActivity(), Activity_login.class);
			startActivity(intent);
		} else {

			NetUtil.getInstance().sendPost(
					getActivity(),
					"usercenter/getUserFortune/"
							+ UserCache.getInstance(getActivity()).getToken(),
					null, new MyJsonHttpResponseHandler(getActivity()) {
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							if (response != null) {
								String code = response.optString("code");
								if ("0".equals(code)) {
									JSONObject jsonObject = response
											.optJSONObject("data");

									// Wealth mode hides the level and progress panels and shows
									// only the fortune and consume texts.
									llyt_01.setVisibility(View.GONE);
									llyt_02.setVisibility(View.GONE);
									tv_ljcfz.setVisibility(View.VISIBLE);
									tv_xfcfz.setVisibility(View.VISIBLE);

									// The value is shown exactly as the server sends it, with no
									// number formatting.
									tv_ljcfz.setText(jsonObject
											.optString("fortune"));
									tv_xfcfz.setText(jsonObject
											.optString("consume"));

									tv_nationwide.setText(jsonObject
											.optString("country_ranking")
											+ "名");
									tv_city.setText(jsonObject
											.optString("city_ranking") + "名");
								}
							}
						}

						@Override
						public void onFaile(String error) {
							super.onFaile(error);
							if (getActivity() != null)
								ToastUtil.show(getActivity(), "获取失败！");
						}
					});
		}
	}
}
