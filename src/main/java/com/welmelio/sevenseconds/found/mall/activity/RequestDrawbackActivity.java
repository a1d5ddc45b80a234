/*
 * Shows a refund request for one order and sends it to the server. The order number, refund price
 * and points come in through the extras that intentActivity puts on the Intent, and initViews
 * displays the price and points. The user picks a reason from a wheel inside a popup. typeIndex is
 * shared by the popup, the reason label and applyRefund, and its value 0 stands for "no reason
 * chosen". On confirm, the request is posted as JSON, and a reply code of "0" sets the result and
 * closes the screen.
 */
package com.welmelio.sevenseconds.found.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.ArrayWheelAdapter;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.InputMethodUtil;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退货（主要是退款）
 */
public class RequestDrawbackActivity extends BaseActivity implements View.OnClickListener {

	// 提交订单信息
	private int typeIndex;
	/**
	 * Reason labels shown by the wheel and indexed by typeIndex; entry 0 is a prompt rather than a
	 * real reason.
	 */
	private String[] typeArray;
	private TextView tuikuan_liyou;
	private TextView tv_price; // 退款金额
	private TextView tv_jifen; // 返回积分
	private EditText tv_shuoming; // 说明
	private String order_no; // 订单号
	private double price; // 退款金额
	private int refund_fortune; // 返回积分数值
	
	/**
	 * Built once in initViews and only shown or dismissed afterwards, so the wheel keeps its
	 * adapter between openings.
	 */
	private SelectPicPopupWindow mPopWindow;
	private WheelView wheelview;		//自定义的滚轮控件
	@Override
	public int getLayout() {
		return R.layout.activity_mall_request_drawback;
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		//初始化头部
		tb_ib_left.setVisibility(View.VISIBLE);
		tb_tv_left.setVisibility(View.GONE);
		tb_tv.setVisibility(View.VISIBLE);
		tb_tv.setText("申请退款");
		tb_ib_left.setOnClickListener(this);
		
		//点击退款原因按钮
		findViewById(R.id.ll_tuikuan).setOnClickListener(this);
		tuikuan_liyou = (TextView) findViewById(R.id.tuikuan_liyou);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_shuoming = (EditText) findViewById(R.id.tv_shuoming);
		
		//初始化popWindow
		View layout = LayoutInflater.from(this).inflate(R.layout.activity_choose_drawback_type, null);		//加载布局
		// The wheel, finish button and blank area belong to the inflated popup layout, not the
		// activity content, so they are looked up on layout; their clicks go to the same onClick
		// as the activity's views.
		wheelview = (WheelView) layout.findViewById(R.id.wheelview);		//初始化控件
		
		layout.findViewById(R.id.tv_finish).setOnClickListener(this);		//点击完成
		layout.findViewById(R.id.pop_view).setOnClickListener(this);		//点击空白
		findViewById(R.id.tv_queren).setOnClickListener(this);
		
		//初始化popView
		mPopWindow = new SelectPicPopupWindow(this, layout);
		
		//初始化滚轮数据
		typeIndex=0;
		typeArray = new String[]{"请选择退货原因","大小尺寸与商品描述不符","卖家发错货","尺码拍错/不喜欢/不舒服/效果差","不想买了","其他"};
		ArrayWheelAdapter<String> awAdapter = new ArrayWheelAdapter<>(this, typeArray);
		awAdapter.setTextColor(Color.BLACK);
		wheelview.setViewAdapter(awAdapter);
		// typeIndex starts at 0, so the label first shows the prompt and applyRefund refuses to
		// submit until another row is picked.
		tuikuan_liyou.setText(typeArray[typeIndex]);
		
		// 取出订单号
		order_no = this.getIntent().getStringExtra("order_no");
		// Missing extras fall back to 0.00 and 0, which are then displayed and sent as they are.
		price = this.getIntent().getDoubleExtra("refund_price",0.00);
		refund_fortune = this.getIntent().getIntExtra("refund_fortune", 0);
		// Concatenation uses Double.toString, so 12.5 shows as "12.5" and 10 shows as "10.0".
		tv_price.setText(price+"");
		tv_jifen.setText(refund_fortune+"");
	}

	public static void intentActivity(Activity activity, String orderNo, double refund_price, int refund_fortune) {
		Intent intent = new Intent(activity, RequestDrawbackActivity.class);

		intent.putExtra("order_no", orderNo);
		intent.putExtra("refund_price",refund_price);
		intent.putExtra("refund_fortune",refund_fortune);
		// Request code 0; the caller receives the result set after a successful submit.
		activity.startActivityForResult(intent, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_queren: // 发起退款
			applyRefund();
			break;
		case R.id.tv_finish:
			mPopWindow.dismiss();
			
			//拿到滚轮里面的数据项
			typeIndex = wheelview.getCurrentItem();
			tuikuan_liyou.setText(typeArray[typeIndex]);
			
			break;
		case R.id.tb_ib_left:
			finish();
			break;
		case R.id.pop_view:
			// Tapping the blank area closes the popup without changing typeIndex or the label.
			mPopWindow.dismiss();
			break;
		case R.id.ll_tuikuan:		//点击退款原因
			
			//关闭软键盘
			InputMethodUtil.closeInputMethod(this);
			
			//设置滚轮默认为上次选择的原因
			wheelview.setCurrentItem(typeIndex);
			
			//显示窗口
			mPopWindow.showAtLocation(tb_img_right, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	/*
	 * 申请退款
	 */
	private void applyRefund() {
		if (typeIndex == 0) {
			showToast("请选择退货原因");
			return;
		}
		// The token and order number go in the URL path; the reason, amounts and remark go in the
		// JSON body.
		String url = "mallMy/applyRefund/" + UserCache.getInstance(this).getToken() + "/" + order_no;
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("refund_reason", typeArray[typeIndex]);
			mJsonObject.put("refund_price", price);
			mJsonObject.put("refund_fortune", refund_fortune);
			// The remark may be an empty string when the user typed nothing.
			mJsonObject.put("refund_remark", tv_shuoming.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, url, mJsonObject, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response != null) {
					String code = response.optString("code");
					// Only code "0" counts as success; any other code leaves the screen open with
					// the entered data.
					if ("0".equals(code)) {
						showToast("退款申请提交成功");
						Intent mIntent = new Intent();
						setResult(0, mIntent);
						finish();
					}
				}
			}

			@Override
			public void onFaile(String err_msg) {
				// Failure handling is left entirely to the shared handler.
				super.onFaile(err_msg);
			}

		});
	}

}
