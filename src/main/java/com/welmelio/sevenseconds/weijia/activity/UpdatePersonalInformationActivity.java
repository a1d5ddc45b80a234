/*
 * Shows one user's profile and lets it be edited and saved. getData locks the nickname and
 * signature fields, reads the "userId" extra and loads the profile with userDetail, which fills
 * the views. The right title button's own text is the mode: tapping it switches between viewing
 * and editing, and in edit mode the birthday row opens a three-wheel date popup and the photo
 * starts a crop screen whose bitmap is kept as Base64 in imgUrl. Saving posts the new avatar (if
 * any) and the text fields, then stores slogan and nickname in UserCache.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.group.cache.Disker;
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
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.widgets.BounceScrollView;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePersonalInformationActivity extends BaseActivity {
    @ViewInject(R.id.tv_birthday) private TextView tv_birthday;
    @ViewInject(R.id.tv_family_status) private TextView tv_family_status;
    @ViewInject(R.id.tv_family_age) private TextView tv_family_age;
    @ViewInject(R.id.tv_charisma) private TextView tv_charisma;
    @ViewInject(R.id.tv_wealth_level) private TextView tv_wealth_level;
    @ViewInject(R.id.tv_wedding_anniversary) private TextView tv_wedding_anniversary;
    @ViewInject(R.id.tv_family_build_time) private TextView tv_family_build_time;
    @ViewInject(R.id.iv_photo) private RoundedImageView iv_photo;
    @ViewInject(R.id.et_family_nickname) private EditText et_family_nickname;
    @ViewInject(R.id.et_family_signed) private EditText et_family_signed;
    @ViewInject(R.id.scv_shopping_address)  private BounceScrollView scv_shopping_address;
    /**
     * Date-picker layout inflated once; the popup shows it, and getDataPick looks up the three
     * wheels inside it each time the picker opens.
     */
    View view = null;
    public SelectPicPopupWindow mPopShare;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private long userID;
    /**
     * Starting selection for the wheels; mMonth is zero-based because getDataPick adds 1 before
     * use. Nothing here assigns these later, so the picker opens at 2010-01-01 each time.
     */
    private int mYear = 2010;
    private int mMonth = 0;
    private int mDay = 1;
    boolean isMonthSetted = false;
    boolean isDaySetted = false;
    private Disker disker;
    /**
     * Holds a Base64 string of the cropped photo, not a URL; null means no new photo, which both
     * decides the avatar upload and whether updateUserInfo sends the refresh broadcast.
     */
    private String imgUrl = null;

    @Override
    public int getLayout() {
        return R.layout.activity_update_personal_information;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Inflated with no parent, since the popup window hosts it rather than this activity's
        // layout.
        view = LayoutInflater.from(this).inflate(R.layout.wheel_date_picker, null);
        mPopShare = new SelectPicPopupWindow(this, view);
        tb_tv.setText("个人资料");
        tb_btn_right.setVisibility(View.VISIBLE);
        tb_btn_right.setText("编辑");
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        // Both text fields start non-focusable so they stay read-only until the edit button is
        // tapped.
        et_family_signed.setFocusable(false);
        et_family_signed.setFocusableInTouchMode(false);
        et_family_nickname.setFocusable(false);
        et_family_nickname.setFocusableInTouchMode(false);
        // Falls back to 0 when the extra is missing, and that id then goes into the detail and
        // update requests.
        userID = getIntent().getLongExtra("userId", 0);
        userDetail();
    }



    @OnClick({R.id.tb_btn_right, R.id.rlyt_birthday, R.id.iv_photo})
    void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.tb_btn_right:
                // The button's current text is the only record of the mode, so the labels compared
                // here must match the ones set below.
                String save = tb_btn_right.getText().toString().trim();
                if ("保存".equals(save)) {
                    tb_btn_right.setText("编辑");
                    et_family_signed.setFocusable(false);
                    et_family_signed.setFocusableInTouchMode(false);
                    et_family_nickname.setFocusable(false);
                    et_family_nickname.setFocusableInTouchMode(false);
                    String sign = et_family_signed.getText().toString().trim();
                    String nickName = et_family_nickname.getText().toString().trim();
                    String birthday = tv_birthday.getText().toString().trim();
                    // The avatar is uploaded only when a new photo was picked in this session.
                    if (imgUrl != null) {
                        updateUserAvatar(imgUrl);
                    }
                    // UserCache is written right after the requests are started, not in their
                    // success callbacks, so the cached slogan and nickname change even if the
                    // server rejects them.
                    updateUserInfo(sign, nickName, birthday);
                    UserCache.getInstance(this).setSlogan(sign);
                    UserCache.getInstance(this).setNickname(nickName);
                } else if ("编辑".equals(save)) {
                    // Focus is enabled on both fields; the nickname requests focus last, so it is
                    // the one that ends up focused.
                    tb_btn_right.setText("保存");
                    et_family_signed.setFocusableInTouchMode(true);
                    et_family_signed.setFocusable(true);
                    // 获得焦点
                    et_family_signed.requestFocus();
                    // 编辑状态
                    et_family_nickname.setFocusableInTouchMode(true);
                    et_family_nickname.setFocusable(true);
                    // 获得焦点
                    et_family_nickname.requestFocus();
                }
                break;
            case R.id.rlyt_birthday:
                // The birthday picker opens only in edit mode; closing the keyboard first keeps it
                // from covering the popup.
                if (tb_btn_right.getText().toString().trim().equals("保存")) {
                    InputMethodUtil.closeInputMethod(this);
                    mPopShare.showAtLocation((View) findViewById(R.id.rlyt_birthday), Gravity.BOTTOM, 0, 0);
                    // The wheels are configured after the popup is shown, reading from the shared
                    // view.
                    scrollToBottom(scv_shopping_address, scv_shopping_address.getChildAt(0));
                    getDataPick();
                }
                break;
            case R.id.iv_photo:
                String key = tb_btn_right.getText().toString().trim();
                if ("保存".equals(key)) {
                    Intent intent = new Intent(UpdatePersonalInformationActivity.this, PictureCutActivity.class);
                    // Request code 1 is the one matched in onActivityResult.
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed crops are ignored, leaving the old photo and imgUrl as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Reads the cropped image from the "bitmap" extra, shows it at once, and keeps
                    // its Base64 form for the next save.
                    Bitmap bitmap = data.getParcelableExtra("bitmap");
                    iv_photo.setImageBitmap(bitmap);
                    // 转换为base64
                    imgUrl = BitmapUtil.getInstance().bitmapToString(bitmap);
                    break;
            }
        }
    }

    /**
     * 个人资料详情
     */
    private void userDetail() {
        showLoadDialog();
        // Token and user id travel in the path and the body is null; the loading dialog is
        // dismissed in both callbacks.
        NetUtil.getInstance().sendPost(this, "weihome/userDetail/" + UserCache.getInstance(this).getToken() + "/" + userID, null, new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissLoadDialog();
                if (response != null) {
                    String code = response.optString("code");
                    // Only code "0" fills the views; any other code or a null response leaves them
                    // as they were, with no message.
                    if ("0".equals(code)) {
                        JSONObject data = response.optJSONObject("data");
                        et_family_nickname.setText(data.optString("name"));
                        tv_birthday.setText(data.optString("birthday"));
                        String identity = data.optString("home_identity");
                        // Maps home_identity 1, 2 and 3 to a role label; any other value leaves
                        // the status text unchanged.
                        if ("1".equals(identity)) {
                            tv_family_status.setText("男主人");
                        } else if ("2".equals(identity)) {
                            tv_family_status.setText("女主人");
                        } else if ("3".equals(identity)) {
                            tv_family_status.setText("宝宝");
                        }
                        tv_family_age.setText(data.optString("age"));
                        String slogan = data.optString("slogan");
                        // optString returns an empty string rather than null for a missing key, so
                        // the empty check is what shows the default slogan.
                        if (slogan == null || "".equals(slogan)) {
                            et_family_signed.setText("留住家庭最美时光");
                        } else {
                            et_family_signed.setText(slogan);
                        }
                        // Glamour level is shown with an "Lv" prefix, e.g. 3 becomes "Lv3".
                        tv_charisma.setText("Lv" + data.optString("glamour_level"));
                        tv_wealth_level.setText(data.optString("fortune"));
                        tv_wedding_anniversary.setText(data.optString("create_time"));
                        // in_day is shown as a day count, e.g. 120 becomes "120天".
                        tv_family_build_time.setText(data.optString("in_day")+"天");
                        UiUtil.setImage(iv_photo, data.optString("icon"));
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

    /**
     * 更换头像
     */
    private void updateUserAvatar(String base64) {
        showLoadDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("avatar_img", base64);
            // The avatar request sends the cached user id, whereas updateUserInfo sends the userID
            // taken from the intent.
            params.put("user_id", UserCache.getInstance(this).getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "usercenter/updateUserAvatar/" + UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissLoadDialog();
                if (response != null) {
                    String code = response.optString("code");
                    if ("0".equals(code)) {
                        // Broadcasts "action.updateUI" so receivers elsewhere can refresh after
                        // the avatar changes.
                        Intent intent = new Intent();
                        intent.setAction("action.updateUI");
                        sendBroadcast(intent);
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

    /**
     * 修改个人资料
     */
    private void updateUserInfo(String sign, String nickName, String birthday) {
        showLoadDialog();
        // Clears the disk cache before sending, so later reads do not show the old profile.
        disker = new Disker(this);
        disker.deleteCache();
        JSONObject params = new JSONObject();
        try {
            params.put("nickname", nickName);
            params.put("slogan", sign);
            params.put("birthday", birthday);
            params.put("user_id", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "usercenter/updateUserInfo/" + UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissLoadDialog();
                if (response != null) {
                    String code = response.optString("code");
                    if ("0".equals(code)) {
                        showToast("修改成功！");
                        // When an avatar was also uploaded, this call skips the broadcast and
                        // leaves it to the avatar callback, so a save with a new photo sends it
                        // only once that upload succeeds.
                        if (imgUrl == null) {
                            Intent intent = new Intent();
                            intent.setAction("action.updateUI");
                            sendBroadcast(intent);
                        }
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

    public void scrollToBottom(final View scroll, final View inner) {
        Handler mHandler = new Handler();
        // Posted to the main thread queue so it runs after the current layout pass, when heights
        // are measured; e.g. content 1500 px tall in an 800 px view scrolls to y = 700.
        mHandler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                scroll.scrollTo(0, offset);
            }
        });
    }

    /**
     * Rebuilds the year and month adapters on every call, sets the day range for the starting
     * month, and selects mYear, mMonth and mDay; the returned view is the same shared one.
     */
    private View getDataPick() {
        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);
        int curYear = mYear;
        int curMonth = mMonth + 1;
        int curDate = mDay;

        // 年
        year = (WheelView) view.findViewById(R.id.year);
        // Years run from 1950 to the current year, so an item index is year minus 1950, e.g. 2010
        // is index 60.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1950, norYear);
        numericWheelAdapter1.setLabel("年");
        year.setViewAdapter(numericWheelAdapter1);
        // Cyclic wheels wrap around, so scrolling past the current year returns to 1950.
        year.setCyclic(true);// 是否可循环滑动
        year.addScrollingListener(scrollListener);
        // 月
        month = (WheelView) view.findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);
        // 日
        day = (WheelView) view.findViewById(R.id.day);
        initDay(curYear, curMonth);
        day.setCyclic(true);
        day.addScrollingListener(scrollListener);

        year.setVisibleItems(7);// 设置显示行数
        month.setVisibleItems(7);
        day.setVisibleItems(7);
        // Converts values to indices: 2010 gives 60, month 1 gives 0, day 1 gives 0.
        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);
        return view;
    }

    // 计算每月多少天
    private int getDay(int year, int month) {
        // Leap years are decided by year % 4 alone, e.g. 2000 and 2012 give February 29 days, 2011
        // gives 28.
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

    private void initDay(int n_year, int n_month) {
        // The day wheel gets a fresh adapter listing 1 through the month's length, zero-padded
        // such as "05".
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(n_year, n_month), "%02d");
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);
    }

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {

        }

        public void onScrollingFinished(WheelView wheel) {
            // Turns the wheel indices back into a year and a 1-based month to size the day wheel.
            int n_year = year.getCurrentItem() + 1950;
            int n_month = month.getCurrentItem() + 1;

            initDay(n_year, n_month);
            int maxDay = getDay(n_year, n_month);
            // Clamps a day past the month's end, e.g. the 31st (index 30) in April, which has 30
            // days, becomes index 29, the 30th.
            if (day.getCurrentItem() >= maxDay) {
                day.setCurrentItem(maxDay - 1);
            }
            // Builds a zero-padded yyyy-MM-dd string, e.g. year index 35, month index 2 and day
            // index 8 give "1985-03-09"; the save handler later reads it from tv_birthday.
            String birthday = (year.getCurrentItem() + 1950) + "-" + ((month.getCurrentItem() + 1) < 10 ? "0"
                    + (month.getCurrentItem() + 1) : (month.getCurrentItem() + 1)) + "-"
                    + ((day.getCurrentItem() + 1) < 10 ? "0" + (day.getCurrentItem() + 1) : (day.getCurrentItem() + 1));
            tv_birthday.setText(birthday);
        }
    };
}
