/*
 * Shows a form to ask to join the home whose id arrives as the home_id extra, then posts the
 * request with the chosen identity, nickname and reason. onCreate binds the views and the button
 * listener. onClick checks the two text fields and picks the identity, then applyJoinHome sends
 * the request with the cached token. A code 0 answer closes the screen; codes 100 to 103 each show
 * their own message while the form stays open.
 */
package com.welmelio.sevenseconds.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭申请界面
 */
public class Home_Application01Activity extends Activity implements View.OnClickListener {

    /**
     * Bound by ViewUtils.inject below, while the other views are looked up with findViewById.
     */
    @ViewInject(R.id.et_application_search)
    private EditText et_application_search;

    private Button btn_home_application;//申请家庭按钮
    private RadioButton rb_man;//男
    private RadioButton rb_woman;//女
    private EditText et_nickname;//昵称
    private EditText et_information;//验证信息
    private Long home_id;//家庭id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_home_application01);
        // Injection runs after setContentView so that the annotated view can be found in the
        // inflated layout.
        ViewUtils.inject(this);

        // A missing extra gives 0, which is later sent unchanged as home_id.
        home_id = getIntent().getLongExtra("home_id", 0);

        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_information = (EditText) findViewById(R.id.et_information);

        btn_home_application = (Button) findViewById(R.id.btn_home_application);
        btn_home_application.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_home_application:
                //申请加入家庭
                String nickname = et_nickname.getText().toString().trim(); //用户昵称
                String information = et_information.getText().toString().trim();//验证申请信息

                // The nickname is checked before the reason, so only the first empty field is
                // reported.
                if ("".equals(nickname)) {
                    ToastUtil.show(this, "昵称不能为空！");
                } else if ("".equals(information)) {
                    ToastUtil.show(this, "验证信息不能为空！");
                } else {
                    // identity is 2 only when the woman button is checked. The man button, or
                    // neither button selected, both send 1.
                    if (rb_man.isChecked()) {
                        applyJoinHome(1, nickname, information);
                    } else if (rb_woman.isChecked()) {
                        applyJoinHome(2, nickname, information);
                    } else {
                        applyJoinHome(1, nickname, information);
                    }
                }
                break;
        }
    }

    //申请加入家庭
    private void applyJoinHome(int identity, String nickname, String reason) {
        // Without a cached token nothing is sent, and the login screen is started instead.
        if (UserCache.getInstance(this).getToken() != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("identity", identity);
                obj.put("home_id", home_id);
                obj.put("nickname", nickname);
                obj.put("reason", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetUtil.getInstance().sendPost(this, "system/applyJoinHome/" + UserCache.getInstance(this).getToken(), obj, new MyJsonHttpResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);

                    // A missing or unlisted code matches none of these branches, so nothing is
                    // shown and the form stays open.
                    if ("0".equals(json.optString("code"))) {
                        ToastUtil.show(Home_Application01Activity.this, "申请成功！");
                        // Only a code 0 answer finishes this activity.
                        finish();
                    } else if ("100".equals(json.optString("code"))) {
                        ToastUtil.show(Home_Application01Activity.this, "家庭已经存在！");
                    }else if ("101".equals(json.optString("code"))) {
                        ToastUtil.show(Home_Application01Activity.this, "家庭成员身份已经存在！");
                    }else if ("102".equals(json.optString("code"))) {
                        ToastUtil.show(Home_Application01Activity.this, "已经是家庭成员！");
                    }else if ("103".equals(json.optString("code"))) {
                        ToastUtil.show(Home_Application01Activity.this, "微家不存在！");
                    }
                }

                @Override
                public void onFaile(String e) {
                    // Failure is left to the base handler alone, so the form stays open for
                    // another try.
                    super.onFaile(e);
                }
            });
        } else {
            startActivity(new Intent(this, Activity_login.class));
        }
    }
}
