/*
 * Builds the mall's personal page: it shows the user's avatar, nickname, fortune and four
 * order-count badges, and routes taps on them to other screens. onCreateView binds the views
 * through initUi and then starts two POST requests, getMallMyHome and getUserFortune. Their
 * callbacks fill those views and write the static fields of Constant2, which other code can read.
 * Each request path ends with the token from UserCache. Order screens are opened for a result, and
 * onActivityResult reruns both requests when a screen returns result code 2, so the badges and
 * fortune refresh.
 */
package com.welmelio.sevenseconds.found.mall.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.Constant2;
import com.welmelio.sevenseconds.found.mall.activity.ChatActivity;
import com.welmelio.sevenseconds.found.mall.activity.MyOrderActivity;
import com.welmelio.sevenseconds.found.mall.activity.WsPlaceManagerListActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.ImageManager;

import org.json.JSONObject;

/**
 * One listener instance serves every tappable view here; onClick tells them apart by view id.
 */
public class MallWoFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ImageView ws_userAvatar_roundimg;
    private TextView ws_nickname_tv, ws_money_bag_tv, ws_bill_tv;

    /**
     * Count badges drawn over the four order tiles; getMallMyHome sets their text and visibility.
     */
    private TextView ws_allorder_account_tv, ws_wait_pay_account_tv, ws_waitreceived_account_tv, ws_refund_account_tv;
    private RelativeLayout ws_allorder_rl, ws_wait_pay_rl, ws_waitreceived_rl, ws_refund_rl;
    private LinearLayout ws_place_ll, ws_service_ll, ws_phone_ll;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mall_wo, null);
        rootView.findViewById(R.id.imageview).setOnClickListener(this);
        // initUi must run before the two requests, because their success callbacks write into the
        // fields it assigns.
        initUi();
        getMallMyHome();
        getUserFortune();
        return rootView;
    }

    private void initUi() {
        ws_userAvatar_roundimg = (ImageView) rootView.findViewById(R.id.ws_userAvatar_roundimg);
        ws_nickname_tv = (TextView) rootView.findViewById(R.id.ws_nickname_tv);
        ws_money_bag_tv = (TextView) rootView.findViewById(R.id.ws_money_bag_tv);
        ws_bill_tv = (TextView) rootView.findViewById(R.id.ws_bill_tv);

        ws_allorder_account_tv = (TextView) rootView.findViewById(R.id.ws_allorder_account_tv);
        ws_wait_pay_account_tv = (TextView) rootView.findViewById(R.id.ws_wait_pay_account_tv);
        ws_waitreceived_account_tv = (TextView) rootView.findViewById(R.id.ws_waitreceived_account_tv);
        ws_refund_account_tv = (TextView) rootView.findViewById(R.id.ws_refund_account_tv);

        ws_allorder_rl = (RelativeLayout) rootView.findViewById(R.id.ws_allorder_rl);
        ws_wait_pay_rl = (RelativeLayout) rootView.findViewById(R.id.ws_wait_pay_rl);
        ws_waitreceived_rl = (RelativeLayout) rootView.findViewById(R.id.ws_waitreceived_rl);
        ws_refund_rl = (RelativeLayout) rootView.findViewById(R.id.ws_refund_rl);

        ws_place_ll = (LinearLayout) rootView.findViewById(R.id.ws_place_ll);
        ws_service_ll = (LinearLayout) rootView.findViewById(R.id.ws_service_ll);
        ws_phone_ll = (LinearLayout) rootView.findViewById(R.id.ws_phone_ll);

        // Each of the four order tiles opens MyOrderActivity, differing only in the type extra set
        // in onClick.
        ws_allorder_rl.setOnClickListener(this);
        ws_wait_pay_rl.setOnClickListener(this);
        ws_waitreceived_rl.setOnClickListener(this);
        ws_refund_rl.setOnClickListener(this);

        ws_place_ll.setOnClickListener(this);
        ws_service_ll.setOnClickListener(this);
        ws_phone_ll.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview:
                // This view closes the whole host activity, not just the fragment.
                getActivity().finish();
                break;
            case R.id.ws_allorder_rl:
                Intent orderIntent = new Intent(getActivity(), MyOrderActivity.class);
                // The type extra picks the list: 0 for all orders, 1 waiting payment, 2 waiting
                // receipt, 3 refunds. All four tiles share request code 88.
                orderIntent.putExtra("type", 0);
                startActivityForResult(orderIntent, 88);
                break;

            case R.id.ws_wait_pay_rl:
                Intent pay_orderIntent = new Intent(getActivity(), MyOrderActivity.class);
                pay_orderIntent.putExtra("type", 1);
                startActivityForResult(pay_orderIntent, 88);
                break;

            case R.id.ws_waitreceived_rl:
                Intent reciver_orderIntent = new Intent(getActivity(), MyOrderActivity.class);
                reciver_orderIntent.putExtra("type", 2);
                startActivityForResult(reciver_orderIntent, 88);
                break;

            case R.id.ws_refund_rl:
                Intent refund_orderIntent = new Intent(getActivity(), MyOrderActivity.class);
                refund_orderIntent.putExtra("type", 3);
                startActivityForResult(refund_orderIntent, 88);
                break;

            case R.id.ws_place_ll:
                Intent WsPlaceManagerListIntent = new Intent(getActivity(), WsPlaceManagerListActivity.class);
                startActivity(WsPlaceManagerListIntent);


                break;
            case R.id.ws_service_ll:
                // The static helper on ChatActivity starts the customer-service chat from the host
                // activity.
                ChatActivity.customServiceintentActivity(getActivity());
                break;
            case R.id.ws_phone_ll:
                // ACTION_CALL dials straight away without showing the dialer, and Android requires
                // the CALL_PHONE permission for it.
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The number is an int literal concatenated into the tel: URI.
                Uri data = Uri.parse("tel:" + 400000000);
                intent.setData(data);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void getMallMyHome() {
        JSONObject params = new JSONObject();
        // The JSON body is empty; the only input is the path, which ends with the user's token.
        NetUtil.getInstance().sendPost(getActivity(), "mallMy/getMallMyHome/" + UserCache.getInstance(getActivity()).getToken(), params, new MyJsonHttpResponseHandler(getActivity()) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response != null) {
                    String code = response.optString("code");
                    // Only code "0" counts as success; any other code leaves every view as it was.
                    if ("0".equals(code)) {
                        JSONObject jsonObject = response.optJSONObject("mallMyHomeMap");
                        ImageManager.getInstance().show(ws_userAvatar_roundimg, jsonObject.optString("photo"));
                        ws_nickname_tv.setText(jsonObject.optString("nickname"));
                        // The fortune goes into Constant2.wealth_value so other screens can read
                        // it after this page has loaded.
                        Constant2.wealth_value = jsonObject.optInt("fortune");

                        ws_money_bag_tv.setText("家庭财富值 " + Constant2.wealth_value);
                        // Dividing by 100.0 gives the amount the fortune can offset, e.g. fortune
                        // 250 shows "2.5"; the double divisor keeps the fraction that integer
                        // division would drop.
                        ws_bill_tv.setText("可抵用 " + Constant2.wealth_value / 100.0);

                        // optInt returns 0 for a missing key, so a count the server leaves out
                        // hides its badge.
                        int allCount = jsonObject.optInt("allCount");
                        int waitPayCount = jsonObject.optInt("waitPayCount");
                        int waitRecivCount = jsonObject.optInt("waitRecivCount");
                        int refundCount = jsonObject.optInt("refundCount");
                        // Each badge follows the same rule: zero or negative hides it with
                        // INVISIBLE, which keeps its space in the layout; 1 to 98 shows the
                        // number; 99 or more shows "99", e.g. 150 shows 99.
                        if (allCount <= 0) {
                            ws_allorder_account_tv.setVisibility(View.INVISIBLE);
                        } else {
                            ws_allorder_account_tv.setVisibility(View.VISIBLE);
                            if (allCount >= 99) {
                                ws_allorder_account_tv.setText("99");
                            } else {
                                ws_allorder_account_tv.setText(allCount + "");
                            }
                        }
                        if (waitPayCount <= 0) {
                            ws_wait_pay_account_tv.setVisibility(View.INVISIBLE);
                        } else {
                            ws_wait_pay_account_tv.setVisibility(View.VISIBLE);
                            if (waitPayCount >= 99) {
                                ws_wait_pay_account_tv.setText("99");
                            } else {
                                ws_wait_pay_account_tv.setText(waitPayCount + "");
                            }
                        }
                        if (waitRecivCount <= 0) {
                            ws_waitreceived_account_tv.setVisibility(View.INVISIBLE);
                        } else {
                            ws_waitreceived_account_tv.setVisibility(View.VISIBLE);
                            if (waitRecivCount >= 99) {
                                ws_waitreceived_account_tv.setText("99");
                            } else {
                                ws_waitreceived_account_tv.setText(waitRecivCount + "");
                            }
                        }

                        if (refundCount <= 0) {
                            ws_refund_account_tv.setVisibility(View.INVISIBLE);
                        } else {
                            ws_refund_account_tv.setVisibility(View.VISIBLE);
                            if (refundCount >= 99) {
                                ws_refund_account_tv.setText("99");
                            } else {
                                ws_refund_account_tv.setText(refundCount + "");
                            }

                        }
                    }
                }
            }

            @Override
            public void onFaile(String e) {
                // Failures are left to the base handler; the views keep whatever they showed
                // before.
                super.onFaile(e);

            }
        });
    }

    /**
     * Only stores today_fortune in Constant2; nothing on this page displays it.
     */
    public void getUserFortune() {
        JSONObject params = new JSONObject();
        NetUtil.getInstance().sendPost(getActivity(), "usercenter/getUserFortune/" + UserCache.getInstance(getActivity()).getToken(), params, new MyJsonHttpResponseHandler(getActivity()) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response != null) {
                    String code = response.optString("code");
                    if ("0".equals(code)) {
                        // Read from the top level of the response, unlike the home fields, which
                        // sit inside mallMyHomeMap.
                        Constant2.today_fortune = response.optInt("today_fortune");
                    }
                }
            }

            @Override
            public void onFaile(String e) {
                super.onFaile(e);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, so any child screen returning result 2 triggers
        // the refresh; other results do nothing.
        switch (resultCode) {
            case 2:
                // Both requests rerun, so the fortune, the offset amount and all four badges are
                // reloaded together.
                getUserFortune();
                getMallMyHome();
                break;
        }
    }

}
