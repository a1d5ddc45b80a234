/*
 * Builds and sends a "time box" message: the user picks a recipient, types a title and body, picks
 * an open date and time on wheel pickers, and attaches up to nine photos. Photos from the camera
 * or the in-app album are downscaled and re-saved as JPEG, can be edited with the TuSdk multi-edit
 * component, and their local paths are kept in urlList, which feeds the image grid. On send, each
 * image is uploaded as a temporary image; when the count of returned URLs in imgList equals
 * urlList's size, the capsule is posted. The static Bimp lists are shared with the album screen
 * and cleared in onDestroy.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.app.MyApp;
import com.welmelio.sevenseconds.common.Constant;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.me.model.AttentionListModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.BitmapUtil;
import com.welmelio.sevenseconds.utils.Debug;
import com.welmelio.sevenseconds.utils.FileUtil;
import com.welmelio.sevenseconds.utils.InputMethodUtil;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;
import com.welmelio.sevenseconds.utils.StrUtil;
import com.welmelio.sevenseconds.weijia.add.Bimp;
import com.welmelio.sevenseconds.weijia.add.TestPicActivity;
import com.welmelio.sevenseconds.weijia.model.Model_member;
import com.welmelio.sevenseconds.widgets.ActionSheetButton;
import com.welmelio.sevenseconds.widgets.ExitDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * Acts as the listener for the action sheet that asks whether to take a photo or pick one from the
 * album.
 */
