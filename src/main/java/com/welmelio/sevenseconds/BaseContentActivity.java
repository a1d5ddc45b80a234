package com.welmelio.sevenseconds;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the screens that build their content in code: the title bar (base_titlebar) on top,
 * the view from getContentView() below it, then initViews.
 */
public abstract class BaseContentActivity extends FragmentActivity {

	public TextView tb_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		View titleBar = LayoutInflater.from(this).inflate(R.layout.base_titlebar, root, false);
		root.addView(titleBar);
		tb_tv = (TextView) titleBar.findViewById(R.id.tb_tv);
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		View left = titleBar.findViewById(R.id.tb_ib_left);
		if (left != null) {
			left.setOnClickListener(back);
		}
		left = titleBar.findViewById(R.id.tb_tv_left);
		if (left != null) {
			left.setOnClickListener(back);
		}
		// getContentView may already set the title or look up the title bar, so both are in place first.
		setContentView(root);
		root.addView(getContentView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		initViews(savedInstanceState);
	}

	/** The screen's content, shown below the title bar. */
	public abstract View getContentView();

	public void initViews(Bundle savedInstanceState) {
	}
}
