/*
 * Shows a points-rule page in a WebView and links the right toolbar button to ExplanationActivity.
 * initViews sets the toolbar, enables JavaScript, installs a WebViewClient that ties the loading
 * dialog to page events, and only then loads the url field, so the very first load already shows
 * the dialog.
 */
package com.welmelio.sevenseconds.me.activity;

import com.welmelio.sevenseconds.common.Constant;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import org.json.JSONObject;

/**
 * Suppresses the lint warning raised by the setJavaScriptEnabled(true) call in initViews.
 */
@SuppressLint("SetJavaScriptEnabled")
public class PointsRuleActivity extends BaseActivity {

    private WebView webview;
    /**
     * Address handed to webview.loadUrl at the end of initViews; it is built once, when the
     * activity object is constructed.
     */
    private String url = Constant.server("http://203.0.113.10:8080/weihomeApi/system/pointsRule");

    @Override
    public int getLayout() {
        return R.layout.fragment_points_rule;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        tb_tv.setText("积分规则");
        // The right toolbar button is made visible here and reused as the entry to the explanation
        // screen.
        tb_btn_right.setVisibility(View.VISIBLE);
        tb_btn_right.setText("说明");
        tb_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PointsRuleActivity.this,
                        ExplanationActivity.class));
            }
        });
        webview = (WebView) findViewById(R.id.webview);
        // 从网络请求数据
        webview.getSettings().setJavaScriptEnabled(true);// 设置JS可用状态为true
        // The loading dialog is shown on each page start and dismissed on finish or on error, so a
        // failed load does not leave it on screen.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dismissLoadDialog();
            }

            // Loads every followed link in this same WebView and returns true, so the system does
            // not hand the URL to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        // Starts the first load; onPageStarted above then shows the dialog.
        webview.loadUrl(url);
    }

    // 积分规则(文字)
    private void pointsRule() {
        NetUtil.getInstance().sendPost(PointsRuleActivity.this, "system/pointsRule", null,
                new MyJsonHttpResponseHandler(PointsRuleActivity.this) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        if (response != null) {
                            String code = response.optString("code");
                            if ("0".equals(code)) {
                            }
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                    }
                });
    }

}
