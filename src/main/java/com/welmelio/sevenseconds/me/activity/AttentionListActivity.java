/*
 * Shows the followed contacts of a user or a home as one list grouped under A–Z headers, with a
 * side index of all 26 letters that jumps to a group. getData picks the request from the intent
 * extras. The network callback fills attentionList, works out each contact's initial, and flattens
 * everything into three parallel lists (letterToCity, urlList, idList) that share one index.
 * MyAdapter draws those lists and onItemClick and Click read the same index, so the lists must
 * stay the same length. Callbacks only append, so callers clear the lists before reloading.
 */
package com.welmelio.sevenseconds.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.model.AttentionListModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.StrUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注列表
 */
public class AttentionListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * lv is the grouped contact list driven by MyAdapter; lv1 is the fixed A–Z index driven by
	 * MyAdapter1.
	 */
	ListView lv, lv1;
	@ViewInject(R.id.et_attention_search)
	private EditText et_attention_search;
	@ViewInject(R.id.iv_search)
	private ImageView iv_search;
	@ViewInject(R.id.tv_default)
	private TextView tvDefault;
	@ViewInject(R.id.rlyt_search)
	private RelativeLayout rlyt_search;

	/**
	 * Raw models from the server, in response order; their indices line up with AttentionLetter.
	 */
	List<AttentionListModel> attentionList = new ArrayList<AttentionListModel>();
	/**
	 * The order here sets the group order in lv, and any row whose text equals one of these
	 * entries is treated as a header.
	 */
	String[] letter = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z" };
	/**
	 * Initial of each entry in attentionList, at the same index.
	 */
	List<String> AttentionLetter = new ArrayList<String>();
	/**
	 * Flattened rows: a letter for each header, a nickname for each contact. urlList and idList
	 * hold "" and 0L at header positions so every index matches.
	 */
	List<String> letterToCity = new ArrayList<String>();
	List<String> urlList = new ArrayList<String>();
	List<Long> idList = new ArrayList<Long>();

	private String fromActivity;
	private Long userId;
	/**
	 * Incremented per personal-list request so a response is applied only if no newer request has
	 * started.
	 */
	private int attentionRequest;

	@Override
	public int getLayout() {
		return R.layout.activity_attention;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		lv = (ListView) findViewById(R.id.listView1);
		lv.setOnItemClickListener(this);
		lv1 = (ListView) findViewById(R.id.listView2);
		lv1.setAdapter(new MyAdapter1());
		lv1.setOnItemClickListener(this);
	}

	@Override
	public void getData(Bundle savedInstanceState) {
		// Default title; the branches below replace it when the intent names a caller.
		tb_tv.setText("选择关注好友");
		Intent intent = getIntent();
		fromActivity = intent.getStringExtra("fromActivity");
		intent.getStringExtra("type");
		// The microhome caller passes userId as an int extra, so it is read as int and widened;
		// other callers pass a long. Both default to 0.
		if ("Fragment_microhome".equals(fromActivity)) {
			userId = (long) intent.getIntExtra("userId", 0);
		} else {
			userId = intent.getLongExtra("userId", 0);
		}

		// A named caller gets a read-only list: personal or home follows, with the search bar
		// hidden. Without a caller, the logged-in user's own list is shown with search enabled.
		if (fromActivity != null) {
			if ("PersonalInformationActivity".equals(fromActivity)) {
				tb_tv.setText("个人关注");
				getAttentionList(1, "", userId);
			} else {
				tb_tv.setText("家庭关注");
				getHomeAttentionList("", userId);
			}
			rlyt_search.setVisibility(View.GONE);
		} else {
			rlyt_search.setVisibility(View.VISIBLE);
			if (UserCache.getInstance(this).getToken() != null) {
				Long userId = (long) UserCache.getInstance(this).getUserId();
				getAttentionList(1, "", userId);
			} else {
				// With no token there is no session to query, so the main screen is opened.
				startActivity(new Intent(this, MainActivity.class));
			}
		}
	}

	@Override
	public void setListeners(Bundle savedInstanceState) {
		super.setListeners(savedInstanceState);
	}

	@OnClick({ R.id.tb_btn_right, R.id.iv_search })
	void myOnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			String search = et_attention_search.getText().toString().trim();
			// The success callback only appends, so every list is emptied first to avoid mixing
			// old and new results.
			attentionList.clear();
			letterToCity.clear();
			urlList.clear();
			idList.clear();
			AttentionLetter.clear();
			// Tells the ListView its data is now empty before the async reload, keeping its item
			// count in step with the cleared lists.
			if (lv.getAdapter() instanceof BaseAdapter) {
				((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
			}
			getAttentionList(1, search, userId);
			break;
		case R.id.tb_btn_right:
			startActivity(new Intent(this, ShieldMessageActivity.class));
			break;

		}

	}

	class MyAdapter extends BaseAdapter {

		/**
		 * Item view types must be below getViewTypeCount(), so 1 and 2 fit within the count of 3.
		 */
		static final int TYPE_1 = 1;
		static final int TYPE_2 = 2;

		@Override
		public int getCount() {
			return letterToCity.size();
		}

		@Override
		public Object getItem(int position) {
			return letterToCity.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// A row is a header only when its text equals one of the 26 letters; every other row
			// is a contact.
			int type = TYPE_2;
			for (int i = 0; i < letter.length; i++) {
				if (letterToCity.get(position).equals(letter[i])) {
					type = TYPE_1;
					break;
				}
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder1 vh1 = null;
			ViewHolder2 vh2 = null;

			int type = getItemViewType(position);

			// New views are inflated per type and tagged with their holder; recycled views reuse
			// the tag, which matches because the ListView recycles by view type.
			if (convertView == null) {

				switch (type) {
				case TYPE_1:
					convertView = LayoutInflater
							.from(AttentionListActivity.this).inflate(
									R.layout.letter, null);
					vh1 = new ViewHolder1();
					vh1.tv = (TextView) convertView
							.findViewById(R.id.letterTextView);
					convertView.setTag(vh1);

					break;

				case TYPE_2:
					convertView = LayoutInflater
							.from(AttentionListActivity.this).inflate(
									R.layout.city, null);
					vh2 = new ViewHolder2();
					vh2.tv_name = (TextView) convertView
							.findViewById(R.id.tv_name);
					vh2.iv_photo = (RoundedImageView) convertView
							.findViewById(R.id.iv_photo);

					convertView.setTag(vh2);
					break;

				}

			} else {
				switch (type) {
				case TYPE_1:
					vh1 = (ViewHolder1) convertView.getTag();
					break;

				case TYPE_2:
					vh2 = (ViewHolder2) convertView.getTag();
					break;

				}

			}
			switch (type) {
			case TYPE_1:
				vh1.tv.setText(letterToCity.get(position));
				break;

			case TYPE_2:
				vh2.tv_name.setText(letterToCity.get(position));
				UiUtil.setImage(vh2.iv_photo, urlList.get(position));
				// A new Click is set on each bind so the avatar opens the profile for the row
				// currently shown.
				vh2.iv_photo.setOnClickListener(new Click(position));
				break;
			}

			return convertView;
		}

		/**
		 * Captures the row index and reads idList at click time to open that contact's
		 * PersonalActivity.
		 */
		public class Click implements View.OnClickListener {

			private int position;

			public Click(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AttentionListActivity.this,
						PersonalActivity.class);
				intent.putExtra("userId", idList.get(position));
				startActivity(intent);
			}
		}

	}

	/**
	 * Static A–Z index; a new view is inflated for each call, with no recycling.
	 */
	class MyAdapter1 extends BaseAdapter {

		@Override
		public int getCount() {
			return letter.length;
		}

		@Override
		public Object getItem(int position) {
			return letter[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(AttentionListActivity.this)
					.inflate(R.layout.letter_list, null);
			TextView tv = (TextView) view.findViewById(R.id.letterListTextView);
			tv.setText(letter[position]);
			return view;
		}

	}

	/**
	 * 个人关注
	 *
	 * @param type
	 */
	private void getAttentionList(int type, String keyword, Long userId) {
		// The final copy is captured by the callback and compared with the field when the response
		// arrives.
		final int request = ++attentionRequest;
		showLoadDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("keyword", keyword);
			params.put("user_id", userId);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Token and list type are appended as path segments; keyword and user_id go in the JSON
		// body.
		NetUtil.getInstance().sendPost(
				AttentionListActivity.this,
				"usercenter/getAttentionList/"
						+ UserCache.getInstance(this).getToken() + "/" + type,
				params, new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissLoadDialog();
						// Only the newest request's response is used, and only when the server
						// code is "0"; optString gives "" for a missing code, so equals cannot hit
						// null.
						if (response != null && request == attentionRequest
								&& response.optString("code").equals("0")) {
							JSONArray jsonArray = response.optJSONArray("data");
							if (jsonArray != null) {
								List<AttentionListModel> temps = JSON
										.parseArray(jsonArray.toString(),
												AttentionListModel.class);
								// An empty result shows the default text and hides both lists
								// instead of showing empty ones.
								if (temps.size() > 0) {
									tvDefault.setVisibility(View.GONE);
									lv.setVisibility(View.VISIBLE);
									lv1.setVisibility(View.VISIBLE);
									attentionList.addAll(temps);
									for (int i = 0; i < attentionList.size(); i++) {
										String firstLetter = attentionList
												.get(i).getNickname();
										String letter_string = StrUtil
												.getInstance().getFirstSpell(
														firstLetter);
										// Only the first character of the spelling is kept as the
										// initial, e.g. "bob" gives "b".
										if (letter_string.length() > 1) {
											char letterUpper = letter_string
													.charAt(0);
											AttentionLetter.add(String
													.valueOf(letterUpper));
										} else
											AttentionLetter.add(letter_string);

									}
									// The outer loop over A–Z fixes the group order, and the inner
									// loop keeps server order within a group. Example: if the
									// initials are B, A, A for Bob, Amy, Ann, letterToCity becomes
									// [A, Amy, Ann, B, Bob]. Initials outside A–Z get no row.
									for (int i = 0; i < letter.length; i++) {
										String s = letter[i];
										boolean isAddLetter = false;
										for (int j = 0; j < AttentionLetter
												.size(); j++) {
											String letter = AttentionLetter
													.get(j);
											if (s.equalsIgnoreCase(letter)) {
												// Adds the header row once per letter, before its
												// first contact, with placeholder URL and ID so the
												// three lists stay aligned.
												if (!isAddLetter) {
													letterToCity.add(s);
													urlList.add("");
													idList.add(0L);
													isAddLetter = true;
												}
												letterToCity.add(attentionList
														.get(j).getNickname());
												urlList.add(attentionList.get(
														j).getAvatar_url());
												idList.add(attentionList
														.get(j).getId());

											}
										}
									}
									// A fresh adapter is set after each rebuild instead of
									// notifying the old one.
									lv.setAdapter(new MyAdapter());
								} else {
									tvDefault.setVisibility(View.VISIBLE);
									lv.setVisibility(View.GONE);
									lv1.setVisibility(View.GONE);
								}
							}
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						// On failure only the dialog is closed; lists and visibility stay as they
						// were.
						dismissLoadDialog();
					}
				});
	}

	/**
	 * 微家关注
	 *
	 * @param homeId
	 */
	private void getHomeAttentionList(String keyword, Long homeId) {
		// Same parsing and grouping as getAttentionList, but with no request counter, so each
		// successful response is appended.
		showLoadDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("home_id", homeId);
			params.put("keyword", keyword);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only the token is in the path; home_id and keyword go in the JSON body.
		NetUtil.getInstance().sendPost(
				AttentionListActivity.this,
				"weihome/getHomeAttentionList/"
						+ UserCache.getInstance(this).getToken(), params,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissLoadDialog();
						if (response != null
								&& response.optString("code").equals("0")) {
							JSONArray jsonArray = response.optJSONArray("data");
							if (jsonArray != null) {
								List<AttentionListModel> temps = JSON
										.parseArray(jsonArray.toString(),
												AttentionListModel.class);
								if (temps.size() > 0) {
									tvDefault.setVisibility(View.GONE);
									lv.setVisibility(View.VISIBLE);
									lv1.setVisibility(View.VISIBLE);
									attentionList.addAll(temps);
									for (int i = 0; i < attentionList.size(); i++) {
										String firstLetter = attentionList
												.get(i).getNickname();
										String letter_string = StrUtil
												.getInstance().getFirstSpell(
														firstLetter);
										// As in getAttentionList, only the first character of the
										// spelling is kept.
										if (letter_string.length() > 1) {
											char letterUpper = letter_string
													.charAt(0);
											AttentionLetter.add(String
													.valueOf(letterUpper));
										} else
											AttentionLetter.add(letter_string);

									}
									// Builds header and contact rows in A–Z order, exactly as in
									// getAttentionList.
									for (int i = 0; i < letter.length; i++) {
										String s = letter[i];
										boolean isAddLetter = false;
										for (int j = 0; j < AttentionLetter
												.size(); j++) {
											String letter = AttentionLetter
													.get(j);
											if (s.equalsIgnoreCase(letter)) {
												if (!isAddLetter) {
													letterToCity.add(s);
													urlList.add("");
													idList.add(0L);
													isAddLetter = true;
												}
												letterToCity.add(attentionList
														.get(j).getNickname());
												urlList.add(attentionList.get(
														j).getAvatar_url());
												idList.add(attentionList
														.get(j).getId());

											}
										}
									}
									// A fresh adapter is set after each rebuild instead of
									// notifying the old one.
									lv.setAdapter(new MyAdapter());
								} else {
									tvDefault.setVisibility(View.VISIBLE);
									lv.setVisibility(View.GONE);
									lv1.setVisibility(View.GONE);
								}
							}
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						// On failure only the dialog is closed; lists and visibility stay as they
						// were.
						dismissLoadDialog();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.listView1:
			// A click on a header row matches a letter and does nothing. A contact row opens a
			// chat, but only on the user's own list, when no caller was named.
			boolean letterState = false;
			for (int i = 0; i < letter.length; i++) {
				if (letter[i].equals(letterToCity.get(position))) {
					letterState = true;
					break;
				}
			}
			if (!letterState) {
				if (fromActivity == null) {
					startActivity(new Intent(AttentionListActivity.this,
							ChatActivity.class).putExtra("fromId",idList.get(position)).putExtra("userName",letterToCity.get(position)));
				}

			}
			break;

		case R.id.listView2:
			// Jumps to the first row whose text equals the tapped letter; a letter with no
			// contacts has no header, so the list does not move.
			for (int i = 0; i < letterToCity.size(); i++) {
				if (letter[position].equals(letterToCity.get(i))) {
					lv.setSelection(i);
					break;
				}
			}
			break;

		}

	}
}
