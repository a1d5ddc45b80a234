/*
 * Collects a baby's details (nickname, photo, birthday, gender and a wish text) and posts them as
 * a new home member. The photo comes back from PictureCutActivity as a bitmap and is kept as a
 * string in photo, and gender follows the radio group. The birthday is picked on three wheels
 * shown in a popup, and the text field is rewritten each time a wheel stops scrolling. Saving
 * needs a non-empty nickname, sends everything with addMember, and on code "0" returns RESULT_OK
 * and finishes.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PictureCutActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.BitmapUtil;
import com.welmelio.sevenseconds.utils.InputMethodUtil;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyInformationActivity extends BaseActivity{
	@ViewInject(R.id.et_childhood_name)
	private EditText et_childhood_name;
	@ViewInject(R.id.iv_photo)
	private RoundedImageView iv_photo;
	@ViewInject(R.id.et_birthday)
	private EditText et_birthday;
	@ViewInject(R.id.et_wishes)
	private EditText et_wishes;
	@ViewInject(R.id.rg)
	private RadioGroup rg;
	@ViewInject(R.id.sv)
	private ScrollView sv;
	
	/**
	 * Start date for the picker. mMonth is zero-based (0 is January, so curMonth becomes 1). These
	 * three fields are only set here, so every opening of the picker starts at 2010-01-01.
	 */
	private int mYear=2010;
	private int mMonth=0;
	private int mDay=1;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	/**
	 * Inflated once in initViews and reused. getDataPick looks the wheels up inside it each time
	 * the picker opens.
	 */
	View view = null;
	/**
	 * Stays empty until a picture is chosen, so a member saved without one sends an empty photo
	 * string. gender is "M" until the radio group reports a change.
	 */
	private String photo="";
	private String gender="M";
	/**
	 * Static: it is assigned in each initViews and set to null in onDestroy.
	 */
	public static SelectPicPopupWindow mPopShare;

	@Override
	public int getLayout() {
		return R.layout.activity_baby_information;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		tb_btn_right.setText("保存");
		tb_btn_right.setVisibility(View.VISIBLE);
		view = LayoutInflater.from(this).inflate(R.layout.wheel_date_picker, null);
		mPopShare = new SelectPicPopupWindow(BabyInformationActivity.this,view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPopShare = null;
	}

	@Override
	public void setListeners(Bundle savedInstanceState) {
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_man:
					gender="M";
					break;
				case R.id.rb_woman:
					gender="F";
					break;
				case R.id.rb_unknown:
					gender="N";
					break;
				}
			}
		});
	}

	@OnClick({ R.id.iv_photo,R.id.et_birthday,R.id.tb_btn_right })
	void myOnClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_photo:
			// Request code 1 is the value onActivityResult matches to read the cropped bitmap.
			startActivityForResult(new Intent(BabyInformationActivity.this, PictureCutActivity.class), 1);
			break;
		
		case R.id.et_birthday:
			InputMethodUtil.closeInputMethod(BabyInformationActivity.this);// 关闭软键盘
			// The popup is shown before getDataPick sets up its wheels. The birthday field is only
			// filled when a wheel finishes scrolling, so opening and closing the popup without
			// scrolling leaves it unchanged.
			mPopShare.showAtLocation(et_birthday, Gravity.BOTTOM, 0, 0);
			getDataPick();
			break;
			
		case R.id.tb_btn_right:
			String nickName=et_childhood_name.getText().toString().trim();
			String birthday=et_birthday.getText().toString().trim();
			String send_word=et_wishes.getText().toString().trim();
			
			// Only the nickname is checked. Birthday and wishes may be empty and are then sent as
			// empty strings.
			if("".equals(nickName)){
			       showToast("请输入宝宝的小名");
			}else{
			       addMember(photo, nickName,birthday, gender, send_word); 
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
				// The bitmap is read from the "bitmap" extra, shown in the image view, and
				// converted to the string that is later sent as photo.
				Bitmap bitmap = data.getParcelableExtra("bitmap");
				iv_photo.setImageBitmap(bitmap);
				photo = BitmapUtil.getInstance().bitmapToString(bitmap);
				break;
			}
		}
	}
	
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curYear = mYear;
		int curMonth = mMonth + 1;
		int curDate = mDay;
		year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				this, 1950, norYear);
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
		// The day wheel's length depends on year and month, so initDay is called here with the
		// starting values and again whenever scrolling stops.
		initDay(curYear, curMonth);
		day.setCyclic(true);
		day.addScrollingListener(scrollListener);

		year.setVisibleItems(7);
		month.setVisibleItems(7);
		day.setVisibleItems(7);

		// Wheel indexes are zero-based: year 2010 becomes 60, month 1 becomes 0 and day 1 becomes
		// 0.
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		
		return view;
	}

	private void initDay(int yearValue, int monthValue) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				this, 1, getDay(yearValue, monthValue), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * Returns the number of days in a month numbered 1 to 12, counting any year divisible by 4 as
	 * a leap year. For example, 2012 February gives 29, 2013 February gives 28, and April, or any
	 * month not in the 31-day list, gives 30.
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
	 * Shared by all three wheels. When any one stops, the day wheel is rebuilt for the chosen year
	 * and month, the day is clamped to that month's last day, and the date is written to the
	 * field.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;
			int n_month = month.getCurrentItem() + 1;
			initDay(n_year, n_month);
			int maxDay = getDay(n_year, n_month);
			// Example: day 31 is selected (index 30) and the month is moved to April. maxDay is
			// 30, so the index becomes 29, which is 30 April.
			if (day.getCurrentItem() >= maxDay) {
				day.setCurrentItem(maxDay - 1);
			}
			// Month and day get a leading zero below 10, so year 2010 with month index 2 and day
			// index 4 gives "2010-03-05".
			String birthday = new StringBuilder()
			.append((year.getCurrentItem() + 1950)).append("-")
			.append((month.getCurrentItem() + 1) < 10 ? "0"
					+ (month.getCurrentItem() + 1) : (month
							.getCurrentItem() + 1)).append("-")
							.append(((day.getCurrentItem() + 1) < 10) ? "0"
									+ (day.getCurrentItem() + 1) : (day
											.getCurrentItem() + 1)).toString();
			et_birthday.setText(birthday);
		}
	};
	
    private void addMember(String photo,String nickName,String birthday,String gender,String send_word) {
   		showLoadDialog();
   		JSONObject params = new JSONObject();
   		try {
			params.put("photo", photo);
			params.put("nickName", nickName);
   			params.put("birthday", birthday);
   			params.put("gender", gender);
   			params.put("send_word", send_word);
   		} catch (JSONException e) {
   			e.printStackTrace();
   		}
   		// The path carries the cached token and home id, and the five fields go in the JSON body.
   		NetUtil.getInstance().sendPost(BabyInformationActivity.this, "weihome/addMember/"+UserCache.getInstance(BabyInformationActivity.this).getToken()+"/"+
   				UserCache.getInstance(BabyInformationActivity.this).getHome_id(),params, new MyJsonHttpResponseHandler(BabyInformationActivity.this) {
   			@Override
   			public void onSuccess(JSONObject response) {
   				super.onSuccess(response);
   				dismissLoadDialog();
   				if (null != response) {
   					if (response.optString("code").equals("0")) {
   						// RESULT_OK tells the starting activity that a member was added. Any other
   						// code or a failure only dismisses the dialog.
   						setResult(RESULT_OK);
   						finish();
   					} 
   				} 
   			}

   			public void onFaile(String error) {
   				super.onFaile(error);
   				dismissLoadDialog();
   			}

   		});
   	}
}
