/*
 * Builds the screen in code as a vertical LinearLayout, with the inflated base_titlebar on top and
 * the subclass's getContentView() view below it, and then hands a BaseTitleBar wrapper around the
 * inflated bar to initTitleBar. getContentView is called before setContentView, and initTitleBar
 * only afterwards, so a subclass sets its title and right button through the wrapper once the
 * views are attached.
 */
package com.group.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;

/**
 * Screen with the common title bar (back, title, right button) above the body that the subclass
 * builds in getContentView.
 */
public abstract class BaseTitleBarActivity extends FragmentActivity {

	public abstract View getContentView();

	public abstract void initTitleBar(BaseTitleBar titleBar);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		View titleView = LayoutInflater.from(this).inflate(R.layout.base_titlebar, root, false);
		root.addView(titleView);
		// A height of 0 with weight 1 makes the content fill whatever height is left under the
		// title bar.
		root.addView(getContentView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		initTitleBar(new BaseTitleBar(titleView));
	}

	/**
	 * The views of the title bar: the back button finishes the screen.
	 */
	public class BaseTitleBar {
		private TextView tvTitle;
		private View rightView;

		/**
		 * The ids title_center, title_right and title_left must exist in base_titlebar, because a
		 * null from findViewById for title_left throws at setOnClickListener here.
		 */
		BaseTitleBar(View titleView) {
			tvTitle = (TextView) titleView.findViewById(R.id.title_center);
			rightView = titleView.findViewById(R.id.title_right);
			titleView.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		public void setTitleText(String title) {
			tvTitle.setText(title);
		}

		public void setRightVisible(boolean visible) {
			// GONE rather than INVISIBLE, so a hidden right view also gives up its space in the
			// bar.
			rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
