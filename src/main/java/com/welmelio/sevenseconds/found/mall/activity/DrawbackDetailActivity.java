/*
 * Shows the refund progress of one order. The launcher passes the order number, store name and
 * order time as intent extras through intentActivity. initViews binds the views, shows a refund
 * deadline one week after the order time, and then calls refundStatus when an order number exists.
 * refundStatus posts to the server and, on code "0", fills in the reason, amount and three stage
 * times. It uses the returned status to decide which of the three stage rows become visible.
 */
package com.welmelio.sevenseconds.found.mall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 退款详情
 */
public class DrawbackDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows for the three refund stages. The code here only ever makes them visible; how many are
     * shown depends on the status in refundStatus.
     */
    private LinearLayout ll_status1;
    private LinearLayout ll_status2;
    private LinearLayout ll_status3;
    private TextView tv_des;
    private TextView tv_price;
    /**
     * Starts out holding the computed deadline; for status 7 refundStatus overwrites it with the
     * rejection reason.
     */
    private TextView tv_endtime;
    private TextView tv_status2;
    private TextView tv_time1;//申请时间
    private TextView tv_time2;//审核时间
    private TextView tv_time3;//成功时间
    /**
     * Read from the intent and used as the last path segment of the refund status request.
     */
    private String order_no;
    private TextView tv_shop;


    @Override
    public int getLayout() {
        return R.layout.activity_mall_drawback_detail;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        tb_ib_left.setVisibility(View.VISIBLE);
        tb_tv_left.setVisibility(View.GONE);
        tb_tv.setVisibility(View.VISIBLE);
        tb_tv.setText("退款状态");
        tb_ib_left.setOnClickListener(this);

        ll_status1 = (LinearLayout) findViewById(R.id.ll_status1);
        ll_status2 = (LinearLayout) findViewById(R.id.ll_status2);
        ll_status3 = (LinearLayout) findViewById(R.id.ll_status3);
        tv_des = (TextView) findViewById(R.id.tv_des);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        tv_status2 = (TextView) findViewById(R.id.tv_status2);
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        tv_time3 = (TextView) findViewById(R.id.tv_time3);
        tv_shop = (TextView) findViewById(R.id.tv_shop);

        order_no = getIntent().getStringExtra("order_no");
        tv_shop.setText(getIntent().getStringExtra("store"));

        // The same pattern both parses the incoming order time and formats the deadline, so the
        // deadline comes back in the format it was received in.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//注意Mdd格式跟MMdd格式的区别
        String create_order_time = getIntent().getStringExtra("create_order_time");
        Date date;
        //下单时间加上一周的时间毫秒值
        try {
            date = sdf.parse(create_order_time);
            // 7*24*60*60*1000 = 604,800,000 ms, which fits in an int before being added to the
            // long. A parsed time of T ms therefore gives a deadline of T + 604,800,000.
            long times = date.getTime() + 7 * 24 * 60 * 60 * 1000;
            Date endtime = new Date(times);
            tv_endtime.setText("系统退款截止日期：" + sdf.format(endtime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // With no order number there is nothing to query, so the stage rows keep their layout
        // visibility and the fields stay unfilled.
        if (!TextUtils.isEmpty(order_no)) {
            refundStatus();
        }
    }

    /**
     * Request code 0 is used for startActivityForResult. All three values travel as string extras
     * under the keys that initViews reads back.
     */
    public static void intentActivity(Activity activity, String order_no, String store, String create_order_time) {
        Intent intent = new Intent(activity, DrawbackDetailActivity.class);
        intent.putExtra("order_no", order_no);
        intent.putExtra("store", store);
        intent.putExtra("create_order_time", create_order_time);
        activity.startActivityForResult(intent, 0);
    }


    private void refundStatus() {
        // The user token and the order number are both path segments; the posted JSON body is
        // empty.
        String str_url = "mallMy/refundStatus/" + UserCache.getInstance(this).getToken() + "/" + order_no;
        JSONObject params = new JSONObject();

        NetUtil.getInstance().sendPost(this, str_url, params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response != null) {
                    String code = response.optString("code");
                    // Only a response code of "0" updates the screen; any other code, or a missing
                    // refundStatusMap, leaves the views unchanged.
                    if ("0".equals(code)) {
                        JSONObject jsonObject = response.optJSONObject("refundStatusMap");
                        if (jsonObject != null) {
                            // optInt returns 0 when status is absent or not numeric, which falls
                            // through to the default branch.
                            int status = jsonObject.optInt("status");
                            switch (status) {
                                case 6:
                                    tv_status2.setText("卖家同意退款申请");
                                    ll_status1.setVisibility(View.VISIBLE);
                                    ll_status2.setVisibility(View.VISIBLE);
                                    break;
                                // Rejection reuses the deadline line to show check_remark, because
                                // a rejected refund has no deadline to display.
                                case 7:
                                    tv_status2.setText("卖家拒绝退款申请");
                                    tv_endtime.setText("理由：" + jsonObject.optString("check_remark"));
                                    ll_status1.setVisibility(View.VISIBLE);
                                    ll_status2.setVisibility(View.VISIBLE);
                                    break;
                                // Status 8 shows the same agreement text as 6 and also reveals the
                                // third stage row.
                                case 8:
                                    tv_status2.setText("卖家同意退款申请");
                                    ll_status1.setVisibility(View.VISIBLE);
                                    ll_status2.setVisibility(View.VISIBLE);
                                    ll_status3.setVisibility(View.VISIBLE);
                                    break;
                                // Any other status, including 0, shows only the first stage row.
                                default:
                                    ll_status1.setVisibility(View.VISIBLE);
                                    break;
                            }
                            // The times are set whatever the status is; optString yields "" for
                            // missing keys, so stages that have not happened show as blank text in
                            // hidden rows.
                            String apply_refund_time = jsonObject.optString("apply_refund_time");
                            tv_time1.setText(apply_refund_time);
                            tv_des.setText("理由：" + jsonObject.optString("refund_reason"));
                            tv_price.setText("金额：" + jsonObject.optString("refund_price") + "元");
                            String check_refund_time = jsonObject.optString("check_refund_time");
                            tv_time2.setText(check_refund_time);
                            String receive_refund_time = jsonObject.optString("receive_refund_time");
                            tv_time3.setText(receive_refund_time);
                        }
                    }
                }
            }

            @Override
            public void onFaile(final String error) {
                super.onFaile(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the toolbar's left button is handled, and it closes the screen.
            case R.id.tb_ib_left:
                finish();
            default:
                break;
        }
    }
}
