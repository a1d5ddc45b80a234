/*
 * Lets the user compose a time-box message to one recipient, made of a title, body text, an open
 * date and time, and up to nine cropped photos. initViews starts loading the followed-users list
 * and sets up two popups: one holds a recipient ListView, the other holds year, month, day, hour
 * and minute wheels. Picking a row sets receiver_id, and letting a wheel stop writes a formatted
 * date into tv_open_time. Each photo returned by PictureCutActivity fills the next thumbnail slot
 * and is uploaded at once, and its server tmp_url is appended to imgList. Pressing send checks
 * four fields, then posts receiver_id, title, content, imgList and the open time, and closes the
 * screen when the server answers code "0".
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PictureCutActivity;
import com.welmelio.sevenseconds.app.MyApp;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.me.model.AttentionListModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.BitmapUtil;
import com.welmelio.sevenseconds.utils.Debug;
import com.welmelio.sevenseconds.utils.InputMethodUtil;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;
import com.welmelio.sevenseconds.weijia.model.Model_member;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写时光宝盒
 */
public class Activity_write_time_box extends BaseActivity {

    // 日期选择器
    private WheelView year;
    /**
     * The five wheels are bound from the date-picker layout only inside getDataPick, and
     * scrollListener is attached only there too, so initDay and the listener can rely on them once
     * the open-time row has been tapped.
     */
    private WheelView month;
    private WheelView day;
    private WheelView hour;
    private WheelView min;

    private MyApp myApp;
    /**
     * Family members taken from the application object; their rows come first in nameList, so a
     * list position below memberList.size() indexes this list directly.
     */
    private List<Model_member> memberList;

    /**
     * Stays null until either the sender_id extra or a click in the recipient list sets it;
     * getHotList puts it into the request body as it is.
     */
    private Long receiver_id;
    /**
     * Popup showing the date-wheel layout; it is created again in each initViews and set back to
     * null in onDestroy.
     */
    public static SelectPicPopupWindow mPopShare;
    /**
     * Starting wheel position used by getDataPick. mMonth is zero-based, so 11 is December, and
     * with these values the wheels open on 2015-12-01. Nothing shown assigns them again, so every
     * opening of the picker starts from this date.
     */
    private int mYear = 2015;
    private int mMonth = 11;
    private int mDay = 1;
    private ListView listView1;
    /**
     * Rows for the recipient ListView, each a map with a single "tv" key holding a nickname; row i
     * matches memberList first and then attentionList, and onItemClick depends on that order.
     */
    private List<Map<String, Object>> nameList;
    /**
     * Popup that holds the recipient list; it drops down under the recipient row and is dismissed
     * when a row is picked.
     */
    private SelectPicPopupWindow popupWindow;
    /**
     * Inflated date-picker layout; mPopShare displays it and getDataPick looks the wheels up
     * inside it.
     */
    View view = null;

