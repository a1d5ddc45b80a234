package com.welmelio.sevenseconds.me.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;

/**
 * Base screen with two tabs. Subclasses supply the two fragments and their titles; the titles sit
 * in btn_1/btn_2 with the underlines view01/view02, and tapping one shows its fragment in
 * tab_content and hides the other. The first tab is shown on open.
 */
public abstract class TabBaseActivity extends FragmentActivity {

	TextView btn1;
	TextView btn2;
	View view01;
	View view02;

	private Fragment[] fragments = new Fragment[2];
	/**
	 * Index of the tab on screen.
	 */
	protected int currentTab;

	/**
	 * Layout holding the tab row, tab_content and the subclass's own views.
	 */
	protected int getLayout() {
		return R.layout.activity_base_tab;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		btn1 = (TextView) findViewById(R.id.btn_1);
		btn2 = (TextView) findViewById(R.id.btn_2);
		view01 = findViewById(R.id.view01);
		view02 = findViewById(R.id.view02);
		btn1.setText(setFragment1Text());
		btn2.setText(setFragment2Text());
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(0);
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(1);
			}
		});

		Fragment restored0 = getSupportFragmentManager().findFragmentByTag("tab0");
		Fragment restored1 = getSupportFragmentManager().findFragmentByTag("tab1");
		fragments[0] = restored0 != null ? restored0 : setFragment1();
		fragments[1] = restored1 != null ? restored1 : setFragment2();
		currentTab = 0;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (!fragments[0].isAdded()) {
			ft.add(R.id.tab_content, fragments[0], "tab0");
		}
		if (fragments[1].isAdded()) {
			ft.hide(fragments[1]);
		}
		ft.show(fragments[0]).commitAllowingStateLoss();
		showTitle(0);
	}

	/**
	 * Shows the fragment at idx (adding it on first use) and hides the one on screen.
	 */
	protected void switchTab(int idx) {
		if (idx == currentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (!fragments[idx].isAdded()) {
			ft.add(R.id.tab_content, fragments[idx], "tab" + idx);
		}
		ft.hide(fragments[currentTab]).show(fragments[idx]).commitAllowingStateLoss();
		currentTab = idx;
		showTitle(idx);
	}

	/**
	 * Highlights the title and underline of tab idx and dims the other.
	 */
	private void showTitle(int idx) {
		int on = getResources().getColor(R.color.title_bg);
		int off = getResources().getColor(R.color.font_color_3);
		btn1.setSelected(idx == 0);
		btn2.setSelected(idx == 1);
		btn1.setTextColor(idx == 0 ? on : off);
		btn2.setTextColor(idx == 1 ? on : off);
		view01.setVisibility(idx == 0 ? View.VISIBLE : View.INVISIBLE);
		view02.setVisibility(idx == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 设置需要显示的fragment1
	 */
	public abstract Fragment setFragment1();

	/**
	 * 设置需要显示的fragment2
	 */
	public abstract Fragment setFragment2();

	/**
	 * 设置fragment1上面对应的按钮显示的文字
	 */
	public abstract CharSequence setFragment1Text();

	/**
	 * 设置fragment2上面对应的按钮显示的文字
	 */
	public abstract CharSequence setFragment2Text();
}
