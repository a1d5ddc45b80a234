/*
 * Collects feedback text, a QQ contact and a phone number, then posts them to the server. The post
 * also carries fixed type and channel values and the app's version name. Submitting is allowed
 * only when the phone number passes isMobileNO. A response with code "0" closes the screen; any
 * other code shows a failure toast and keeps the form.
 */
package com.welmelio.sevenseconds.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.StrUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    //意见反馈
    private EditText editContent;
    //联系方式
    private EditText editQQ;
    //邮箱/手机号码
    private EditText editPhone;
    public String content, QQ, phone;
    //提交
    private Button btnSubmit;
    /**
     * Fixed values sent as "type" and "channel" with every submission.
     */
    public static final int TYPE = 1;
    public static final int CHANNEL = 1;

    @Override
    public int getLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        tb_tv.setText("意见反馈");
        editContent = (EditText) findViewById(R.id.edit_content);
        editQQ = (EditText) findViewById(R.id.edit_qq);
        editPhone = (EditText) findViewById(R.id.edit_phone);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content is not trimmed and not checked, so an empty message can be submitted as
                // long as the phone is valid.
                content = editContent.getText().toString();
                QQ = editQQ.getText().toString().trim();
                phone = editPhone.getText().toString().trim();
                // A phone number is required; QQ and content are sent as typed.
                if(isMobileNO(phone) && phone.length() <=11){
                    postData();
                }else {
                    showToast("请输入正确的手机号");
                }

            }
        });
    }

    /**
     * Matches the whole string as 11 digits, a 1 then 3, 5, 7 or 8, then nine digits.
     * "13812345678" passes; "12812345678" fails at the second digit, and a 12-digit string fails
     * matches().
     */
    public static boolean isMobileNO(String str) {
        String regex = "[1][3578]\\d{9}";
        //编译正则表达式；
        Pattern pattern = Pattern.compile(regex);
        //用正则表达式创建匹配器；
        Matcher matcher = pattern.matcher(str);
        //判断规则是否匹配；
        return matcher.matches();
    }

    private void postData() {
        JSONObject params = new JSONObject();
        try {
            params.put("type", TYPE);
            params.put("content", content);
            params.put("qq", QQ);
            params.put("phone", phone);
            params.put("channel", CHANNEL);
            params.put("version", StrUtil.getInstance().getVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user's token is part of the path; the fields go in the JSON body.
        NetUtil.getInstance().sendPost(this, "usercenter/addSuggest/" + UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response != null) {
                    // A null response shows nothing; a non-zero code shows the failure toast and
                    // keeps the form filled.
                    if (response.optString("code").equals("0")) {
                        showToast("提交成功！");
                        finish();
                    }else {
                        showToast("提交失败！");
                    }
                }
            }

            // Network failure is left to the base handler, and the screen stays open.
            @Override
            public void onFaile(String error) {
                super.onFaile(error);
            }
        });
    }
}
