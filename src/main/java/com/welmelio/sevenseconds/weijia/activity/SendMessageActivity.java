/*
 * Builds and publishes one family-feed post made of text, up to nine images, a date, a location,
 * two member-id sets (recording objects and visibility range), chosen tags and a timer-tree flag.
 * Images come from the camera (request 1) or the in-app multi-picker (request 3, whose paths
 * arrive through the static Bimp.chcheDrr list). Each image is recompressed by compressImage into
 * Constant.PROJECTIMAGEPATH and appended to urlList, which GridAdapter shows with a trailing add
 * cell. Tapping an image opens the TuSdk multi-edit component, whose delegate calls copyFile to
 * replace the same urlList slot, using filePath and lastPos set in editImage. getData starts the
 * member and tag requests and builds the two selection popups, which share the asynchronously
 * filled memberList; the publish button finishes the activity and hands every collected value to
 * SendService.sendMessage.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.welmelio.sevenseconds.activity.Activity_select_area;
import com.welmelio.sevenseconds.common.Constant;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.service.SendService;
import com.welmelio.sevenseconds.utils.Debug;
import com.welmelio.sevenseconds.utils.FileUtil;
import com.welmelio.sevenseconds.utils.InputMethodUtil;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;
import com.welmelio.sevenseconds.utils.StrUtil;
import com.welmelio.sevenseconds.weijia.adapter.SendMessageRecordAdapter;
import com.welmelio.sevenseconds.weijia.adapter.SendMessageVisibleAdapter;
import com.welmelio.sevenseconds.weijia.adapter.TagAdapter;
import com.welmelio.sevenseconds.weijia.add.Bimp;
import com.welmelio.sevenseconds.weijia.add.TestPicActivity;
import com.welmelio.sevenseconds.weijia.model.Model_ChooseTagList;
import com.welmelio.sevenseconds.weijia.model.Model_TagList;
import com.welmelio.sevenseconds.weijia.model.Model_member;
import com.welmelio.sevenseconds.widgets.ActionSheetButton;
import com.welmelio.sevenseconds.widgets.ExitDialog;
import com.welmelio.sevenseconds.widgets.MyGridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * @title SendMessageActivity.java 发布微动态
 */
public class SendMessageActivity extends BaseActivity implements ActionSheetButton.ActionSheetButtonListener {

    public static final String KEY_PHOTO_PATH = "photoPath";
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    /**
     * Date-picker popup holding the wheel_date_picker view; static, created in initViews and set
     * back to null in onDestroy so it does not keep this activity's view after it is gone.
     */
    public static SelectPicPopupWindow mPopShare;
    /**
     * Popup for choosing recording objects; built in getData from the send_message_object layout.
     */
    private SelectPicPopupWindow popupWindow;
    /**
     * Popup for choosing the visibility range; inflated from the same layout as popupWindow, with
     * its three option texts relabelled.
     */
    private SelectPicPopupWindow popupWindowVisible;
    private ListView listView1;
    private ListView listViewVisible;
    @ViewInject(R.id.noScrollgridview)
    private GridView noScrollgridview;
    @ViewInject(R.id.editText1)
    private EditText editText1;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;// 选择时间
    @ViewInject(R.id.tv_city)
    private TextView tv_city;// 位置信息
    /**
     * Set from the area picker's result in onActivityResult case 0 and passed to SendService
     * unchanged; an empty string means no location was chosen.
     */
    private String city_name = "";
    /**
     * Only updated when the area result has no "poi" extra, so choosing a point of interest keeps
     * whatever code was set before.
     */
    private String city_code = "";
    @ViewInject(R.id.tv_visible_range)
    private TextView tv_visible_range;// 可见范围
    @ViewInject(R.id.tv_object)
    private TextView tv_object;// 对象
    @ViewInject(R.id.tv_sign)
    private TextView tv_sign;// 标签

    private TextView tv_record01;
    private TextView tv_record02;
    private TextView tv_record03;
    private TextView tv_visible01;
    private TextView tv_visible02;
    private TextView tv_visible03;

