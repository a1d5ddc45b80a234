/*
 * Runs the phone-number registration screen, where the user asks for an SMS verification code and
 * then submits phone, password, code and an optional invitation code. myOnClick sends each bound
 * click to its own branch. The get-code branch checks the phone number and calls sendVerifyCode,
 * whose successful reply stores code_id. The register branch needs that stored code_id, so a code
 * must be requested before registration can go through. register posts the MD5 of the password
 * and, on success, opens the login screen and closes this one.
 */
package com.welmelio.sevenseconds.login.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.StrUtil;
import com.welmelio.sevenseconds.utils.Tools;
import com.welmelio.sevenseconds.widgets.SendValidateButton;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_register extends BaseActivity {

    @ViewInject(R.id.et_phone)
    private EditText et_phone;

    @ViewInject(R.id.svb_testgetcode)
    private SendValidateButton svb_testgetcode;

    @ViewInject(R.id.et_verification_code)
    private EditText et_verification_code;

    @ViewInject(R.id.et_password)
    private EditText et_password;

    @ViewInject(R.id.et_invitation_code)
    private EditText et_invitation_code;

    @ViewInject(R.id.cb)
    private CheckBox cb;

    @ViewInject(R.id.btn_register)
    private Button btn_register;

    @ViewInject(R.id.tv_clause)
    private TextView tv_clause;

    @ViewInject(R.id.iv_eye)
    private ImageView iv_eye;

    /**
     * Stays 0 until a verify-code reply with code "0" arrives; while it is 0 the register branch
     * refuses to submit, and a reply without the key also leaves it at 0 because optInt falls back
     * to 0.
     */
    private int code_id = 0;    //查询编码,用于提交注册时调用接口

    @Override
    public int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        tb_tv.setText("注册");

        //加下划线
        tv_clause.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void getData(Bundle savedInstanceState) {

    }

    @Override
    public void setListeners(Bundle savedInstanceState) {

    }

    /**
     * xUtils binds these four view ids to this one handler, which branches on the clicked view's
     * id.
     */
    @OnClick({
            R.id.svb_testgetcode,
            R.id.iv_eye,
            R.id.tv_clause,
            R.id.btn_register
    })
    private void myOnClick(View v) {

        switch (v.getId()) {

            case R.id.svb_testgetcode:   //获取验证码

                String mobile_0 = et_phone.getText().toString().trim();

                // When the phone check in StrUtil fails, the handler returns before any request is
                // sent.
                if (!StrUtil.getInstance().isMobileNo(mobile_0)) {
                    showToast("请输入正确的手机号");
                    return;
                }

                // The first argument is sent as the request's "type" field.
                sendVerifyCode(0, mobile_0); //调用获取验证码接口
                break;

            case R.id.iv_eye:   //小眼睛

                // The icon's selected state tracks whether the password is shown: selected means
                // plain text, unselected means masked.
                if (iv_eye.isSelected()) {
                    iv_eye.setSelected(false);
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = et_password.getText();
                    // Puts the cursor back at the end of the text after the input type changes, so
                    // further typing keeps appending.
                    Selection.setSelection(etable, etable.length());
                } else {
                    iv_eye.setSelected(true);
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = et_password.getText();
                    Selection.setSelection(etable, etable.length());
                }
                break;

            case R.id.tv_clause:    //注册协议条款
                startActivity(new Intent(Activity_register.this, Activity_clause.class));
                break;

            case R.id.btn_register:

                String mobile_1 = et_phone.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                String code = et_verification_code.getText().toString().trim();
                String invitation_code = et_invitation_code.getText().toString().trim();

                if (!StrUtil.getInstance().isMobileNo(mobile_1)) {
                    showToast("请输入正确的手机号");
                    return;
                }

                // Only an empty password is rejected here; no length or character rule is checked.
                if ("".equals(password)) {
                    showToast("请输入密码");
                    return;
                }

                // Both conditions must pass: a code has been requested (code_id is not 0) and the
                // typed code has exactly 6 characters, so "12345" is rejected.
                if (code_id == 0 || code.length() != 6) {
                    showToast("请输入正确的验证码");
                    return;
                }

                if (!cb.isChecked()) {
                    showToast("请先阅读并同意条款");
                    return;
                }

                // The invitation code is passed even when it is empty.
                register(mobile_1, password, code_id, code, invitation_code); //调用注册接口

                break;
        }
    }

    //调用获取验证码接口
    private void sendVerifyCode(int type, String mobile) {

        // The loading dialog is dismissed in both callbacks below, on success and on failure.
        showLoadDialog();

        JSONObject params = new JSONObject();

        // If put throws, the exception is only printed and the request is still sent with the
        // fields added so far.
        try {
            params.put("type", type);
            params.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(this, "system/sendVerifyCode", params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                dismissLoadDialog();

                if (response != null) {

                    String code = response.optString("code");

                    // Only code "0" counts as success; any other code leaves code_id as it was and
                    // starts no countdown here.
                    if ("0".equals(code)) {

                        showToast("获取验证码成功");

                        svb_testgetcode.startTickWork();

                        code_id = response.optInt("code_id");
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

    //调用注册接口
    private void register(String mobile, String password, int code_id, String code, String invitation_code) {

        showLoadDialog();

        JSONObject params = new JSONObject();

        try {
            params.put("mobile", mobile);
            // Only the MD5 string from Tools.getMD5Str goes into the request; the plain password
            // is never put in params.
            params.put("password", Tools.getMD5Str(password));
            params.put("code_id", code_id);
            params.put("code", code);
            params.put("invite_code", invitation_code);
            // channel is always sent as 1 from this screen.
            params.put("channel", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(this, "system/register", params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                dismissLoadDialog();

                if (response != null) {

                    String code = response.optString("code");

                    if ("0".equals(code)) {

                        showToast("注册成功");

                        startActivity(new Intent(Activity_register.this, Activity_login.class));

                        // Finishing removes this screen from the back stack, so pressing back on
                        // the login screen does not return here.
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
    }
}