public class SendTimeBoxActivity extends BaseActivity implements
		ActionSheetButton.ActionSheetButtonListener {

	private TextView toSelf;
	private RelativeLayout rl_complete;
	private GridAdapter adapter;
	private ListView listView1;
	private SelectPicPopupWindow popupWindow;

	/**
	 * Popup that holds the date wheel view; it is static, so onDestroy sets it back to null.
	 */
	public static SelectPicPopupWindow mPopShare;
	 
	private MyApp myApp;

	/**
	 * memberList comes from the application object; nameList is built from members first and then
	 * followed users, and listView1's click handler relies on that same order.
	 */
	private List<Model_member> memberList;
	private List<Map<String, Object>> nameList;
	// 年月日
	private int mYear = 2015;
	/**
	 * mMonth is zero-based: getDataPick adds 1, so 11 opens the month wheel on December, and the
	 * pickers start at 2015-12-01.
	 */
	private int mMonth = 11;
	private int mDay = 1;

	/**
	 * Date wheel layout, inflated once in initViews and rebound by getDataPick each time the
	 * picker opens.
	 */
	View view = null;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView min;

	@ViewInject(R.id.et_title)
	private EditText et_title;
	@ViewInject(R.id.et_content)
	private EditText et_content;
	@ViewInject(R.id.tv_receive_name)
	private TextView tv_receive_name;
	@ViewInject(R.id.tv_open_time)
	private TextView tv_open_time;
	@ViewInject(R.id.tv_tips)
	private TextView tv_tips;
	@ViewInject(R.id.rlyt_receive_name)
	private RelativeLayout rlyt_receive_name;
	@ViewInject(R.id.rlyt_open_time)
	private RelativeLayout rlyt_open_time;
	@ViewInject(R.id.noScrollgridview)
	private GridView noScrollgridview;

	/**
	 * Stays null until a recipient is set from the intent extras, the "to self" row, or the name
	 * list.
	 */
	private Long receiver_id;
	/**
	 * Captured when send is pressed so that the last upload callback can post them later through
	 * getHotList.
	 */
	String title, content, open_time, receive_name;
	private ExitDialog exitDialog;

	private String picPath; // 拍照或从相册中选择好的照片路径
	private Uri photoUri;
	/**
	 * Request codes for startActivityForResult; the in-app album uses the literal code 3.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

	/**
	 * Absolute path of the image currently open in the editor; copyFile copies its extension onto
	 * the edited copy.
	 */
	private String filePath;

	/**
	 * Temporary URLs returned by the upload endpoint, one per image, in the order the responses
	 * arrive.
	 */
	List<String> imgList = new ArrayList<>();
	List<AttentionListModel> attentionList = new ArrayList<>();
	private BitmapUtils bitmapUtils;
	@Override
	public int getLayout() {
		return R.layout.activity_send_time_box;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {

		// The follow list loads asynchronously; its callback fills nameList and sets listView1's
		// adapter.
		getAttentionList();
		
		tb_tv.setText("写时光宝盒");
		tb_tv_left.setText("取消");
		tb_tv_left.setCompoundDrawables(null, null, null, null);
		tb_btn_right.setText("发送");
		tb_btn_right.setVisibility(View.VISIBLE);
		myApp = (MyApp) getApplicationContext();
		bitmapUtils = new BitmapUtils(this);
		memberList = myApp.getMemberList();

		// A sender passed in the intent becomes the preset recipient; a missing sender_id extra
		// becomes 0.
		String sender_name = getIntent().getStringExtra("sender_name");
		if (sender_name != null) {
			tv_receive_name.setText(sender_name);
			receiver_id = getIntent().getLongExtra("sender_id", 0);
		}
		// 设置字体颜色
		String tips = "提示：发一个时光宝盒可以增加魅力值20分，一天只可以发2个宝盒哦~";
		// The span ranges come from searching for the literal phrases, so the highlighted parts
		// follow the text wherever the phrases sit.
		int bstart = tips.indexOf("魅力值20分");
		int bend = bstart + "魅力值20分".length();
		int fstart = tips.indexOf("发2个宝盒");
		int fend = fstart + "发2个宝盒".length();
		SpannableStringBuilder style = new SpannableStringBuilder(tips);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.font_color_huangse)), bstart, bend,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.font_color_huangse)), fstart, fend,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_tips.setText(style);
		// The styled tip is built but starts hidden.
		tv_tips.setVisibility(View.INVISIBLE);
		view = LayoutInflater.from(SendTimeBoxActivity.this).inflate(
				R.layout.wheel_date_picker, null);

		// 选择联系人界面
		View nameView = LayoutInflater.from(this).inflate(
				R.layout.send_timebox_member, null);
		rl_complete = (RelativeLayout) nameView.findViewById(R.id.rl_complete);
		// "Complete" only closes the recipient popup and leaves the current selection as it is.
		rl_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		toSelf = (TextView) nameView.findViewById(R.id.tv_record);
		// Sends the box to the logged-in user, using the nickname and id from UserCache.
		toSelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_receive_name.setText(UserCache.getInstance(SendTimeBoxActivity.this).getNickname());
				receiver_id = Long.valueOf(UserCache.getInstance(SendTimeBoxActivity.this).getUserId());
				popupWindow.dismiss();
			}
		});
		popupWindow = new SelectPicPopupWindow(SendTimeBoxActivity.this,
				nameView);
		mPopShare = new SelectPicPopupWindow(SendTimeBoxActivity.this, view);
		listView1 = (ListView) nameView.findViewById(R.id.listView1);

		// A transparent selector removes the default highlight when a grid cell is pressed.
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view,
									int position, long id) {
				// The cell at index urlList.size() is the trailing "add" cell, so tapping it opens
				// the photo source sheet; tapping any other cell opens that image in the editor.
				if (position == urlList.size()) {
					InputMethodUtil
							.closeInputMethod(SendTimeBoxActivity.this);
					ActionSheetButton
							.createBuilder(SendTimeBoxActivity.this,
									getSupportFragmentManager())
							.setCancelButtonTitle("取消")
							.setOtherButtonTitles("拍照", "从手机相册选择")
							.setCancelableOnTouchOutside(true).setListener(SendTimeBoxActivity.this).show();
				} else {
					editImage(position);
				}
			}
		});
	}

	/**
	 * Runs each time a wheel stops scrolling. It resizes the day wheel to fit the chosen month,
	 * moves an out-of-range day back to the last valid one, and writes "yyyy-MM-dd HH:mm" into
	 * tv_open_time.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}

		public void onScrollingFinished(WheelView wheel) {
			// The offset of 1950 matches the start of the year adapter, so item 74 is 2024, and
			// item 1 of the month wheel is February.
			int n_year = year.getCurrentItem() + 1950;
			int n_month = month.getCurrentItem() + 1;
			initDay(n_year, n_month);
			int maxDay = getDay(n_year, n_month);
			// Example: on 2024-01-31 the day item is 30; after switching to February, maxDay is
			// 29, so the item becomes 28 and the day shows as the 29th.
			if (day.getCurrentItem() >= maxDay) {
				day.setCurrentItem(maxDay - 1);
			}
			// Month, day, hour and minute are zero-padded by hand, so hour item 8 and minute item
			// 5 give "2024-02-29 08:05".
			String birthday = new StringBuilder()
					.append((year.getCurrentItem() + 1950))
					.append("-")
					.append(((month.getCurrentItem() + 1) < 10) ? "0"
							+ (month.getCurrentItem() + 1) : (month
							.getCurrentItem() + 1))
					.append("-")
					.append(((day.getCurrentItem() + 1) < 10) ? "0"
							+ (day.getCurrentItem() + 1) : (day
							.getCurrentItem() + 1))
					.append(" ")
					.append((hour.getCurrentItem() < 10) ? "0"
							+ (hour.getCurrentItem()) : (hour.getCurrentItem()))

					.append(":")
					.append((min.getCurrentItem() < 10) ? "0"
							+ (min.getCurrentItem()) : (min.getCurrentItem()))
					.toString();

			tv_open_time.setText(birthday);

		}
	};

	@Override
	public void setListeners(Bundle savedInstanceState) {
		super.setListeners(savedInstanceState);

		// List positions map to members first and then followed users. With 3 members, position 4
		// selects attentionList[1].
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				tv_receive_name.setText(nameList.get(position).get("tv") + "");
				if(position<memberList.size()){
					receiver_id =  Long.valueOf(memberList.get(position).getId());
				}else{
					receiver_id =  attentionList.get(position - memberList.size()).getId();
				}
				popupWindow.dismiss();
			}
		});
	}

	@OnClick({ R.id.rlyt_receive_name, R.id.rlyt_open_time, R.id.tb_tv_left,
			R.id.tb_btn_right })
	private void myOnClick(View v) {
		switch (v.getId()) {

		case R.id.rlyt_receive_name:
			// The recipient list drops down under the recipient row.
			popupWindow.showAsDropDown(rlyt_receive_name);
			break;
		case R.id.rlyt_open_time:
			InputMethodUtil.closeInputMethod(SendTimeBoxActivity.this);
			// The popup is shown first and then the wheels are rebound. getDataPick resets the
			// year, month and day to the defaults, while the text already shown stays until a
			// wheel is scrolled.
			mPopShare.showAtLocation(rlyt_open_time, Gravity.BOTTOM, 0, 0);
			getDataPick();
			break;
		case R.id.tb_tv_left:
			confirmExit();
			break;
		case R.id.tb_btn_right:
			// Copied into fields because uploadTmpImg's callback needs them after the uploads
			// finish.
			title = et_title.getText().toString().trim();
			content = et_content.getText().toString().trim();
			open_time = tv_open_time.getText().toString().trim();
			receive_name = tv_receive_name.getText().toString().trim();
			// Checks run in order: recipient, title, body, open time. The first empty one shows a
			// toast and stops the send.
			if(TextUtils.isEmpty(receive_name)){
				showToast("收件人不能为空！");
				return;
			}
			if(TextUtils.isEmpty(title)){
				showToast("标题不能为空！");
				return;
			}
			if(TextUtils.isEmpty(content)){
				showToast("正文不能为空！");
				return;
			}
			if(TextUtils.isEmpty(open_time)){
				showToast("请选择打开日期！");
				return;
			}
			
			showLoadDialog();
			// With no images the capsule is posted at once. Otherwise each file is uploaded, and
			// the success that brings imgList up to urlList's size triggers the post.
			if (urlList.isEmpty()) {
				getHotList(title, content, open_time);
			} else {
				// Emptied first so URLs from an earlier attempt do not count toward the size
				// comparison in uploadTmpImg.
				imgList.clear();
				for (int i = 0; i < urlList.size(); i++) {
					File file = new File(urlList.get(i));
					// Each file is turned into a string by BitmapUtil.fileToString and sent as the
					// upload's img field.
					uploadTmpImg(BitmapUtil.getInstance().fileToString(file));
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECT_PIC_BY_TACK_PHOTO:
			// -1 is Activity.RESULT_OK; a cancelled capture does nothing.
			if (resultCode == -1) {
				if (photoUri != null) {
					doPhoto(requestCode, data);
				} else
					showToast("拍照失败！");
			}
			break;
		// Album results are read from the static Bimp.chcheDrr list, not from the returned intent,
		// and this branch runs whatever resultCode is.
		case 3:

			final List<String> s = Bimp.chcheDrr;

			doPhoto(requestCode, null, s);

		}
	}

	/**
	 * With request code 3, the chosen paths are compressed on a background thread. Any other code
	 * reads the DATA column for photoUri from MediaStore into picPath and then checks the
	 * extension in getPath.
	 */
	private void doPhoto(int requestCode, Intent data, List<String> s) {
		if (requestCode == 3) // 从相册中选择
		{
			makeImg(s);

		} else
		// 拍照
		{
			String[] pojo = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(photoUri, pojo, null, null, null);
			if (cursor != null) {
				int columnIndex = cursor
						.getColumnIndexOrThrow(pojo[0]);
				cursor.moveToFirst();
				picPath = cursor.getString(columnIndex);
				cursor.close();
			}
			getPath();

		}
	}

	/**
	 * Called for camera results. Code 2 first takes the Uri from the intent. Every code then turns
	 * photoUri into a file path, accepts only .png/.jpg (either case), compresses the file, and
	 * adds the new path to Bimp.drr and urlList.
	 */
	private void doPhoto(int requestCode, Intent data) {
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) // 从相册中选择
		{
			if (data == null) {
				Toast.makeText(this, "选择图片文件错误", Toast.LENGTH_LONG)
						.show();
				return;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件错误", Toast.LENGTH_LONG)
						.show();
				return;
			}

		}
		{
			// This block runs for every request code, so the camera path is resolved from the
			// photoUri set in takePhoto.
			picPath = StrUtil.getInstance().getFilePathByUri(photoUri,
					SendTimeBoxActivity.this);
		}

		if (picPath != null
				&& (picPath.endsWith(".png") || picPath.endsWith(".PNG")
						|| picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {
			picPath = compressImage(picPath);
			Bimp.drr.add(picPath);
			urlList.add(picPath);
			adapter.notifyDataSetChanged();
			// When this is the first image, the editor opens on it right away.
			if (urlList.size() == 1) {
				editImage(0);
			}
		} else {
			Toast.makeText(this, "选择图片文件错误", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same extension check and compression as doPhoto, but the result is added only to urlList,
	 * not to Bimp.drr, and no editor is opened.
	 */
	private void getPath() {
		if (picPath != null
				&& (picPath.endsWith(".png") || picPath.endsWith(".PNG")
						|| picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {

			picPath = compressImage(picPath);
			urlList.add(picPath);
			adapter.notifyDataSetChanged();

		} else {
			Toast.makeText(this, "选择图片文件错误", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sets up all five wheels. Years run from 1950 to the current year plus ten, and every wheel
	 * is cyclic and shows seven items. Year, month and day are set from the default fields; hour
	 * and minute keep their current items.
	 */
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);

		int curYear = mYear;
		int curMonth = mMonth + 1;
		int curDate = mDay;

		year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				this, 1950, norYear + 10);
		numericWheelAdapter1.setLabel("年");
		year.setViewAdapter(numericWheelAdapter1);
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				this, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		month.setViewAdapter(numericWheelAdapter2);
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		// The day wheel's range depends on the year and month, so initDay must run before the day
		// item is set.
		initDay(curYear, curMonth);
		day.setCyclic(true);
		day.addScrollingListener(scrollListener);

		hour = (WheelView) view.findViewById(R.id.hour);
		hour.setVisibility(View.VISIBLE);
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
				this, 0, 23, "%02d");
		numericWheelAdapter3.setLabel("时");
		hour.setViewAdapter(numericWheelAdapter3);
		hour.setCyclic(true);
		hour.addScrollingListener(scrollListener);

		min = (WheelView) view.findViewById(R.id.min);
		min.setVisibility(View.VISIBLE);
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(
				this, 0, 59, "%02d");
		numericWheelAdapter4.setLabel("分");
		min.setViewAdapter(numericWheelAdapter4);
		min.setCyclic(true);
		min.addScrollingListener(scrollListener);

		year.setVisibleItems(7);
		month.setVisibleItems(7);
		day.setVisibleItems(7);
		hour.setVisibleItems(7);
		min.setVisibleItems(7);

		// Example: 2015 gives year item 65, December gives month item 11, and day 1 gives item 0.
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);

		return view;
	}

	/**
	 * Replaces the day adapter with one that runs from 1 to the month's length, so the wheel never
	 * offers a date that does not exist.
	 */
	private void initDay(int selectedYear, int selectedMonth) {

		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, getDay(selectedYear, selectedMonth), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);

	}

	/**
	 * Gives 31 days for months 1, 3, 5, 7, 8, 10 and 12 and 30 for other months. February has 29
	 * days when year % 4 is 0 and 28 otherwise, e.g. 2024 gives 29 and 2023 gives 28.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * Posts the capsule to capsule/addCapsule/<token>. imgs is imgList converted to a JSON array,
	 * which is empty when no images were attached. A code of "0" shows a toast and closes the
	 * screen; any other reply only removes the loading dialog. Without a token, the login screen
	 * opens instead.
	 */
	private void getHotList(String title, String content, String open_time) {

		showLoadDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("receiver_id", receiver_id);
			params.put("title", title);
			params.put("content", content);
			params.put("imgs", JSON.toJSON(imgList));
			params.put("open_time", open_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (UserCache.getInstance(this).getToken() != null) {
			NetUtil.getInstance().sendPost(
					this,
					"capsule/addCapsule/"
							+ UserCache.getInstance(this).getToken(), params,
					new MyJsonHttpResponseHandler(this) {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							dismissLoadDialog();
							if (response != null
									&& response.optString("code").equals("0")) {
								showToast("发送成功！");
								finish();
							}
						}

						@Override
						public void onFaile(String error) {
							super.onFaile(error);
							dismissLoadDialog();
						}
					});
		} else {
			startActivity(new Intent(this, Activity_login.class));
		}
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private boolean shape;
		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			// Notifies through the outer adapter field, which points to this instance once
			// initViews has assigned it.
			adapter.notifyDataSetChanged();
		}

		public int getCount() {
			// 0 images gives 1 cell (add only), 3 give 4, and 9 give 9, which hides the add cell.
			return (urlList.size() == 9 ? 9 : urlList.size() + 1);
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		private int selectedPosition = -1;

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		private LayoutInflater inflater; // 视图容器

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.plugin_item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.iv_delete = (ImageView) convertView
						.findViewById(R.id.iv_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 复用的视图需要绑定当前位置
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is rebound on every getView, so a recycled view deletes its
					// current position. The same index is removed from both urlList and Bimp.drr.
					urlList.remove(position);
					Bimp.drr.remove(position);
					adapter.notifyDataSetChanged();
				}
			});

			if (position == urlList.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				holder.iv_delete.setVisibility(View.GONE);
				// Hides the image when the add cell would sit at index 9.
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				   // BitmapUtils loads the thumbnail from the local path asynchronously.
				   bitmapUtils.display(holder.image, urlList.get(position));
				holder.iv_delete.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public ImageView iv_delete;
		}
	}

	/**
	 * Created on the UI thread, so makeImg's results are applied there. What 0 appends the
	 * compressed paths and opens the editor when the grid then holds exactly one image; what 1
	 * adds nothing and shows an error toast. The album selection list is cleared in both cases.
	 */
	Handler imgHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadDialog();
			if (Bimp.chcheDrr != null) {
				Bimp.chcheDrr.clear();
			}
			switch (msg.what) {
			case 0:
				urlList.addAll((ArrayList<String>) msg.obj);

				adapter.notifyDataSetChanged();
				if (urlList.size() == 1) {
					editImage(0);
				}
				break;
			case 1:
				Toast.makeText(SendTimeBoxActivity.this, "选择图片文件错误",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * When editing finishes, the edited temporary image is copied into the project image folder
	 * and replaces the entry at lastPos.
	 */
	TuSdkComponent.TuSdkComponentDelegate delegate = new TuSdkComponent.TuSdkComponentDelegate() {
		@Override
		public void onComponentFinished(TuSdkResult result, Error error,
										TuFragment lastFragment) {
			TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
			copyFile(result.imageFile);
		}
	};
	/**
	 * Together with filePath, this marks which urlList entry the editor's result replaces.
	 */
	private int lastPos;

	/**
	 * Opens the editor on one grid image. The result is saved to a temporary file that is not
	 * deleted automatically, and delegate receives it. The source file is marked for deletion when
	 * the process exits.
	 */
	private void editImage(int position) {
		// 创建多功能编辑组件
		TuEditMultipleComponent component = TuSdkGeeV1
				.editMultipleCommponent(this, delegate);
		// 获取组件option
		TuEditMultipleOption option = component.componentOption()
				.editMultipleOption();
		// 开启保存到临时文件
		option.setSaveToTemp(true);
		// 关闭自动删除临时文件
		option.setAutoRemoveTemp(false);

		File file = new File(urlList.get(position));
		file.deleteOnExit();
		filePath = file.getAbsolutePath();
		lastPos = position;
		Debug.e(file.getAbsolutePath());
		// 设置需要编辑的临时文件
		component.setTempFilePath(file)
				// 是否自动清除组件
				.setAutoDismissWhenCompleted(true)
						// 显示组件
				.showComponent();
	}

	// 复制文件
	public void copyFile(File oldfile) {
		// Copies the edited image into the project image folder under a new name made from the
		// current time and filePath's extension, then puts that path in place of urlList[lastPos].
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			String filePath2 = null;
			if (filePath.endsWith(".png")) {
				filePath2 = Constant.PROJECTIMAGEPATH
						+ System.currentTimeMillis() + ".png";
			} else if (filePath.endsWith(".PNG")) {
				filePath2 = Constant.PROJECTIMAGEPATH
						+ System.currentTimeMillis() + ".PNG";
			} else if (filePath.endsWith(".jpg")) {
				filePath2 = Constant.PROJECTIMAGEPATH
						+ System.currentTimeMillis() + ".jpg";
			} else if (filePath.endsWith(".JPG")) {

				filePath2 = Constant.PROJECTIMAGEPATH
						+ System.currentTimeMillis() + ".JPG";
			}

			if (oldfile.exists()) { // 文件存在时
				inStream = new FileInputStream(oldfile.getAbsolutePath()); // 读入原文件
				fs = new FileOutputStream(filePath2);
				// The file is streamed in chunks of 1444 bytes; bytesum is only printed.
				byte[] buffer = new byte[1444];
				int byteread = 0;
				int bytesum = 0;
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
				inStream.close();

				// Removing and then inserting at the same index keeps the image in the same grid
				// cell.
				urlList.remove(lastPos);
				urlList.add(lastPos, filePath2);
				adapter.notifyDataSetChanged();

			}
		} catch (Exception e) {
			System.out.println("文件操作出错");
			e.printStackTrace();
		} finally {
			try {
				if (inStream != null) inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fs != null) fs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Local paths of the attached images, in grid order. The grid, the editor, the uploads and the
	 * completion check all read it.
	 */
	ArrayList<String> urlList = new ArrayList<>();

	/**
	 * Uploads one encoded image to system/uploadTmpImg/<token>. Each success appends tmp_url to
	 * imgList; with 3 images, the third success posts the capsule. A non-zero code or a failure
	 * removes the loading dialog, but uploads already started still go on.
	 */
	private void uploadTmpImg(String imgUrl) {
		if (UserCache.getInstance(this).getToken() != null) {
			JSONObject params = new JSONObject();
			try {
				params.put("img", imgUrl);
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
							if (response != null
									&& response.optString("code").equals("0")) {
								imgList.add(response.optString("tmp_url"));
								if (imgList.size() == urlList.size()) {
									getHotList(title,content,open_time);
								}
							} else {
								dismissLoadDialog();
							}
						}

						@Override
						public void onFaile(String error) {
							super.onFaile(error);
							dismissLoadDialog();
						}
					});
		} else {
			startActivity(new Intent(this, Activity_login.class));
		}
	}

	/**
	 * 获取ListView对应的数据
	 *
	 * @return
	 */
	private List<Map<String, Object>> getLVData() {
		// Builds one row per name under key "tv", members before followed users, which matches
		// listView1's position mapping. A null list adds no rows.
		List<Map<String, Object>> list = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		if (memberList != null) {
			for (int i = 0; i < memberList.size(); i++) {
				map = new HashMap<>();
				map.put("tv", memberList.get(i).getNickName());
				list.add(map);
			}
		}

		if (attentionList != null) {
			for (int i = 0; i < attentionList.size(); i++) {
				map = new HashMap<>();
				map.put("tv", attentionList.get(i).getNickname());
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * 返回我的关注列表
	 */
	private void getAttentionList() {
		// Fetches the user's follow list with an empty keyword. On code "0" with a data array, it
		// appends the entries to attentionList, rebuilds nameList and puts a fresh SimpleAdapter
		// on listView1.
		showLoadDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("keyword", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(
				this,
				"usercenter/getAttentionList/"
						+ UserCache.getInstance(this).getToken() + "/" + 1,
				params, new MyJsonHttpResponseHandler(this) {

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
								// The picker lists the members, then the followed users (if any).
								if (temps.size() > 0) {
									Debug.e(temps.size()+"");
									Debug.e(temps.get(0).getNickname());
								}
								// Entries are appended, so nameList ends up with members followed
								// by every fetched followed user.
								attentionList.addAll(temps);
								nameList = getLVData();
								// This local adapter hides the grid adapter field inside this
								// callback.
								SimpleAdapter adapter = new SimpleAdapter(
										SendTimeBoxActivity.this,
										nameList, R.layout.ch_menu_item,
										new String[] { "tv" },
										new int[] { R.id.tv });
								listView1.setAdapter(adapter);
							}
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dismissLoadDialog();
					}
				});
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	private void confirmExit() {
		// A new dialog is made on each call; confirming closes the screen and cancelling only
		// dismisses the dialog.
		exitDialog = new ExitDialog(SendTimeBoxActivity.this);
		exitDialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				finish();
			}
		});
		exitDialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		exitDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Bimp lists are static, so they are cleared here to keep images from carrying over to
		// the next compose screen.
		Bimp.drr.clear();
		Bimp.chcheDrr.clear();
		mPopShare = null;
	}

	@Override
	public void onDismiss(ActionSheetButton actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheetButton actionSheet, int index) {
		// Indexes follow the button order given to setOtherButtonTitles: 0 is the camera and 1 is
		// the album.
		switch (index) {
		case 0:
			// 拍照
			takePhoto();
			break;

		case 1:
			// 从相册中选取
			pickPhoto();
			break;

		default:
			break;
		}
	}

	private void takePhoto() {
		// 执行拍照前，应该先判断SD卡是否存在
		if (FileUtil.isSdcardExisting()) {
			// An empty MediaStore row supplies the output Uri; photoUri keeps it so
			// onActivityResult can find the captured file.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			photoUri = this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
		} else {
			Toast.makeText(this, "SD卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	private void pickPhoto() {

		// Opens the in-app album screen with request code 3; onActivityResult reads the selection
		// from Bimp.chcheDrr.
		Intent intent = new Intent();

		intent.setType("image/*");

		intent.setClass(SendTimeBoxActivity.this, TestPicActivity.class);

		startActivityForResult(intent, 3); // 自定义相册
	}

	private void makeImg(final List<String> paths) {

		// Compresses off the UI thread. Paths that pass the extension check are compressed; if any
		// path fails, what becomes 1 and imgHandler adds none of the list.
		showLoadDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<String> newList = new ArrayList<String>();
				Message msg = new Message();

				msg.what = 0;

				for (int i = 0; i < paths.size(); i++) {
					String tempUrl = paths.get(i);
					Debug.e(tempUrl);
					if (tempUrl != null
							&& (tempUrl.endsWith(".png")
									|| tempUrl.endsWith(".PNG")
									|| tempUrl.endsWith(".jpg") || tempUrl
										.endsWith(".JPG"))) {
						newList.add(compressImage(paths.get(i)));
					} else {

						msg.what = 1;

					}

				}

				msg.obj = newList;
				imgHandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Reads the EXIF rotation, then decodes only the bounds to find the shorter side. Images whose
	 * shorter side is at least 960 are downsampled, scaled so that side becomes 960, and rotated;
	 * smaller images are only rotated. The result is written as JPEG at quality 70 to a new
	 * timestamped path that keeps the original extension, and that path is returned.
	 */
	private String compressImage(String picPath) {
		Bitmap bitmap1 = null;
		String picPath2 = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		int angle = readPictureDegree(picPath);
		Bitmap bitmap = BitmapFactory.decodeFile(picPath, opts);
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		int w = opts.outWidth;
		int h = opts.outHeight;
		int samll;
		if (w > h) {
			samll = h;
		} else {
			samll = w;
		}
		Debug.e(w + " ----" + h);
		if (samll >= 960) {
			// Example: for 3000x4000 the factor is 3, which the decoder rounds down to 2, giving
			// 1500x2000; the scale is then 960/1500 = 0.64, so the result is 960x1280.
			opts.inSampleSize = (samll) / 960;
			bitmap = BitmapFactory.decodeFile(picPath, opts);
			Debug.e(bitmap.getWidth() + " 22222----" + bitmap.getHeight());
			float width = bitmap.getWidth();
			float height = bitmap.getHeight();
			boolean widthBigger;
			if (width > height) {
				widthBigger = true;
			} else {
				widthBigger = false;
			}
			// The scale is taken from the shorter side, so the longer side keeps the aspect ratio.
			float scale = widthBigger ? (960 * 1f) / height : (960 * 1f) / width;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			matrix.postRotate(angle);
			bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, (int) (width),
					(int) (height), matrix, true);

		} else {
			bitmap = BitmapFactory.decodeFile(picPath, opts);
			Matrix matrix = new Matrix();
			matrix.setRotate(angle);
			bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);

		}
		Debug.e(bitmap1.getWidth() + " 44444-----" + bitmap1.getHeight());
		if (FileUtil.isSdcardExisting()) {
			FileUtil.createPath(Constant.PROJECTIMAGEPATH);
		}

		if (picPath.endsWith(".png")) {
			picPath2 = Constant.PROJECTIMAGEPATH + System.currentTimeMillis()
					+ ".png";
		} else if (picPath.endsWith(".PNG")) {
			picPath2 = Constant.PROJECTIMAGEPATH + System.currentTimeMillis()
					+ ".PNG";
		} else if (picPath.endsWith(".jpg")) {
			picPath2 = Constant.PROJECTIMAGEPATH + System.currentTimeMillis()
					+ ".jpg";
		} else if (picPath.endsWith(".JPG")) {
			picPath2 = Constant.PROJECTIMAGEPATH + System.currentTimeMillis()
					+ ".JPG";
		}

		File file = new File(picPath2);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Always JPEG, even when the file name ends in .png.
			if (bitmap1.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
				out.flush();
				out.close();
				// The scaled bitmap is recycled only after a successful write.
				if ((bitmap1 != null) && (!bitmap1.isRecycled())) {
					bitmap1.recycle();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return picPath2;

	}

	/**
	 * Maps EXIF orientation to degrees: 90, 180 or 270. Any other tag value, or a file that cannot
	 * be read, gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