    @ViewInject(R.id.rlyt_open_time)
    private RelativeLayout rlyt_open_time;
    @ViewInject(R.id.rlyt_receive_name)
    private RelativeLayout rlyt_receive_name;
    @ViewInject(R.id.tv_open_time)
    private TextView tv_open_time;
    @ViewInject(R.id.tv_receive_name)
    private TextView tv_receive_name;
    @ViewInject(R.id.et_title)
    private EditText et_title;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.tv_tips)
    private TextView tv_tips;
    @ViewInject(R.id.iv_photo01)
    private ImageView iv_photo01;
    @ViewInject(R.id.iv_photo02)
    private ImageView iv_photo02;
    @ViewInject(R.id.iv_photo03)
    private ImageView iv_photo03;
    @ViewInject(R.id.iv_photo04)
    private ImageView iv_photo04;
    @ViewInject(R.id.iv_photo05)
    private ImageView iv_photo05;
    @ViewInject(R.id.iv_photo06)
    private ImageView iv_photo06;
    @ViewInject(R.id.iv_photo07)
    private ImageView iv_photo07;
    @ViewInject(R.id.iv_photo08)
    private ImageView iv_photo08;
    @ViewInject(R.id.iv_photo09)
    private ImageView iv_photo09;
    @ViewInject(R.id.llyt_add_photo02)
    private LinearLayout llyt_add_photo02;
    @ViewInject(R.id.llyt_add_photo03)
    private LinearLayout llyt_add_photo03;
    /**
     * Server tmp_url strings, one added for each upload the server accepts in uploadTmpImg;
     * getHotList sends them as "imgs".
     */
    List<String> imgList = new ArrayList<>();
    /**
     * Cropped bitmaps in the order they were picked; the size after each add decides which
     * thumbnail slots show photos and which slot becomes the next add button.
     */
    List<Bitmap> bitmapList = new ArrayList<>();
    /**
     * Followed users appended by getAttentionList; their rows come after the family members in
     * nameList.
     */
    List<AttentionListModel> attentionList = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_write_time_box;
    }

    /**
     * Sets up the toolbar, the preset recipient, the tip text, the first photo slot and both
     * popups. getAttentionList is started first but answers asynchronously, so nameList built
     * below holds only family members until the reply rebuilds it.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {

        getAttentionList();

        // Toolbar views come from BaseActivity. The left text loses its drawables, and the right
        // button becomes the send action handled as tb_btn_right in myOnClick.
        tb_tv.setText("写时光宝盒");
        tb_tv_left.setText("取消");
        tb_tv_left.setCompoundDrawables(null, null, null, null);
        tb_btn_right.setText("发送");
        tb_btn_right.setVisibility(View.VISIBLE);

        myApp = (MyApp) getApplicationContext();
        // memberList may be null here; getLVData then adds no member rows.
        memberList = myApp.getMemberList();

        // When a sender name is passed in, it is shown as the recipient, and sender_id is the
        // receiver.
        String sender_name = getIntent().getStringExtra("sender_name");
        if (sender_name != null) {
            tv_receive_name.setText(sender_name);
            // getLongExtra falls back to 0 when the sender_id extra is absent but sender_name is
            // present.
            receiver_id = getIntent().getLongExtra("sender_id", 0);
        }

        String tips = "提示：发一个时光宝盒可以增加魅力值20分，一天只可以发2个宝盒哦~";
        // indexOf finds each highlighted phrase, and its end is the start plus the phrase length;
        // both phrases are literally inside tips, so neither start is -1. The two spans differ
        // only in flags: the second one's end is inclusive, so text inserted right after it would
        // take the colour too.
        int bstart = tips.indexOf("魅力值20分");
        int bend = bstart + "魅力值20分".length();
        int fstart = tips.indexOf("发2个宝盒");
        int fend = fstart + "发2个宝盒".length();
        SpannableStringBuilder style = new SpannableStringBuilder(tips);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_huangse)), bstart, bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_huangse)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_tips.setText(style);

        // Initial photo grid: slot 1 shows the add image, the second and third rows are gone, and
        // slots 2 and 3 keep their space but are invisible. This is the same state as the size-0
        // branch in onActivityResult.
        iv_photo01.setBackgroundResource(R.drawable.ic_add_photo01);
        llyt_add_photo02.setVisibility(View.GONE);
        llyt_add_photo03.setVisibility(View.GONE);
        iv_photo02.setVisibility(View.INVISIBLE);
        iv_photo03.setVisibility(View.INVISIBLE);


        // Both layouts are inflated without a parent and handed to SelectPicPopupWindow. The date
        // layout is kept in view because getDataPick finds the wheels in it later.
        view = LayoutInflater.from(this).inflate(R.layout.wheel_date_picker, null);
        View nameView = LayoutInflater.from(this).inflate(R.layout.send_message_object,
                null);
        popupWindow = new SelectPicPopupWindow(this, nameView);

        mPopShare = new SelectPicPopupWindow(this, view);

        // The ListView is part of the popup's layout, so it is looked up on nameView rather than
        // on the activity.
        listView1 = (ListView) nameView.findViewById(R.id.listView1);
        nameList = getLVData();
        // The adapter binds each row map's "tv" value to R.id.tv in ch_menu_item; getAttentionList
        // later replaces it with an adapter that has the same binding.
        listView1.setAdapter(new SimpleAdapter(this, nameList, R.layout.ch_menu_item,
                new String[]{"tv"}, new int[]{R.id.tv}));

    }

    @Override
    protected void onDestroy() {
        // Setting the static field back to null means it no longer refers to a popup built for
        // this destroyed activity.
        super.onDestroy();
        mPopShare = null;
    }


    @Override
    public void setListeners(Bundle savedInstanceState) {
        // listView1 must already exist here, so initViews has to run before this method.
        super.setListeners(savedInstanceState);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                tv_receive_name.setText(nameList.get(position).get("tv") + "");
                // Rows below memberList.size() are family members, whose id is cast to long; later
                // rows are followed users, offset by the member count. With 3 members, position 4
                // picks attentionList.get(1).
                if (position < memberList.size()) {
                    receiver_id = (long) memberList.get(position).getId();
                } else {
                    receiver_id = attentionList.get(position - memberList.size()).getId();
                }

                popupWindow.dismiss();
            }
        });
    }

    /**
     * Handles every id listed in the annotation. Each photo slot opens PictureCutActivity with
     * request code 1, the recipient row drops down the list popup, the open-time row shows the
     * date wheels, and the send button validates the form and posts it.
     */
    @OnClick({R.id.iv_photo01, R.id.iv_photo02, R.id.iv_photo03, R.id.iv_photo04, R.id.iv_photo05,
            R.id.rlyt_receive_name, R.id.rlyt_open_time,
            R.id.iv_photo06, R.id.iv_photo07, R.id.iv_photo08, R.id.iv_photo09,
            R.id.tb_btn_right})
    private void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo01:
                // All nine slots use request code 1, so onActivityResult cannot tell which slot
                // was tapped; the image goes to the next position by count.
                startActivityForResult(new Intent(this, PictureCutActivity.class), 1);
                break;
            case R.id.iv_photo02:
                startActivityForResult(new Intent(this, PictureCutActivity.class), 1);
                break;
            case R.id.iv_photo03:
                startActivityForResult(new Intent(this, PictureCutActivity.class), 1);
                break;
            case R.id.iv_photo04:
                startActivityForResult(new Intent(this, PictureCutActivity.class), 1);
                break;
            case R.id.iv_photo05:
                startActivityForResult(new Intent(this, PictureCutActivity.class), 1);
                break;
            case R.id.rlyt_receive_name:
                popupWindow.showAsDropDown(rlyt_receive_name);
                break;
            case R.id.rlyt_open_time:
                // The keyboard is closed before the wheel popup is shown at the bottom.
                // getDataPick then builds the wheel adapters and sets the starting positions again
                // on every tap.
                InputMethodUtil.closeInputMethod(this);
                mPopShare.showAtLocation(rlyt_open_time, Gravity.BOTTOM, 0, 0);
                getDataPick();
                break;
            case R.id.iv_photo06:
                startActivityForResult(new Intent(this, PictureCutActivity.class), 1);
                break;
            case R.id.iv_photo07:
                startActivityForResult(new Intent(this, PictureCutActivity.class), 1);
                break;
            case R.id.iv_photo08:
                startActivityForResult(new Intent(this, PictureCutActivity.class), 1);
                break;
            case R.id.iv_photo09:
                startActivityForResult(new Intent(this, PictureCutActivity.class), 1);
                break;
            case R.id.tb_btn_right:
                // Values are trimmed, so input that is only whitespace counts as empty. Checks run
                // in the order recipient name, title, content, open time, and the first empty one
                // shows its toast and stops. Photos are optional.
                String title = et_title.getText().toString().trim();
                String content = et_content.getText().toString().trim();
                String open_time = tv_open_time.getText().toString().trim();
                String receive_name = tv_receive_name.getText().toString().trim();
                if ("".equals(receive_name)) {
                    showToast("收件人不能为空！");
                    return;
                }
                if ("".equals(title)) {
                    showToast("标题不能为空！");
                    return;
                }
                if ("".equals(content)) {
                    showToast("正文不能为空！");
                    return;
                }
                if ("".equals(open_time)) {
                    showToast("请选择打开日期！");
                    return;
                }
                getHotList(title, content, open_time);
                break;
        }
    }


    /**
     * 显示裁剪后的图片并上传
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1 is handled, so a cancelled crop leaves the grid,
        // bitmapList and imgList unchanged.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 1:

                    // The crop screen returns the bitmap itself as a parcelable extra. It is
                    // encoded to a string for the upload and kept in bitmapList for display.
                    Bitmap bitmap = data.getParcelableExtra("bitmap");
                    String imgUrl = BitmapUtil.getInstance().bitmapToString(bitmap);
                    bitmapList.add(bitmap);
                    // The grid is rebuilt for the new count n: slots 1..n show bitmaps 0..n-1 and
                    // are made unclickable, and slot n+1 is shown with the add image. The second
                    // row appears from 3 photos and the third from 6; for example, at count 3
                    // slots 1 to 3 show photos and slot 4 is the add button.
                    switch (bitmapList.size()) {
                        case 0:
                            llyt_add_photo02.setVisibility(View.GONE);
                            llyt_add_photo03.setVisibility(View.GONE);
                            iv_photo02.setVisibility(View.INVISIBLE);
                            iv_photo03.setVisibility(View.INVISIBLE);
                            iv_photo01.setBackgroundResource(R.drawable.ic_add_photo01);
                            break;
                        case 1:
                            llyt_add_photo02.setVisibility(View.GONE);
                            llyt_add_photo03.setVisibility(View.GONE);
                            iv_photo02.setVisibility(View.VISIBLE);
                            iv_photo03.setVisibility(View.INVISIBLE);
                            iv_photo01.setClickable(false);
                            iv_photo01.setImageBitmap(bitmapList.get(0));
                            iv_photo02.setBackgroundResource(R.drawable.ic_add_photo01);
                            break;
                        case 2:
                            llyt_add_photo02.setVisibility(View.GONE);
                            llyt_add_photo03.setVisibility(View.GONE);
                            iv_photo02.setVisibility(View.VISIBLE);
                            iv_photo03.setVisibility(View.VISIBLE);
                            iv_photo01.setClickable(false);
                            iv_photo02.setClickable(false);
                            iv_photo01.setImageBitmap(bitmapList.get(0));
                            iv_photo02.setImageBitmap(bitmapList.get(1));
                            iv_photo03.setBackgroundResource(R.drawable.ic_add_photo01);
                            break;
                        case 3:
                            llyt_add_photo02.setVisibility(View.VISIBLE);
                            llyt_add_photo03.setVisibility(View.GONE);
                            iv_photo02.setVisibility(View.VISIBLE);
                            iv_photo03.setVisibility(View.VISIBLE);
                            iv_photo04.setVisibility(View.VISIBLE);
                            iv_photo01.setClickable(false);
                            iv_photo02.setClickable(false);
                            iv_photo03.setClickable(false);
                            iv_photo01.setImageBitmap(bitmapList.get(0));
                            iv_photo02.setImageBitmap(bitmapList.get(1));
                            iv_photo03.setImageBitmap(bitmapList.get(2));
                            iv_photo04.setBackgroundResource(R.drawable.ic_add_photo01);
                            break;
                        case 4:
                            llyt_add_photo02.setVisibility(View.VISIBLE);
                            llyt_add_photo03.setVisibility(View.GONE);
                            iv_photo02.setVisibility(View.VISIBLE);
                            iv_photo03.setVisibility(View.VISIBLE);
                            iv_photo04.setVisibility(View.VISIBLE);
                            iv_photo05.setVisibility(View.VISIBLE);
                            iv_photo01.setClickable(false);
                            iv_photo02.setClickable(false);
                            iv_photo03.setClickable(false);
                            iv_photo04.setClickable(false);
                            iv_photo01.setImageBitmap(bitmapList.get(0));
                            iv_photo02.setImageBitmap(bitmapList.get(1));
                            iv_photo03.setImageBitmap(bitmapList.get(2));
                            iv_photo04.setImageBitmap(bitmapList.get(3));
                            iv_photo05.setBackgroundResource(R.drawable.ic_add_photo01);
                            break;
                        case 5:
                            llyt_add_photo02.setVisibility(View.VISIBLE);
                            llyt_add_photo03.setVisibility(View.GONE);
                            iv_photo02.setVisibility(View.VISIBLE);
                            iv_photo03.setVisibility(View.VISIBLE);
                            iv_photo04.setVisibility(View.VISIBLE);
                            iv_photo05.setVisibility(View.VISIBLE);
                            iv_photo06.setVisibility(View.VISIBLE);
                            iv_photo01.setClickable(false);
                            iv_photo02.setClickable(false);
                            iv_photo03.setClickable(false);
                            iv_photo04.setClickable(false);
                            iv_photo05.setClickable(false);
                            iv_photo01.setImageBitmap(bitmapList.get(0));
                            iv_photo02.setImageBitmap(bitmapList.get(1));
                            iv_photo03.setImageBitmap(bitmapList.get(2));
                            iv_photo04.setImageBitmap(bitmapList.get(3));
                            iv_photo05.setImageBitmap(bitmapList.get(4));
                            iv_photo06.setBackgroundResource(R.drawable.ic_add_photo01);
                            break;
                        case 6:
                            llyt_add_photo02.setVisibility(View.VISIBLE);
                            llyt_add_photo03.setVisibility(View.VISIBLE);
                            iv_photo02.setVisibility(View.VISIBLE);
                            iv_photo03.setVisibility(View.VISIBLE);
                            iv_photo04.setVisibility(View.VISIBLE);
                            iv_photo05.setVisibility(View.VISIBLE);
                            iv_photo06.setVisibility(View.VISIBLE);
                            iv_photo07.setVisibility(View.VISIBLE);
                            iv_photo01.setClickable(false);
                            iv_photo02.setClickable(false);
                            iv_photo03.setClickable(false);
                            iv_photo04.setClickable(false);
                            iv_photo05.setClickable(false);
                            iv_photo06.setClickable(false);
                            iv_photo01.setImageBitmap(bitmapList.get(0));
                            iv_photo02.setImageBitmap(bitmapList.get(1));
                            iv_photo03.setImageBitmap(bitmapList.get(2));
                            iv_photo04.setImageBitmap(bitmapList.get(3));
                            iv_photo05.setImageBitmap(bitmapList.get(4));
                            iv_photo06.setImageBitmap(bitmapList.get(5));
                            iv_photo07.setBackgroundResource(R.drawable.ic_add_photo01);
                            break;
                        case 7:
                            llyt_add_photo02.setVisibility(View.VISIBLE);
                            llyt_add_photo03.setVisibility(View.VISIBLE);
                            iv_photo02.setVisibility(View.VISIBLE);
                            iv_photo03.setVisibility(View.VISIBLE);
                            iv_photo04.setVisibility(View.VISIBLE);
                            iv_photo05.setVisibility(View.VISIBLE);
                            iv_photo06.setVisibility(View.VISIBLE);
                            iv_photo07.setVisibility(View.VISIBLE);
                            iv_photo08.setVisibility(View.VISIBLE);
                            iv_photo01.setClickable(false);
                            iv_photo02.setClickable(false);
                            iv_photo03.setClickable(false);
                            iv_photo04.setClickable(false);
                            iv_photo05.setClickable(false);
                            iv_photo06.setClickable(false);
                            iv_photo07.setClickable(false);
                            iv_photo01.setImageBitmap(bitmapList.get(0));
                            iv_photo02.setImageBitmap(bitmapList.get(1));
                            iv_photo03.setImageBitmap(bitmapList.get(2));
                            iv_photo04.setImageBitmap(bitmapList.get(3));
                            iv_photo05.setImageBitmap(bitmapList.get(4));
                            iv_photo06.setImageBitmap(bitmapList.get(5));
                            iv_photo07.setImageBitmap(bitmapList.get(6));
                            iv_photo08.setBackgroundResource(R.drawable.ic_add_photo01);
                            break;
                        case 8:
                            llyt_add_photo02.setVisibility(View.VISIBLE);
                            llyt_add_photo03.setVisibility(View.VISIBLE);
                            iv_photo02.setVisibility(View.VISIBLE);
                            iv_photo03.setVisibility(View.VISIBLE);
                            iv_photo04.setVisibility(View.VISIBLE);
                            iv_photo05.setVisibility(View.VISIBLE);
                            iv_photo06.setVisibility(View.VISIBLE);
                            iv_photo07.setVisibility(View.VISIBLE);
                            iv_photo08.setVisibility(View.VISIBLE);
                            iv_photo09.setVisibility(View.VISIBLE);
                            iv_photo01.setClickable(false);
                            iv_photo02.setClickable(false);
                            iv_photo03.setClickable(false);
                            iv_photo04.setClickable(false);
                            iv_photo05.setClickable(false);
                            iv_photo06.setClickable(false);
                            iv_photo07.setClickable(false);
                            iv_photo08.setClickable(false);
                            iv_photo01.setImageBitmap(bitmapList.get(0));
                            iv_photo02.setImageBitmap(bitmapList.get(1));
                            iv_photo03.setImageBitmap(bitmapList.get(2));
                            iv_photo04.setImageBitmap(bitmapList.get(3));
                            iv_photo05.setImageBitmap(bitmapList.get(4));
                            iv_photo06.setImageBitmap(bitmapList.get(5));
                            iv_photo07.setImageBitmap(bitmapList.get(6));
                            iv_photo08.setImageBitmap(bitmapList.get(7));
                            iv_photo09.setBackgroundResource(R.drawable.ic_add_photo01);
                            break;
                        // At nine photos every slot holds an image and none is clickable, so no
                        // further pick can start from the grid.
                        case 9:
                            llyt_add_photo02.setVisibility(View.VISIBLE);
                            llyt_add_photo03.setVisibility(View.VISIBLE);
                            iv_photo02.setVisibility(View.VISIBLE);
                            iv_photo03.setVisibility(View.VISIBLE);
                            iv_photo04.setVisibility(View.VISIBLE);
                            iv_photo05.setVisibility(View.VISIBLE);
                            iv_photo06.setVisibility(View.VISIBLE);
                            iv_photo07.setVisibility(View.VISIBLE);
                            iv_photo08.setVisibility(View.VISIBLE);
                            iv_photo09.setVisibility(View.VISIBLE);
                            iv_photo01.setClickable(false);
                            iv_photo02.setClickable(false);
                            iv_photo03.setClickable(false);
                            iv_photo04.setClickable(false);
                            iv_photo05.setClickable(false);
                            iv_photo06.setClickable(false);
                            iv_photo07.setClickable(false);
                            iv_photo08.setClickable(false);
                            iv_photo09.setClickable(false);
                            iv_photo01.setImageBitmap(bitmapList.get(0));
                            iv_photo02.setImageBitmap(bitmapList.get(1));
                            iv_photo03.setImageBitmap(bitmapList.get(2));
                            iv_photo04.setImageBitmap(bitmapList.get(3));
                            iv_photo05.setImageBitmap(bitmapList.get(4));
                            iv_photo06.setImageBitmap(bitmapList.get(5));
                            iv_photo07.setImageBitmap(bitmapList.get(6));
                            iv_photo08.setImageBitmap(bitmapList.get(7));
                            iv_photo09.setImageBitmap(bitmapList.get(8));
                            break;
                    }
                    // The upload starts after the grid is updated. Its tmp_url reaches imgList
                    // only if the server answers code "0"; otherwise the photo stays on screen
                    // without a URL.
                    uploadTmpImg(imgUrl);
                    break;
            }
    }


    /**
     * 获取日期显示
     *
     * @return
     */
    private View getDataPick() {
        // The year wheel runs from 1950 to ten years past the current year, so the item index
        // equals the year minus 1950; 2015 is item 65.
        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);

        int curYear = mYear;
        // The zero-based mMonth becomes a one-based month here and an index again for
        // setCurrentItem. The day wheel is sized for that year and month before its position is
        // set.
        int curMonth = mMonth + 1;

        int curDate = mDay;

        year = (WheelView) view.findViewById(R.id.year);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this,
                1950, norYear + 10);
        numericWheelAdapter1.setLabel("年");
        year.setViewAdapter(numericWheelAdapter1);
        // Each wheel is set cyclic, so scrolling past its last value continues from its first.
        year.setCyclic(true);
        year.addScrollingListener(scrollListener);

        month = (WheelView) view.findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1,
                12, "%02d");
        numericWheelAdapter2.setLabel("月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);

        day = (WheelView) view.findViewById(R.id.day);
        initDay(curYear, curMonth);
        day.setCyclic(true);
        day.addScrollingListener(scrollListener);

        hour = (WheelView) view.findViewById(R.id.hour);
        // Hour and minute wheels start at 0, so their item index is the value itself; unlike year,
        // month and day, they get no starting position here.
        hour.setVisibility(View.VISIBLE);
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(this, 0,
                23, "%02d");
        numericWheelAdapter3
                .setLabel("时");
        hour.setViewAdapter(numericWheelAdapter3);
        hour.setCyclic(true);
        hour.addScrollingListener(scrollListener);

        min = (WheelView) view.findViewById(R.id.min);
        min.setVisibility(View.VISIBLE);
        NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(this, 0,
                59, "%02d");
        numericWheelAdapter4.setLabel("分");
        min.setViewAdapter(numericWheelAdapter4);
        min.setCyclic(true);
        min.addScrollingListener(scrollListener);

        year.setVisibleItems(7);
        month.setVisibleItems(7);
        day.setVisibleItems(7);
        hour.setVisibleItems(7);
        min.setVisibleItems(7);

        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);
        return view;
    }

    /**
     * Runs each time any wheel stops scrolling. It re-reads year and month, resizes the day wheel
     * to that month's length, moves the day back if it now points past the end, and then writes
     * "yyyy-MM-dd HH:mm" into tv_open_time.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = year.getCurrentItem() + 1950;// 年
            int n_month = month.getCurrentItem() + 1;// 月
            initDay(n_year, n_month);
            int n_days = getDay(n_year, n_month);
            // Example: day 31 is chosen and the month is then moved to April. getDay gives 30,
            // index 30 >= 30, so the day becomes index 29, the 30th.
            if (day.getCurrentItem() >= n_days) {
                day.setCurrentItem(n_days - 1);
            }
            // Each part below 10 gets a leading "0" by string concatenation. Year 2016, month
            // index 1, day index 4, hour 9 and minute 5 give "2016-02-05 09:05".
            String birthday = new StringBuilder()
                    .append((year.getCurrentItem() + 1950))
                    .append("-")
                    .append((month.getCurrentItem() + 1) < 10 ? "0"
                            + (month.getCurrentItem() + 1) : (month
                            .getCurrentItem() + 1)).append("-")
                    .append(((day.getCurrentItem() + 1)) < 10 ? "0"
                            + (day.getCurrentItem() + 1) : (day.getCurrentItem() + 1))
                    .append(" ")
                    .append(hour.getCurrentItem() < 10 ? "0" + hour.getCurrentItem() : hour.getCurrentItem())
                    .append(":")
                    .append(min.getCurrentItem() < 10 ? "0" + min.getCurrentItem() : min.getCurrentItem())
                    .toString();
            tv_open_time.setText(birthday);
        }
    };

    /**
     * 设置日期
     *
     * @param arg1
     * @param arg2
     */
    private void initDay(int arg1, int arg2) {
        // Replaces the day wheel's adapter with days 1..n for the given one-based month. The
        // wheel's current index is not changed here, which is why scrollListener moves it back
        // afterwards.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1,
                getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);
    }

    /**
     * Returns a month's length for a one-based month: 31 for 1, 3, 5, 7, 8, 10 and 12, and 30 for
     * the others. February gets 29 when year % 4 is 0 and 28 otherwise, so 2016 gives 29 and 2015
     * gives 28. The parameter year and the local day hide the wheel fields of the same names.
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
     * 写宝盒
     *
     * @param title
     * @param content
     * @param open_time
     */
    private void getHotList(String title, String content, String open_time) {
        showLoadDialog();
        JSONObject params = new JSONObject();
        // A JSONException from put is only printed, and the request still goes out with whatever
        // fields were set.
        try {
            // receiver_id comes from the sender_id extra or from the row picked in the recipient
            // list.
            params.put("receiver_id", receiver_id);
            params.put("title", title);
            params.put("content", content);
            // fastjson converts imgList into the body at the moment of sending, so it holds only
            // uploads that have already answered with code "0".
            params.put("imgs", JSON.toJSON(imgList));
            params.put("open_time", open_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The post goes to capsule/addCapsule/ with the user token as the last path part. Without
        // a token the login screen opens and nothing is sent.
        if (UserCache.getInstance(this).getToken() != null) {
            NetUtil.getInstance().sendPost(this,
                    "capsule/addCapsule/" + UserCache.getInstance(this).getToken(),
                    params, new MyJsonHttpResponseHandler(this) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            dismissLoadDialog();
                            // Only code "0" counts as success: it shows a toast and finish closes
                            // the screen. Any other code just dismisses the dialog and leaves the
                            // form as it was, ready to send again.
                            if (response != null) {
                                if (response.optString("code").equals("0")) {
                                    showToast("发送成功！");
                                    finish();
                                }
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
     * 图片上传服务器
     * 成功后返回图片URL
     *
     * @param imgUrl
     */
    private void uploadTmpImg(String imgUrl) {
        // Sends the encoded image string as "img" to system/uploadTmpImg/ with the token. Without
        // a token it opens the login screen and the photo gets no URL.
        if (UserCache.getInstance(this).getToken() != null) {
            showLoadDialog();
            JSONObject params = new JSONObject();
            try {
                params.put("img", imgUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetUtil.getInstance().sendPost(this,
                    "system/uploadTmpImg/" + UserCache.getInstance(this).getToken(),
                    params, new MyJsonHttpResponseHandler(this) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            dismissLoadDialog();
                            if (response != null) {
                                if (response.optString("code").equals("0")) {
                                    // The returned tmp_url is what getHotList later sends, not the
                                    // local bitmap.
                                    imgList.add(response.optString("tmp_url"));
                                }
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


    // 收件人列表的数据：家庭成员在前，关注的人在后
    private List<Map<String, Object>> getLVData() {
        // A new list is built on each call. Each row is a map with the single key "tv", the same
        // key both SimpleAdapters bind to R.id.tv, so renaming it needs both sides changed.
        // Members give getNickName and followed users give getNickname.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        // Either source may be null or empty; it then adds no rows, and with both empty the result
        // is an empty list.
        if (memberList != null) {
            for (int i = 0; i < memberList.size(); i++) {
                map = new HashMap<String, Object>();
                map.put("tv", memberList.get(i).getNickName());
                list.add(map);
            }
        }
        if (attentionList != null) {
            for (int i = 0; i < attentionList.size(); i++) {
                map = new HashMap<String, Object>();
                map.put("tv", attentionList.get(i).getNickname());
                list.add(map);
            }
        }
        return list;
    }

    /**
     * 关注列表
     */
    private void getAttentionList() {
        showLoadDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("keyword", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Requests page 1 of the followed users with an empty keyword, putting the token and the
        // page number "1" into the path.
        NetUtil.getInstance()
                .sendPost(
                        this,
                        "usercenter/getAttentionList/"
                                + UserCache.getInstance(this).getToken() + "/1",
                        params, new MyJsonHttpResponseHandler(this) {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                dismissLoadDialog();

                                if (response != null) {
                                    if (response.optString("code").equals("0")) {
                                        JSONArray jsonArray = response
                                                .optJSONArray("data");
                                        if (jsonArray != null) {
                                            // fastjson maps the "data" array onto
                                            // AttentionListModel objects; an empty or missing
                                            // array leaves the list and adapter as they were.
                                            List<AttentionListModel> temps = JSON
                                                    .parseArray(
                                                            jsonArray.toString(),
                                                            AttentionListModel.class);
                                            // The recipient list starts with the family members
                                            // (see initViews) and is rebuilt here when at least one
                                            // followed user comes back with code "0".
                                            if (temps.size() > 0) {
                                                // Logs the count and the first nickname; get(0) is
                                                // reached only after the size check above.
                                                Debug.e(temps.size() + "");
                                                Debug.e(temps.get(0).getNickname());
                                                // Users are appended rather than replacing the list.
                                                // nameList and a new adapter are then built, so list
                                                // positions stay aligned with memberList followed by
                                                // attentionList for onItemClick.
                                                attentionList.addAll(temps);
                                                nameList = getLVData();

                                                SimpleAdapter adapter = new SimpleAdapter(
                                                        Activity_write_time_box.this,
                                                        nameList,
                                                        R.layout.ch_menu_item,
                                                        new String[]{"tv"},
                                                        new int[]{R.id.tv});
                                                listView1.setAdapter(adapter);

                                            }
                                        }
                                    }

                                }

                            }

                            @Override
                            public void onFaile(String error) {
                                super.onFaile(error);
                                // On failure only the dialog is dismissed, and the recipient list
                                // keeps just the family members.
                                dismissLoadDialog();

                            }
                        });
    }

}
