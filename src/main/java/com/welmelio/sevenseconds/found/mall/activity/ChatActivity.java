/*
 * Runs the mall's customer-service chat, either with the mall itself (dialog_type 0) or with one
 * store (dialog_type 1 plus store_id), as set by the two static launchers. History arrives in
 * pages from getMessageList. An older page is requested when the list comes to rest at its top,
 * and the first item's send_time is used as the anchor. Text and images are shown at once: they
 * are added to the shared list, sorted and displayed, then posted. If sending fails, the last list
 * entry is removed. Images go through PictureCutActivity and a temporary upload first. The llyt
 * emoji panel is toggled against the keyboard, and the back key closes the panel before it leaves
 * the screen.
 */
package com.welmelio.sevenseconds.found.mall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PictureCutActivity;
import com.welmelio.sevenseconds.found.mall.adapter.MessageAdapter;
import com.welmelio.sevenseconds.found.mall.model.MallChatModel;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.BitmapUtil;
import com.welmelio.sevenseconds.utils.InputMethodUtil;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城客服聊天页面
 */

@SuppressLint("SimpleDateFormat")
public class ChatActivity extends BaseActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	@ViewInject(R.id.et_attention_search)
	private EditText et_attention_search;
	@ViewInject(R.id.iv_add_photo)
	private ImageView iv_add_photo;
	@ViewInject(R.id.iv_add_expression)
	private ImageView iv_add_expression;
	@ViewInject(R.id.chat_listview)
	private ListView chat_listview;
	@ViewInject(R.id.tv_issue)
	private TextView tv_issue;

	/**
	 * Backing list shared with the adapter. It is changed in place and then notified.
	 * Collections.sort relies on MallChatModel's own Comparable ordering.
	 */
	private List<MallChatModel> list;
	@ViewInject(R.id.llyt)
	private LinearLayout llyt;
	@ViewInject(R.id.llyt)
	private RelativeLayout rl_root;
	@ViewInject(R.id.pb_load_more)
	private ProgressBar loadmorePB;
	/**
	 * Sent as the page size. The end-of-history test in getMallStoreList compares against a
	 * literal 10, so the two must stay in step.
	 */
	private final int pageSize = 10;
	// 是否加载中
	private boolean isloading;
	// 分类
	private int dialog_type;
	// 店铺id
	private int store_id;
	private MessageAdapter adapter;
	/**
	 * Makes sure the title and store logo are set only from the first successful history response.
	 */
	private boolean firstGetData = true;

	@Override
	public int getLayout() {
		return R.layout.activity_chat_new;
	}

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		// 更改头部布局action_bar
		tb_ib_left.setVisibility(View.VISIBLE);
		tb_tv_left.setVisibility(View.GONE);
		tb_tv.setVisibility(View.VISIBLE);
		// Placeholder title until the first history response replaces it.
		tb_tv.setText("正在连接...");
		// Places the emoji picker in fl_emojicons. Its callbacks reach this activity through the
		// two listener interfaces, which write into the input box.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fl_emojicons,
						EmojiconsFragment.newInstance(false)).commit();

		dialog_type = getIntent().getIntExtra("dialog_type", 0);
		store_id = getIntent().getIntExtra("store_id", -1);

		list = new ArrayList<MallChatModel>();
		adapter = new MessageAdapter(this, list);
		chat_listview.setAdapter(adapter);

		chat_listview.setOnScrollListener(new ListScrollListener());
		// The first page is anchored at the current time with flag true, which sends startRow 0.
		getMallStoreList(dialog_type, sdf.format(new Date()), true);

		// 隐藏键盘
		hideKeyboard();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_attention_search.getWindowToken(), 0);
	}

	/**
	 * 
	 * 滚动监听
	 */

	private class ListScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Loads older messages only when scrolling has stopped at the top, no request is
				// pending, more history is expected, and the list is non-empty. The last condition
				// is needed because list.get(0) supplies the anchor time.
				if (view.getFirstVisiblePosition() == 0 && !isloading
						&& localIsHaveMoreData && list.size() != 0) {
					isloading = true;
					loadmorePB.setVisibility(View.VISIBLE);
					getMallStoreList(dialog_type,
							list.get(0).send_time, false);
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	}

	/**
	 * 
	 * @Description:启动当前Activity(商家客服)
	 * @param context
	 * @param store_id
	 *            店铺id
	 */
	public static void storeServiceIntentActivity(Context context, int store_id) {
		Intent intent = new Intent(context, ChatActivity.class);
		// Store service: store_id is added to every request only when dialog_type is 1.
		intent.putExtra("dialog_type", 1);
		intent.putExtra("store_id", store_id);
		context.startActivity(intent);
	}

	public static void customServiceintentActivity(Context context) {
		Intent intent = new Intent(context, ChatActivity.class);
		// Mall service: no store_id is passed, so the field keeps its default of -1 and is never
		// sent.
		intent.putExtra("dialog_type", 0);
		context.startActivity(intent);
	}

	@OnClick({ R.id.tb_ib_left, R.id.tv_issue, R.id.iv_add_expression, R.id.iv_add_photo, R.id.tb_btn_right,
			R.id.et_attention_search, R.id.rlllll })
	void myOnClick(View v) {
		switch (v.getId()) {
		case R.id.tb_ib_left:
			finish();
			break;
		case R.id.et_attention_search:
			// Tapping the input box hides the emoji panel so the keyboard can take its place.
			if (llyt.getVisibility() == View.VISIBLE) {
				llyt.setVisibility(View.GONE);
			}
			break;
		case R.id.rlllll:
			llyt.setVisibility(View.GONE);
			InputMethodUtil.closeInputMethod(this);
			break;
		case R.id.iv_add_expression:
			// Works as a toggle. Opening the panel also closes the keyboard so the two don't
			// overlap.
			if (llyt.getVisibility() == View.VISIBLE) {
				llyt.setVisibility(View.GONE);
			} else {
				llyt.setVisibility(View.VISIBLE);
				InputMethodUtil.closeInputMethod(this);
			}
			break;
		case R.id.iv_add_photo:

			InputMethodUtil.closeInputMethod(this);
			if (llyt.getVisibility() == View.VISIBLE) {
				llyt.setVisibility(View.GONE);
			}

			Intent i = new Intent(this, PictureCutActivity.class);
			// Request code 1 is what onActivityResult matches to pick up the cropped bitmap.
			startActivityForResult(i, 1);
			break;
		case R.id.tv_issue:
			String keyWord = et_attention_search.getText().toString().trim();
			if ("".equalsIgnoreCase(keyWord) || keyWord == null) {
				// 请输入关键词
			} else {// 直接更新ui
				// The message is shown before the server confirms it, with user_type 0. If
				// sendMessage fails, it removes the last list entry.
				MallChatModel model = new MallChatModel();
				model.send_time = sdf.format(new Date());
				model.content = keyWord;
				model.user_type = 0;
				list.add(model);
				Collections.sort(list);
				adapter.notifyDataSetChanged();
				chat_listview.setSelection(list.size() - 1);
				// 发送服务器
				sendMessage(null, keyWord, "");
				et_attention_search.setText("");
			}
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The crop screen returns a Bitmap under "bitmap". BitmapUtil turns it into the
				// string posted as "img".
				Bitmap bitmap = data.getParcelableExtra("bitmap");
				String imgUrl = BitmapUtil.getInstance().bitmapToString(bitmap);
				uploadTmpImg(imgUrl, bitmap);
				break;
			}

		}
	}

	private void uploadTmpImg(String photo64, final Bitmap bitmap) {
		JSONObject params = new JSONObject();
		try {
			params.put("img", photo64);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(
				this,
				"system/uploadTmpImg/"
						+ UserCache.getInstance(this).getToken(), params,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null) {
							String code = response.optString("code");
							// Only on code "0" is the image added locally and sent, using the
							// server's tmp_url. A failed upload adds nothing, so nothing needs
							// removing.
							if ("0".equals(code)) {
								// 上传成功,直接转发用户信息
								MallChatModel model = new MallChatModel();
								model.send_time = sdf.format(new Date());
								model.bitmap = bitmap;
								model.user_type = 0;
								list.add(model);
								Collections.sort(list);
								adapter.notifyDataSetChanged();
								chat_listview.setSelection(list.size() - 1);
								sendMessage(bitmap, "",
										response.optString("tmp_url"));
							}
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
					}
				});
	}

	/**
	 * content 文本消息内容, photos 图片的临时url, store_id 店铺id,
	 * dialog_type 分类（1商家客服 0商城客服）
	 */
	private void sendMessage(Bitmap bitmap, String content, String photos) {
		JSONObject params = new JSONObject();
		try {
			params.put("dialog_type", dialog_type);
			// store_id is included only for store chats, matching the launcher that set
			// dialog_type 1.
			if (dialog_type == 1) {
				params.put("store_id", store_id);
			}
			params.put("content", content);
			params.put("photos", photos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(
				this,
				"mallDialogAction/sendMessage/"
						+ UserCache.getInstance(this).getToken(), params,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null) {
							String code = response.optString("code");
							// A code of "0" needs no action, because the message is already on
							// screen. Any other code, or a network failure below, removes the last
							// list entry.
							if ("0".equals(code)) {

							} else {// 失败删除
								list.remove(list.size() - 1);
								adapter.notifyDataSetChanged();
								chat_listview.setSelection(list.size() - 1);
							}
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						list.remove(list.size() - 1);
						adapter.notifyDataSetChanged();
						chat_listview.setSelection(list.size() - 1);
					}
				});
	}

	/**
	 * Cleared when a page returns fewer than 10 messages or fails to parse. Nothing sets it back,
	 * so once cleared, no more older pages are requested on this screen.
	 */
	public boolean localIsHaveMoreData = true;

	/**
	 * The dialog_type parameter shadows the field, and every caller passes the field.
	 */
	private void getMallStoreList(int dialog_type, String date, boolean flag) {
		JSONObject params = new JSONObject();
		try {
			params.put("dialog_type", dialog_type);
			if (dialog_type == 1) {
				params.put("store_id", store_id);
			}
			// 从什么时候开始获取
			params.put("send_time", date);
			params.put("pageSize", pageSize);
			// flag true marks the initial load (startRow 0). Older-page loads send startRow 1.
			if (flag) {
				params.put("startRow", 0);
			} else {
				params.put("startRow", 1);
			}
			params.put("read_type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(
				this,
				"mallDialogAction/getMessageList/"
						+ UserCache.getInstance(this).getToken(), params,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null) {
							String code = response.optString("code");
							if ("0".equals(code)) {
								// 获取店铺数据
								JSONObject jsonObject = response
										.optJSONObject("dialog");
								if (jsonObject != null) {

									// Mall chats get a fixed title. Store chats use store_name and
									// store_logo from the response, and fall back to a generic
									// title when "store" is absent.
									if (firstGetData) {
										if (dialog_type == 0) {
											tb_tv.setText("商城客服");
										} else {
											JSONObject store = jsonObject
													.optJSONObject("store");
											if (store != null) {
												// 设置店铺名称和头像
												tb_tv.setText(store
														.optString("store_name"));
												adapter.setPhoto(store
														.optString("store_logo"));
											} else {
												tb_tv.setText("商家客服");
											}
										}
										firstGetData = false;
									}

									JSONArray jsonArray = jsonObject
											.optJSONArray("messages");
									if (jsonArray != null) {
										// fastjson maps each JSON message straight onto
										// MallChatModel fields. The page is then merged into the
										// list and re-sorted with the existing messages.
										List<MallChatModel> messages = JSON
												.parseArray(jsonArray
														.toString(),
														MallChatModel.class);
										if (messages != null) {
											list.addAll(messages);
											Collections.sort(list);
											adapter.notifyDataSetChanged();
											chat_listview.setSelection(messages
													.size() - 1);
											if (messages.size() < 10) {// 当前数据已经全部加载
												localIsHaveMoreData = false;
											}
										} else {
											localIsHaveMoreData = false;
										}
									}
								}
							}
						}
						// The spinner and the flag are reset whatever the response code, so a
						// rejected request still allows another attempt.
						loadmorePB.setVisibility(View.GONE);
						isloading = false;
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						isloading = false;
						loadmorePB.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(et_attention_search);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(et_attention_search, emojicon);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the emoji panel is open, Back only closes it and consumes the event. Otherwise the
		// default handling runs.
		boolean back = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& llyt.getVisibility() == View.VISIBLE) {
			llyt.setVisibility(View.GONE);
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
}
