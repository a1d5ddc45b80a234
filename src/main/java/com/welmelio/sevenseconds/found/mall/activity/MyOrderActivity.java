package com.welmelio.sevenseconds.found.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welmelio.sevenseconds.found.mall.fragment.MyOrderFragment;

/**
 * "My orders": tabs 全部 / 待付款 / 待收货 / 退款, opened on the tab given by the extra "type"
 * (0-3). Leaving answers result 2 so the mall "我" page reloads its order counts.
 */
public class MyOrderActivity extends TabMyOrderBaseActivity {

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		tb_ib_left.setVisibility(View.VISIBLE);
		tb_tv.setText("我的订单");
	}

	@Override
	public void init_data() {
	}

	@Override
	public void setType() {
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	public MyOrderFragment setFragment1() {
		return MyOrderFragment.newInstance(0);
	}

	@Override
	public MyOrderFragment setFragment2() {
		return MyOrderFragment.newInstance(1);
	}

	@Override
	public MyOrderFragment setFragment3() {
		return MyOrderFragment.newInstance(2);
	}

	@Override
	public MyOrderFragment setFragment4() {
		return MyOrderFragment.newInstance(3);
	}

	@Override
	public CharSequence setFragment1Text() {
		return "全部";
	}

	@Override
	public CharSequence setFragment2Text() {
		return "待付款";
	}

	@Override
	public CharSequence setFragment3Text() {
		return "待收货";
	}

	@Override
	public CharSequence setFragment4Text() {
		return "退款";
	}

	/**
	 * A refund request, a payment or an order detail came back: the shown tab reloads.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fragments.get(currentTab).reFreshUi();
	}

	@Override
	public void finish() {
		setResult(2);
		super.finish();
	}
}
