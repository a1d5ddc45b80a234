/*
 * Runs the screen where a logged-in user creates a "微家" profile from a nickname, a home nickname,
 * a city, interests, an identity and a date. initViews loads the cached province, city and city
 * code and inflates the date wheel popup once. getData fetches the interest list and binds the
 * grid adapter, whose check callback keeps interestIdList current. The submit branch checks the
 * fields and calls addWeiHome, which posts them with the cached token in the path and stores the
 * returned home_id. The city picker result and the wheel popup both feed back into fields that the
 * submit reads. The back key needs two presses within 2 seconds to end the app.
 */
package com.welmelio.sevenseconds.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.Activity_select_area;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.adapter.BuildMicroHomeAdapter;
import com.welmelio.sevenseconds.login.model.InterestListModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.Debug;
import com.welmelio.sevenseconds.utils.InputMethodUtil;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;
import com.welmelio.sevenseconds.widgets.BounceScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulidMicroHomeActivity extends BaseActivity {

    @ViewInject(R.id.et_city)
    private EditText et_city;
    @ViewInject(R.id.et_nickname)
    private EditText et_nickname;
    @ViewInject(R.id.et_microhome_nickname)
    private EditText et_microhome_nickname;
    @ViewInject(R.id.gridview)
    private GridView gridview;
    @ViewInject(R.id.btn_build_microhome)
    private Button btn_build_microhome;

    @ViewInject(R.id.tv_application_home)
    private TextView tv_application_home;

    @ViewInject(R.id.scv_shopping_address)
    private BounceScrollView scv_shopping_address;

    /**
     * Shared with the grid adapter: the interest-list reply appends models here and then tells the
     * adapter to refresh.
     */
    List<InterestListModel> interestList = new ArrayList<>();
    BuildMicroHomeAdapter buildMicroHomeAdapter = null;

    @ViewInject(R.id.rb_man)
    private RadioButton rb_man;
    @ViewInject(R.id.rb_woman)
    private RadioButton rb_woman;
    @ViewInject(R.id.tv_create_date)
    private TextView tv_date;

    /**
     * Starting position of the date wheels when getDataPick runs: year 2010, month index 0
     * (January), day 1.
     */
    private int mYear = 2010;
    private int mMonth = 0;
    private int mDay = 1;
    private WheelView year, month, day;
    /**
     * Inflated once in initViews; getDataPick looks up the three wheels inside this same view each
     * time the popup opens.
     */
    View view = null;
    boolean isMonthSetted = false;
    boolean isDaySetted = false;
    /**
     * Static, so onDestroy dismisses it and sets it to null.
     */
    public static SelectPicPopupWindow mPopShare;
    /**
     * Ids are kept as strings, so remove(id + "") removes the matching value rather than treating
     * the id as a list index.
     */
    List<String> interestIdList = new ArrayList<>();
    /**
     * These three start from UserCache and are replaced by the area picker's result; an empty
     * city_code blocks submission.
     */
    private String province_name = "";
    private String city_name = "";
    private String city_code = "";
    @Override
    public int getLayout() {
        return R.layout.activity_build_microhome;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        tb_tv_left.setVisibility(View.INVISIBLE);
        tb_tv.setText("建立微家");

        province_name =UserCache.getInstance(this).getProvince_name();
        city_name =  UserCache.getInstance(this).getCity_name();
        city_code =  UserCache.getInstance(this).getCity_code();
        et_city.setText(province_name+city_name);
        view = LayoutInflater.from(this).inflate(R.layout.wheel_date_picker, null);
        mPopShare = new SelectPicPopupWindow(this, view);
    }

    @Override
    public void getData(Bundle savedInstanceState) {

        // The request is asynchronous and its success callback calls notifyDataSetChanged on
        // buildMicroHomeAdapter, which relies on the adapter being assigned just below before the
        // reply is handled.
        getInterestList();

        buildMicroHomeAdapter = new BuildMicroHomeAdapter(this, interestList);

        gridview.setAdapter(buildMicroHomeAdapter);

        buildMicroHomeAdapter.setOnItemClickListener(new BuildMicroHomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CheckBox view, int position, boolean isChecked, int id) {

                // Checking an item adds its id as a string, for example 5 becomes "5"; unchecking
                // removes that string.
                if (isChecked) {
                    interestIdList.add(id + "");
                } else {
                    interestIdList.remove(id + "");
                }
                Debug.e(interestIdList + "");
            }
        });
    }

    @OnClick({R.id.tv_application_home,R.id.et_city,R.id.rlyt_married,R.id.btn_build_microhome})
    void myOnClick(View v){

        switch (v.getId()){

            case R.id.tv_application_home:
                Intent intent =new Intent(this,HomeApplicationActivity.class);
                startActivity(intent);
                break;
            case R.id.et_city:
                intent=new Intent(this,Activity_select_area.class);
                // Request code 0 is matched by case 0 in onActivityResult.
                intent.putExtra("result_level", 2);
                startActivityForResult(intent, 0);
                break;
            case R.id.rlyt_married:
                // Closes the soft keyboard before the wheel popup is shown at the bottom of the
                // screen.
                InputMethodUtil.closeInputMethod(this);
                mPopShare.showAtLocation((View) findViewById(R.id.rlyt_married),
                        Gravity.BOTTOM, 0, 0);
                scrollToBottom(scv_shopping_address, tv_application_home);
                // Rebuilds the wheel adapters and moves the wheels back to mYear, mMonth and mDay
                // each time the popup opens.
                getDataPick();
                break;
            case R.id.btn_build_microhome:

                String nickName = et_nickname.getText().toString().trim();
                String microhomeNickname = et_microhome_nickname.getText().toString().trim();

                if ("".equals(nickName) || nickName == null) {

                    showToast("我的昵称不能为空！");
                    return;
                }

                if ("".equals(microhomeNickname) || microhomeNickname == null) {

                    showToast("微家昵称不能为空！");
                    return;
                }

                if ("".equals(nickName) || nickName == null) {
                    showToast("昵称不能为空！");
                    return;
                } else if ("".equals(city_code)) {
                    showToast("请选择所在城市！");
                    return;
                } else if (interestIdList != null && interestIdList.size() <= 0) {
                    showToast("请选择兴趣！");
                    return;
                }

                // identity is 1 for man and 2 for woman, and falls back to 1 when neither button
                // is checked.
                if (rb_man.isChecked()) {
                    addWeiHome(nickName, microhomeNickname, 1);
                }else if(rb_woman.isChecked()){
                    addWeiHome(nickName, microhomeNickname,2);
                }else{
                    addWeiHome(nickName, microhomeNickname,1);
                }

                break;
        }
    }

    //页面滑动到对应view
    public static void scrollToBottom(final View scroll, final View inner) {
        // Posting the work to a Handler runs it after the current message has finished, by which
        // time the views have been measured.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                // Scrolls vertically to a y offset equal to the scroll view's own height.
                scroll.scrollTo(0, scroll.getHeight());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result leaves the previous province, city and code in place.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 0:
                    province_name = data.getStringExtra("province");
                    city_name = data.getStringExtra("city");
                    // The picker's "adcode" extra becomes the city_code that is sent when the home
                    // is created.
                    city_code = data.getStringExtra("adcode");
                    et_city.setText(province_name+city_name);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 查询兴趣列表
     */

    private void getInterestList() {

        showLoadDialog();

        JSONObject params = new JSONObject();

        NetUtil.getInstance().sendPost(this, "system/getInterestList", params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                dismissLoadDialog();

                // The list is read only when the reply's code is "0"; each element supplies an int
                // id and a name.
                if (response != null &&
                        response.optString("code").equals("0")) {

                    JSONArray jsonArray = response.optJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);

                        InterestListModel interestModel = new InterestListModel();

                        interestModel.setId(jsonObject.optInt("id"));
                        interestModel.setName(jsonObject.optString("name"));

                        interestList.add(interestModel);
                    }
                    buildMicroHomeAdapter.notifyDataSetChanged();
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
     * 添加微家
     */
    private void addWeiHome(String nickName, String microhomeNickname, int i) {
        showLoadDialog();

        // With no cached token, no request is made; the dialog is closed and the login screen is
        // opened instead.
        if (UserCache.getInstance(this).getToken() != null) {
            JSONObject params = new JSONObject();
            try {
                params.put("nickname", nickName);
                params.put("wei_nickname", microhomeNickname);
                params.put("identity", i);
                // The date is sent exactly as the date field shows it, which the wheel listener
                // writes as yyyy-MM-dd.
                params.put("wedding_day", tv_date.getText().toString().trim());
                params.put("interest", interestIdList);
                params.put("province_name", province_name);
                params.put("city_name", city_name);
                params.put("city_code", city_code);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The user's token is appended to the endpoint path instead of being put in the body.
            NetUtil.getInstance().sendPost(this, "system/addWeiHome/" + UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);

                    dismissLoadDialog();

                    if (response != null &&
                            response.optString("code").equals("0")) {

                        showToast("创建成功！");
                        Intent intent = new Intent(BulidMicroHomeActivity.this, InterestedFamilyActivity.class);

                        // home_id from the reply is cached before the next screen starts; this
                        // activity is not finished.
                        UserCache.getInstance(BulidMicroHomeActivity.this).setHome_id(response.optInt("home_id"));

                        startActivity(intent);

                    }

                }

                @Override
                public void onFaile(String error) {
                    super.onFaile(error);
                    dismissLoadDialog();
                }
            });
        } else {
            dismissLoadDialog();
            startActivity(new Intent(BulidMicroHomeActivity.this, Activity_login.class));
        }
    }

    /***********************************************************/
    //日期选择器
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {

            // The year wheel begins at 1950, so index 0 is 1950; month indexes are 0-based, so 1
            // is added.
            int n_year = year.getCurrentItem() + 1950;
            int n_month = month.getCurrentItem() + 1;
            // Rebuilds the day wheel for the chosen month and clamps the day to that month's
            // length, for example the 31st moving to April becomes index 29, which is the 30th.
            initDay(n_year, n_month);
            int maxDay = getDay(n_year, n_month);
            if (day.getCurrentItem() > maxDay - 1) {
                day.setCurrentItem(maxDay - 1);
            }

            // Builds a zero-padded yyyy-MM-dd string, for example year index 60, month index 2 and
            // day index 4 give "2010-03-05".
            String birthday = (year.getCurrentItem() + 1950) + "-" + (month.getCurrentItem() + 1 < 10 ? "0" + (month.getCurrentItem() + 1) : (month.getCurrentItem() + 1)) + "-" + (day.getCurrentItem() + 1 < 10 ? "0" + (day.getCurrentItem() + 1) : (day
                    .getCurrentItem() + 1));
            tv_date.setText(birthday);
        }
    };

    private View getDataPick() {
        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);
        int curYear = mYear;
        int curMonth = mMonth + 1;
        int curDate = mDay;

        year = (WheelView) view.findViewById(R.id.year);
        // Year values run from 1950 to the current calendar year.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1950, norYear);
        numericWheelAdapter1.setLabel("年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);
        year.addScrollingListener(scrollListener);

        month = (WheelView) view.findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);

        day = (WheelView) view.findViewById(R.id.day);
        initDay(curYear, curMonth);
        day.setCyclic(true);
        day.addScrollingListener(scrollListener);

        year.setVisibleItems(7);// 设置显示行数
        month.setVisibleItems(7);
        day.setVisibleItems(7);

        // Converts values back to wheel indexes, for example 2010 - 1950 = 60.
        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);

        return view;
    }

    /**
     * Returns 31 for months 1, 3, 5, 7, 8, 10 and 12, 30 for other months, and for February 29
     * when year % 4 == 0 and 28 otherwise, for example 2012 gives 29 and 2013 gives 28.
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

    private void initDay(int arg1, int arg2) {
        // Day values run from 1 to the month's length and are shown as two digits.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);
    }

    /**
     * Holds the time of the last back press; starting at 0 makes the first press always show the
     * warning toast.
     */
    private long exitTime = 0;

    @Override
    protected void onDestroy() {
        if (mPopShare != null) {
            mPopShare.dismiss();
            mPopShare = null;
        }
        super.onDestroy();
    }

    //判断用户点击返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // For the back key super.onKeyDown is not called, so the default back handling it
            // would start does not run and exit() decides the outcome.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //判断用户是否退出程序
    public void exit() {
        // A second press within 2000 ms ends the app: presses at 0 and 1500 ms finish and call
        // System.exit(0), while presses at 0 and 2500 ms only show the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次返回键退出" + getResources().getString(R.string.app_name),
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }
}
