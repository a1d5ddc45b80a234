package com.welmelio.sevenseconds;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.group.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.welmelio.sevenseconds.utils.LoadDialogUtil;
import com.welmelio.sevenseconds.utils.ToastUtil;

/**
 * Base of the app's screens: sets the layout from getLayout(), injects the xUtils
 * annotations, finds the title bar views (null where the layout has no title bar) and runs
 * the hooks init, initViews, getData and setListeners in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

	public View tb_rl;
	public View tb_ib_left;
	public TextView tb_tv_left;
	public TextView tb_tv;
	public ImageView tb_ib_right;
	public View tb_ib_right01;
	public TextView tb_btn_right;
	public ImageView tb_img_right;
	public EditText et_search;

	private LoadDialogUtil loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		tb_rl = findViewById(R.id.tb_rl);
		tb_ib_left = findViewById(R.id.tb_ib_left);
		tb_tv_left = (TextView) findViewById(R.id.tb_tv_left);
		tb_tv = (TextView) findViewById(R.id.tb_tv);
		tb_ib_right = (ImageView) findViewById(R.id.tb_ib_right);
		tb_ib_right01 = findViewById(R.id.tb_ib_right01);
		tb_btn_right = (TextView) findViewById(R.id.tb_btn_right);
		tb_img_right = (ImageView) findViewById(R.id.tb_img_right);
		et_search = (EditText) findViewById(R.id.et_search);
		// The back controls close the screen; set before the injection so that a screen's own
		// @OnClick on them replaces this.
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		if (tb_ib_left != null) {
			tb_ib_left.setOnClickListener(back);
		}
		if (tb_tv_left != null) {
			tb_tv_left.setOnClickListener(back);
		}
		ViewUtils.inject(this);
		loadDialog = new LoadDialogUtil(this);
		init(savedInstanceState);
		initViews(savedInstanceState);
		getData(savedInstanceState);
		setListeners(savedInstanceState);
	}

	/** Layout resource of the screen. */
	public abstract int getLayout();

	/** First hook, before the views are set up. */
	public void init(Bundle savedInstanceState) {
	}

	public void initViews(Bundle savedInstanceState) {
	}

	public void getData(Bundle savedInstanceState) {
	}

	public void setListeners(Bundle savedInstanceState) {
	}

	public void showToast(String msg) {
		ToastUtil.show(this, msg);
	}

	public void showLoadDialog() {
		loadDialog.showLoadDialog(true);
	}

	public void dismissLoadDialog() {
		loadDialog.dismissLoadDialog();
	}

	/**
	 * Whether a network connection is up.
	 */
	public boolean getConnectNetState() {
		return Utils.isNetworkAvailable(this);
	}

	@Override
	protected void onDestroy() {
		loadDialog.dismissLoadDialog();
		super.onDestroy();
	}
}
