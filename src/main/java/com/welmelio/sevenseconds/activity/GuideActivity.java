/*
 * Shows a fixed list of four drawables in a ViewPager whose adapter creates one ImageView per page
 * on demand and removes it when the pager lets it go. Only the last page gets a click listener,
 * which records the guide as done through SPHelp and then finishes. Leaving with the back key
 * finishes without that record.
 */
package com.welmelio.sevenseconds.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.utils.SPHelp;

/**
 * First-start guide: swipes through the guide pictures (vp_guide); a tap on the last one marks
 * the guide as seen and closes it, uncovering the screen started below it.
 */
public class GuideActivity extends Activity {

	private static final int[] PAGES = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		vp_guide.setAdapter(new GuideAdapter());
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, so comparing identity is enough to match a
			// view to its page.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView page = new ImageView(GuideActivity.this);
			// CENTER_CROP fills the whole page and cuts off the picture's edges rather than
			// leaving bars.
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			page.setImageResource(PAGES[position]);
			// The pager can create pages again after destroying them, so the listener is set each
			// time the last page is created.
			if (position == PAGES.length - 1) {
				page.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SPHelp.cancleGuide();
						finish();
					}
				});
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view here balances the addView in instantiateItem; otherwise destroyed
			// pages would stay in the container.
			container.removeView((View) object);
		}
	}
}