    @ViewInject(R.id.gridView2)
    private MyGridView gridView2;
    /**
     * Filled in place by addAll when the member request returns, not replaced, so this same list
     * object is the one given to both selection adapters in getData.
     */
    private List<Model_member> memberList = new ArrayList<>();
    private SendMessageRecordAdapter sendMessageRecordAdapter;
    /**
     * Integer ids actually sent as recording objects; rebuilt only by the popup's option and
     * confirm buttons, never directly by the checkboxes.
     */
    ArrayList<Integer> recordObjIdList = new ArrayList<Integer>();// 添加对象id集合
    /**
     * String ids toggled by the recording-object checkboxes; converted into recordObjIdList only
     * when the popup's confirm button is pressed.
     */
    List<String> recordMemberIdList = new ArrayList<String>();// 选择对象的
    /**
     * String ids toggled by the visibility checkboxes; converted into viewObjIdList only when the
     * visibility popup is confirmed.
     */
    List<String> viewMemberIdList = new ArrayList<String>();// 选择可见范围的

    // 可见范围集合
    private SendMessageVisibleAdapter sendMessageVisibleAdapter;
    List<String> imgList = new ArrayList<String>();
    @ViewInject(R.id.rlyt_object)
    private RelativeLayout rlyt_object;
    @ViewInject(R.id.gridView1)
    private MyGridView gridView1;
    /**
     * Integer ids sent as the visibility range; an empty list stands for both "everyone" and the
     * untouched default, so the visible_range label sent alongside tells them apart.
     */
    ArrayList<Integer> viewObjIdList = new ArrayList<Integer>();// 添加可见范围对象集合
    BitmapUtils bitmapUtils;

    private List<Model_TagList> tagList = new ArrayList<>();
    /**
     * Tags ticked in the tag grid, sent with the post; entries are added and removed by the tag
     * adapter's click callback in getTagList.
     */
    private ArrayList<Model_ChooseTagList> chooseTagList = new ArrayList<>();
    private TagAdapter tagAdapter;
    private int record_type;// 对象记录
    private int view_type;// 可视范围

    private String editText;
    private String time;
    private String object;
    private String visible_range;
    private String sign;// 标签

    /** 请求识别码 */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int RESULT_REQUEST_CODE = 2;
    private static final String IMAGE_FILE_NAME = "image.jpg";
    private String picPath;
    private Bitmap showBmp;

    /**
     * Starting position of the date wheels (year 2010, month index 0, day 1); getDataPick reads
     * these each time the picker opens, and the scroll listener writes only tv_time, so the wheels
     * restart here on every opening.
     */
    private int mYear = 2010;
    private int mMonth = 0;
    private int mDay = 1;
    boolean isMonthSetted = false;
    boolean isDaySetted = false;
    private WheelView year;
    private WheelView month;
    private WheelView day;

    /**
     * The single inflated date-picker layout, shared by mPopShare and getDataPick.
     */
    View view = null;
    private long id;
    private GridAdapter adapter;
    /**
     * Content URI of the empty MediaStore row created by takePhoto as the camera's output target;
     * read back after the camera returns.
     */
    private Uri photoUri;

    // 已选图片路径集合
    ArrayList<String> urlList = new ArrayList<>();
    int urlCount = 0;

    private ExitDialog exitDialog;

    @ViewInject(R.id.rl_progresssBar)
    private RelativeLayout rl_progresssBar;
    /**
     * Launch mode from the intent: 1 opens the picker, 2 opens the camera, 3 hides the image grid,
     * 4 pre-ticks the timer-tree box; for 1 and 2 cancelling with no images chosen also closes the
     * activity.
     */
    private int publishType;
    @ViewInject(R.id.cb_timer_tree)
    private CheckBox cb_timer_tree;

    @Override
    public int getLayout() {
        return R.layout.activity_send_message;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void initViews(Bundle savedInstanceState) {
        // Missing extra gives 0, which matches none of the automatic actions at the end of
        // getData.
        publishType = getIntent().getIntExtra("publishType", 0);
        bitmapUtils = new BitmapUtils(this);
        tb_tv.setText("微家动态");
        tb_btn_right.setVisibility(View.VISIBLE);

        // Default date is today, in the same yyyy-MM-dd form the wheel listener later writes.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        String time = df.format(new Date());
        tv_time.setText(time);

        // Inflated once here; getDataPick looks its wheels up from this same view each time the
        // picker opens.
        view = LayoutInflater.from(this).inflate(R.layout.wheel_date_picker, null);
        mPopShare = new SelectPicPopupWindow(this, view);

        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is the add button only while fewer than nine images exist: with
                // two images, cells 0 and 1 are images and cell 2 opens the camera/album sheet;
                // with nine, getCount returns 9 so no position equals the size.
                if (position == urlList.size()) {
                    // Hides the keyboard so the action sheet is not covered by it.
                    InputMethodUtil.closeInputMethod(SendMessageActivity.this);
                    ActionSheetButton.createBuilder(SendMessageActivity.this,
                            getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("拍照", "从手机相册选择")
                            .setCancelableOnTouchOutside(true)
                            .setListener(SendMessageActivity.this).show();
                } else {
                    // Any other cell is an existing image, which is opened in the editor.
                    editImage(position);
                }
            }
        });
    }



    /**
     * Opens the TuSdk multi-edit component on the image at position with results saved as a temp
     * file that is kept, and records that file's path and position so the delegate's copyFile can
     * pick the extension and the slot to replace; only one pending edit is tracked at a time.
     */
    private void editImage(int position) {
        // 调用滤镜组件并设定相关参数
        TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(this,
                delegate);
        // 直接获取编辑组件的配置选项实例
        TuEditMultipleOption option = component.componentOption().editMultipleOption();
        // 设置照片处理结果是否保存到临时文件，默认返回照片内存对象
        option.setSaveToTemp(true);
        // 设置处理完成后不删除临时文件
        option.setAutoRemoveTemp(false);

        File file = new File(urlList.get(position));
        // Standard java.io behaviour: the compressed source is only scheduled for deletion when
        // the VM exits, so it stays on disk while the editor uses it.
        file.deleteOnExit();
        filePath = file.getAbsolutePath();
        lastPos = position;
        Debug.e(file.getAbsolutePath());
        // The editor is given the existing file and closes itself when it finishes, which triggers
        // the delegate below.
        component.setTempFilePath(file).setAutoDismissWhenCompleted(true).showComponent();
    }

    /**
     * Path of the image last opened in the editor; its extension decides the extension of the copy
     * made in copyFile.
     */
    private String filePath;
    /**
     * urlList index of the image last opened in the editor; copyFile overwrites this slot.
     */
    private int lastPos;

    /**
     * Copies the edited file to a new timestamped file in the project image folder and puts that
     * path into urlList at lastPos. If filePath ends in none of the four accepted extensions,
     * filePath2 stays null, opening the output stream throws, the catch-all prints the error and
     * urlList is left unchanged.
     */
    public void copyFile(File oldfile) {
        int bytesum = 0;
        int byteread = 0;
        try {
            String filePath2 = null;
            if (filePath.endsWith(".png")) {
                filePath2 = Constant.PROJECTIMAGEPATH + System.currentTimeMillis() + ".png";
            } else if (filePath.endsWith(".PNG")) {
                filePath2 = Constant.PROJECTIMAGEPATH + System.currentTimeMillis() + ".PNG";
            } else if (filePath.endsWith(".jpg")) {
                filePath2 = Constant.PROJECTIMAGEPATH + System.currentTimeMillis() + ".jpg";
            } else if (filePath.endsWith(".JPG")) {
                filePath2 = Constant.PROJECTIMAGEPATH + System.currentTimeMillis() + ".JPG";
            }

            // A missing result file leaves the list and grid untouched.
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldfile.getAbsolutePath()); //读入原文件
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(filePath2);
                    byte[] buffer = new byte[1444];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                } finally {
                    try {
                        inStream.close();
                    } finally {
                        if (fs != null) {
                            fs.close();
                        }
                    }
                }
                // Removing and re-adding at the same index replaces the entry in place, keeping
                // grid order and count; for example editing the image at index 1 of three leaves
                // three entries with only index 1 changed.
                urlList.remove(lastPos);
                urlList.add(lastPos, filePath2);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            System.out.println("文件操作出错");
            e.printStackTrace();
        }
    }

    // 实例化一个TuSdkComponentDelegate类
    TuSdkComponent.TuSdkComponentDelegate delegate = new TuSdkComponent.TuSdkComponentDelegate() {

        @Override
        public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
            TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
            copyFile(result.imageFile);

        }
    };

    @Override
    public void getData(Bundle savedInstanceState) {
        UserCache.getInstance(this).setPathList(0);
        // 请求获取所有的家庭成员
        memberList();

        tb_btn_right.setText("发布");

        // Starts with an empty tag list; getTagList later swaps in a new adapter with the fetched
        // tags.
        tagAdapter = new TagAdapter(this, tagList);
        gridView2.setAdapter(tagAdapter);

        // View for the recording-object popup: three option texts, a member checklist and
        // confirm/cancel buttons.
        View objectView = LayoutInflater.from(this).inflate(R.layout.send_message_object, null);
        listView1 = (ListView) objectView.findViewById(R.id.listView1);
        tv_record01 = (TextView) objectView.findViewById(R.id.tv_record01);
        tv_record02 = (TextView) objectView.findViewById(R.id.tv_record02);
        tv_record03 = (TextView) objectView.findViewById(R.id.tv_record03);

        sendMessageRecordAdapter = new SendMessageRecordAdapter(this, memberList);
        listView1.setAdapter(sendMessageRecordAdapter);

        objectView.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sets the label to "some members" and copies the ticked string ids into
                // the integer list; ids came from getId, so the parse gets numeric text.
                tv_object.setText("部分成员");
                recordObjIdList.clear();
                for (int i = 0; i < recordMemberIdList.size(); i++) {
                    int userID = Integer.valueOf(recordMemberIdList.get(i));
                    recordObjIdList.add(userID);
                }
                popupWindow.dismiss();
            }
        });
        objectView.findViewById(R.id.tv_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // "Family objects" selects every member currently in memberList; if the member request has
        // not returned yet, the list sent is empty.
        tv_record01.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                recordObjIdList.clear();
                tv_object.setText("家庭对象");
                if (memberList != null) {
                    for (int i = 0; i < memberList.size(); i++) {
                        recordObjIdList.add(memberList.get(i).getId());
                    }
                }
                popupWindow.dismiss();
            }
        });

        // "Only me" is represented by an empty id list together with its label text.
        tv_record02.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                recordObjIdList.clear();
                tv_object.setText("仅自己");
                popupWindow.dismiss();
            }
        });

        // Third option only shows or hides the member checklist; the selection is applied by the
        // confirm button.
        tv_record03.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ListView view = listView1;
                if (listView1.getVisibility() == View.VISIBLE) {
                    listView1.setVisibility(View.GONE);
                } else {
                    listView1.setVisibility(View.VISIBLE);
                }
            }
        });

        sendMessageRecordAdapter
                .setonItemClickListener(new SendMessageRecordAdapter.ClickListener() {
                    @Override
                    public void onClick(int position, boolean isChecked, CheckBox cb_record_name) {

                        // Uses the checkbox's current state rather than the isChecked argument;
                        // unticking removes the first matching id string.
                        boolean checked = cb_record_name.isChecked();
                        if (checked){
                            recordMemberIdList.add("" + memberList.get(position).getId());
                        }else{
                            recordMemberIdList.remove("" + memberList.get(position).getId());
                        }
                    }
                });


        popupWindow = new SelectPicPopupWindow(SendMessageActivity.this, objectView);

        // 可见范围
        View visibleView = LayoutInflater.from(this).inflate(R.layout.send_message_object, null);
        listViewVisible = (ListView) visibleView.findViewById(R.id.listView1);
        tv_visible01 = (TextView) visibleView.findViewById(R.id.tv_record01);
        tv_visible02 = (TextView) visibleView.findViewById(R.id.tv_record02);
        tv_visible03 = (TextView) visibleView.findViewById(R.id.tv_record03);
        tv_visible01.setText("所有人");
        tv_visible02.setText("我的家庭");
        tv_visible03.setText("部分成员");

        sendMessageVisibleAdapter = new SendMessageVisibleAdapter(this, memberList);
        listViewVisible.setAdapter(sendMessageVisibleAdapter);
        popupWindowVisible = new SelectPicPopupWindow(SendMessageActivity.this, visibleView);

        visibleView.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_visible_range.setText("部分成员");
                viewObjIdList.clear();
                for (int i = 0; i < viewMemberIdList.size(); i++) {
                    int userID = Integer.valueOf(viewMemberIdList.get(i));
                    viewObjIdList.add(userID);
                }
                popupWindowVisible.dismiss();
            }
        });
        visibleView.findViewById(R.id.tv_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowVisible.dismiss();
            }
        });

        tv_visible01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Everyone" clears the id list; the label text is what distinguishes it from an
                // untouched selection.
                viewObjIdList.clear();
                tv_visible_range.setText("所有人");
                popupWindowVisible.dismiss();
            }
        });

        tv_visible02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // "My family" fills the visibility list with every member id loaded so far.
                tv_visible_range.setText("我的家庭");
                viewObjIdList.clear();
                for (int i = 0; i < memberList.size(); i++) {
                    viewObjIdList.add(memberList.get(i).getId());
                }
                popupWindowVisible.dismiss();
            }
        });
        tv_visible03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ListView view = listViewVisible;
                if (listViewVisible.getVisibility() == View.VISIBLE) {
                    listViewVisible.setVisibility(View.GONE);
                } else {
                    listViewVisible.setVisibility(View.VISIBLE);
                }
            }
        });

        sendMessageVisibleAdapter.setClickListener(new SendMessageVisibleAdapter.clickListener() {
            @Override
            public void onClick(int position, boolean isChecked, CheckBox cb_record_name) {
                boolean checked = cb_record_name.isChecked();
                if (checked){
                    viewMemberIdList.add("" + memberList.get(position).getId());
                }else{
                    viewMemberIdList.remove("" + memberList.get(position).getId());
                }
            }
        });

        // Tag list type 1 for the cached home id.
        getTagList(1, UserCache.getInstance(this).getHome_id());

        // Automatic action runs after the popups and adapters exist, since its result handlers
        // update the image grid.
        if (publishType == 1) {//自动启动相册
            pickPhoto();
        } else if (publishType == 2) {//自动启动照相机
            takePhoto();
        } else if (publishType == 3) {//不显示图片
            noScrollgridview.setVisibility(View.GONE);
        } else if (publishType == 4) {//选择计时树
            cb_timer_tree.setChecked(true);
        }
    }

    @Override
    public void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
    }

    /**
     * xUtils binds these view ids to this handler through the annotation.
     */
    @OnClick({R.id.tb_tv_left, R.id.tb_btn_right, R.id.rlyt_time, R.id.rlyt_sign,
            R.id.rlyt_object, R.id.rlyt_visible_range, R.id.tv_city})
    void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city:// 选择位置
                // Request code 0 is handled by onActivityResult case 0; result_level 2 is passed
                // to the area picker.
                Intent intent = new Intent(this, Activity_select_area.class);
                intent.putExtra("result_level", 2);
                startActivityForResult(intent, 0);
                break;

            case R.id.rlyt_time:// 选择时间
                InputMethodUtil.closeInputMethod(this);
                // The popup is shown first and the wheels are then re-initialised from
                // mYear/mMonth/mDay each time it opens.
                mPopShare.showAtLocation((View) findViewById(R.id.rlyt_time), Gravity.BOTTOM, 0, 0);
                getDataPick();
                break;

            case R.id.rlyt_object:// 对象
                // Opening one selection popup closes the other so at most one of them is showing.
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                if (popupWindowVisible.isShowing()) {
                    popupWindowVisible.dismiss();
                }
                break;
            case R.id.rlyt_visible_range:// 可视范围
                popupWindowVisible.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                break;

            case R.id.rlyt_sign:// 标签
                if (gridView2.getVisibility() == View.VISIBLE) {
                    gridView2.setVisibility(View.GONE);
                } else {
                    gridView2.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tb_tv_left:// 后退
                confirmExit();
                break;

            case R.id.tb_btn_right:// 发布
                // Snapshots all field texts at the moment of publishing; the label texts are sent
                // along with the id lists.
                editText = editText1.getText().toString().trim();
                time = tv_time.getText().toString().trim();
                object = tv_object.getText().toString().trim();
                visible_range = tv_visible_range.getText().toString().trim();
                sign = tv_sign.getText().toString().trim();

                // A post needs at least one image or non-blank text; whitespace-only text counts
                // as empty because of trim.
                if (urlList.size() == 0 && TextUtils.isEmpty(editText)) {
                    showToast("发布动态内容不能为空！");
                } else {
                    // The activity closes first and the upload is started through the static
                    // SendService call, so nothing here waits for its outcome.
                    finish();
                    int userId = UserCache.getInstance(this).getUserId();

                    boolean isChecked = cb_timer_tree.isChecked();
                    //开始发送
                    SendService.sendMessage(urlList, editText, time, object, visible_range, sign,
                            recordObjIdList, viewObjIdList, city_code, city_name, userId, chooseTagList, isChecked);
                }
                break;
        }
    }

    /**
     * 获取标签列表
     */
    private void getTagList(int type, int id) {
        showLoadDialog();
        NetUtil.getInstance().sendPost(this,
                "weihome/getTagList/" + UserCache.getInstance(this).getToken() + "/" + type + "/" + id,
                null,
                new MyJsonHttpResponseHandler(this) {
                    @SuppressLint("NewApi")
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dismissLoadDialog();
                        if (response != null && response.optString("code").equals("0")) {
                            JSONArray jsonArray = response.optJSONArray("data");
                            tagList = JSON
                                    .parseArray(jsonArray.toString(), Model_TagList.class);
                            tagAdapter = new TagAdapter(SendMessageActivity.this, tagList);
                            gridView2.setAdapter(tagAdapter);
                            tagAdapter.setOnItemClickListener(new TagAdapter.onitemClickListener() {
                                @Override
                                public void onItemClick(CheckBox view, int position, boolean isChecked, int id) {
                                    Model_ChooseTagList tagModel = new Model_ChooseTagList();
                                    if (isChecked) {
                                        tagModel.setId(tagList.get(position).getId());
                                        tagModel.setName(tagList.get(position).getName());
                                        chooseTagList.add(tagModel);
                                    } else {
                                        tagModel.setId(tagList.get(position).getId());
                                        tagModel.setName(tagList.get(position).getName());
                                        chooseTagList.remove(tagModel);
                                    }
                                }
                            });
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
     * 请求成员列表
     */
    private void memberList() {
        showLoadDialog();
        NetUtil.getInstance().sendPost(
                this,
                "weihome/memberList/" + UserCache.getInstance(this).getToken() + "/"
                        + UserCache.getInstance(this).getHome_id(), null,
                new MyJsonHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dismissLoadDialog();
                        if (response != null && response.optString("code").equals("0")) {
                            JSONArray jsonArray = response.optJSONArray("data");
                            List<Model_member> temp = JSON.parseArray(jsonArray.toString(),
                                    Model_member.class);
                            memberList.addAll(temp);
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
     * 获取选择日期
     * */
    private View getDataPick() {

        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);
        int curYear = mYear;
        int curMonth = mMonth + 1;
        int curDate = mDay;

        year = (WheelView) view.findViewById(R.id.year);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1950, norYear);
        numericWheelAdapter1.setLabel("年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);// 可循环滚动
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

        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);
        return view;
    }

    /**
     * Days in the given month: 31 for months 1,3,5,7,8,10,12, 30 for the rest, and for February 29
     * when the year is divisible by 4, otherwise 28; for example 2012 gives 29 and 2013 gives 28.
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
     * Replaces the day wheel's adapter so it offers exactly 1 to getDay(year, month) days.
     */
    private void initDay(int curYear, int curMonth) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(curYear, curMonth), "%02d");
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);
    }

    /**
     * When any wheel stops, rebuilds the day range for the selected year and month, pulls the day
     * back inside it and writes the date to tv_time as yyyy-MM-dd.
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
            // Clamps an out-of-range day: 31 January (item 30) moved to February 2013 has maxDay
            // 28, so the day becomes item 27, the 28th.
            if (day.getCurrentItem() >= maxDay) {
                day.setCurrentItem(maxDay - 1);
            }
            // Items are converted back to values and zero-padded, for example month item 2 and day
            // item 4 in 2015 give "2015-03-05".
            String birthday = new StringBuilder()
                    .append((year.getCurrentItem() + 1950))
                    .append("-")
                    .append((month.getCurrentItem() + 1) < 10 ? "0" + (month.getCurrentItem() + 1)
                            : (month.getCurrentItem() + 1)).append("-")
                    .append(((day.getCurrentItem() + 1) < 10) ? "0" + (day.getCurrentItem() + 1)
                            : (day.getCurrentItem() + 1)).toString();
            tv_time.setText(birthday);
        }
    };

    /**
     * 拍照
     */
    private void takePhoto() {
        // 执行拍照前，应该先判断SD卡是否存在
        if (FileUtil.isSdcardExisting()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            photoUri = this.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(this, "SD卡不存在", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 从相册选择图片
     */
    private void pickPhoto() {
        Intent intent = new Intent();
        // 开启Pictures画面Type设定为image
        intent.setType("image/*");
        intent.setClass(this, TestPicActivity.class);
        startActivityForResult(intent, 3);
    }

    /**
     * Request 0 is the area picker, 1 the camera, 3 the multi-picker; other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 0:// 选择区域
                if (data != null) {
                    // Without a point of interest the city name and area code are used; with one,
                    // the cached city name is joined to the POI with "·" and city_code keeps its
                    // earlier value.
                    if (data.getStringExtra("poi") == null) {
                        city_name = data.getStringExtra("city");
                        city_code = data.getStringExtra("adcode");
                    } else {
                        city_name = UserCache.getInstance(this).getCity_name() + "·" + data.getStringExtra("poi");
                    }
                    tv_city.setText(city_name);
                }
                break;
            case 1:// 拍照
                if (resultCode == RESULT_OK) {
                    if (photoUri != null) {
                        doPhoto(requestCode, data);
                    } else {
                        showToast("拍照失败！");
                    }
                } else {
                    // Cancelling the camera that was opened automatically with no images yet
                    // closes the whole screen.
                    if ((publishType == 1 || publishType == 2) && urlList.size() == 0) {
                        finish();
                    }
                }
                break;

            case 3:
                // 处理多选图片
                if ((publishType == 1 || publishType == 2) && Bimp.chcheDrr.size() == 0) {
                    finish();
                }
                List<String> userPath = Bimp.chcheDrr;
                doPhoto(requestCode, null, userPath);
                break;
            default:
                break;
        }

    }

    /**
     * Request 3 hands the picked paths to the background compressor; any other code reads the file
     * path of photoUri from MediaStore's DATA column and passes it to getPath.
     */
    private void doPhoto(int requestCode, Intent data, List<String> s) {
        if (requestCode == 3) {
            makeImg(s);
        } else {
            String[] pojo = {MediaStore.Images.Media.DATA};

            // If the query returns no cursor, picPath keeps its previous value and getPath checks
            // that instead.
            Cursor cursor = getContentResolver().query(photoUri, pojo, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                cursor.moveToFirst();
                picPath = cursor.getString(columnIndex);
                cursor.close();
            }

            getPath();
        }
    }

    /**
     * 获取图片路径
     */
    private void getPath() {
        if (picPath != null
                && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath
                .endsWith(".jpg") || picPath.endsWith(".JPG"))) {
            picPath = compressImage(picPath);
            urlList.add(picPath);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, "选择图片文件错误", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 处理图片加载
     */
    private void doPhoto(int requestCode, Intent data) {
        if (requestCode == 2) {

            if (data == null) {
                Toast.makeText(this, "选择图片文件错误", Toast.LENGTH_LONG).show();
                return;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(this, "选择图片文件错误", Toast.LENGTH_LONG).show();
                return;
            }

        }
        picPath = StrUtil.getInstance().getFilePathByUri(photoUri, this);

        if (picPath != null
                && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath
                .endsWith(".jpg") || picPath.endsWith(".JPG"))) {
            picPath = compressImage(picPath);
            // The path is also recorded in the static Bimp.drr list, which the grid's delete
            // button trims by the same position.
            Bimp.drr.add(picPath);
            urlList.add(picPath);
            adapter.notifyDataSetChanged();
            // The editor opens automatically only when this is the first image in the grid.
            if (urlList.size() == 1) {
                editImage(0);
            }
        } else {
            Toast.makeText(this, "选择图片文件错误", Toast.LENGTH_LONG).show();
        }
    }

    private Bitmap bitmap = null;

    /**
     * Decodes the whole file at full size into the bitmap field and returns it; if the file cannot
     * be opened the field's previous value is returned.
     */
    public Bitmap getBitamp(File protraitFile) {
        FileInputStream input = null;
        try {
            input = new FileInputStream(protraitFile);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeStream(input, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                    System.gc();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Compresses every picked path on a worker thread and reports back through imgHandler. One
     * path without an accepted extension marks the whole batch as failed while the others are
     * still compressed: three paths with one .gif write two new files, but the handler adds none
     * and shows the error toast.
     */
    private void makeImg(final List<String> s) {
        rl_progresssBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> newList = new ArrayList<>();
                Message msg = new Message();
                msg.what = 0;
                for (int i = 0; i < s.size(); i++) {
                    String tempUrl = s.get(i);
                    Debug.e(tempUrl);
                    if (tempUrl != null
                            && (tempUrl.endsWith(".png") || tempUrl.endsWith(".PNG")
                            || tempUrl.endsWith(".jpg") || tempUrl.endsWith(".JPG"))) {
                        newList.add(compressImage(s.get(i)));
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
     * Created on the main thread, so handleMessage runs there and may touch views; it hides the
     * progress overlay and clears the shared pick list whatever the outcome.
     */
    Handler imgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            rl_progresssBar.setVisibility(View.GONE);
            if (Bimp.chcheDrr != null) {
                Bimp.chcheDrr.clear();
            }

            switch (msg.what) {
                case 0:
                    urlList.addAll((ArrayList<String>) msg.obj);
                    adapter.notifyDataSetChanged();
                    // As with the camera path, the editor opens automatically only when the grid
                    // now holds a single image.
                    if (urlList.size() == 1) {
                        editImage(0);
                    }
                    break;
                case 1:
                    Toast.makeText(SendMessageActivity.this, "选择图片文件错误", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Returns the path of a new JPEG, quality 70, whose shorter side is at most about 960 pixels
     * and whose pixels are rotated upright by the EXIF angle; the new name keeps the source's
     * extension. Callers pass only the four accepted extensions, which are the ones that give
     * picPath2 a value.
     */
    private String compressImage(String picPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions, so no pixel memory is used.
        options.inJustDecodeBounds = true;
        int angle = readPictureDegree(picPath);

        BitmapFactory.decodeFile(picPath, options);
        options.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel and no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int w = options.outWidth;
        int h = options.outHeight;
        Bitmap bitmap = null;
        int samll = (w > h) ? h : w;

        Debug.e(w + " ----" + h);
        // Large images are subsampled while decoding, then scaled exactly: for 3000x4000 the
        // shorter side gives inSampleSize 3, which BitmapFactory rounds down to a power of two
        // (2), decoding 1500x2000; scale 960/1500 = 0.64 then yields 960x1280.
        if (samll >= 960) {// 压缩
            options.inSampleSize = samll / 960;
            bitmap = BitmapFactory.decodeFile(picPath, options);
            Debug.e(bitmap.getWidth() + " 22222----" + bitmap.getHeight());
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            boolean widthBigger = width > height ? true : false;

            // The scale targets the shorter side, which is the height when the width is larger.
            float scale = widthBigger ? 960f / height : 960f / width;
            Matrix matrix = new Matrix();
            // 取得想要缩放的matrix参数
            matrix.postScale(scale, scale);
            // Rotation is applied after scaling in the same matrix, so one createBitmap does both.
            matrix.postRotate(angle);
            // 得到新的图片
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
        } else {
            // Images with a shorter side under 960 are decoded at full size and only rotated.
            bitmap = BitmapFactory.decodeFile(picPath, options);
            Matrix matrix = new Matrix();
            matrix.setRotate(angle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        Debug.e(bitmap.getWidth() + " 44444-----" + bitmap.getHeight());
        String picPath2 = null;
        // The output folder is only created when external storage is present.
        if (FileUtil.isSdcardExisting()) {
            FileUtil.createPath(Constant.PROJECTIMAGEPATH);
        }

        if (picPath.endsWith(".png")) {
            picPath2 = Constant.PROJECTIMAGEPATH + System.currentTimeMillis() + ".png";
        } else if (picPath.endsWith(".PNG")) {
            picPath2 = Constant.PROJECTIMAGEPATH + System.currentTimeMillis() + ".PNG";
        } else if (picPath.endsWith(".jpg")) {
            picPath2 = Constant.PROJECTIMAGEPATH + System.currentTimeMillis() + ".jpg";
        } else if (picPath.endsWith(".JPG")) {
            picPath2 = Constant.PROJECTIMAGEPATH + System.currentTimeMillis() + ".JPG";
        }

        File file = new File(picPath2);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The bitmap is recycled only after a successful write; the finally block's second
            // close of an already closed stream has no effect.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
                out.flush();
                out.close();
                if (bitmap != null && (!bitmap.isRecycled())) {
                    bitmap.recycle();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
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
     * 读取照片属性的角度
     *
     * @param path 照片路径
     * @return 角度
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

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            // Refreshes through the activity's adapter field, which is this instance once
            // initViews has assigned it.
            adapter.notifyDataSetChanged();
        }

        public int getCount() {
            if (urlList.size() == 9) {
                return 9;
            }
            return (urlList.size() + 1);
        }

        /**
         * Items are not exposed; click handling works from positions only.
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * GridView Item设置
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.plugin_item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 复用的视图需按当前位置重新绑定删除事件
            holder.iv_delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 删除url集合中的数据
                    urlList.remove(position);
                    Bimp.drr.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });

            // The add cell shows the add-picture icon and no delete button.
            if (position == urlList.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_addpic_unfocused));
                holder.iv_delete.setVisibility(View.GONE);
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // Image cells load their file path through xUtils BitmapUtils and show the delete
                // button.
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
     * Dismissing the action sheet needs no handling.
     */
    @Override
    public void onDismiss(ActionSheetButton actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheetButton actionSheet, int index) {
        switch (index) {
            case 0:
                takePhoto();
                break;

            case 1:
                pickPhoto();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * A new dialog is built each time; confirming closes the screen without publishing, cancelling
     * only closes the dialog.
     */
    private void confirmExit() {
        exitDialog = new ExitDialog(this);
        exitDialog.setOnPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });
        exitDialog.setOnNegativeListener(new OnClickListener() {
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

        // Empties the static picture lists so the next time this screen opens it does not start
        // with this session's paths.
        Bimp.drr.clear();
        Bimp.chcheDrr.clear();
        mPopShare = null;

    }
}
