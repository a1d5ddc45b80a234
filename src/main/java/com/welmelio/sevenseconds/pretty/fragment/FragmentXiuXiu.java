package com.welmelio.sevenseconds.pretty.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.pretty.activity.XiuXiuSearchActivity;
import com.welmelio.sevenseconds.pretty.adapter.XiuXiuTabAdapter;
import com.welmelio.sevenseconds.widgets.PagerSlidingTabStrip;

/**
 * 秀秀: the square pager (关注 / 同城 / 热门) under a tab strip, with the search button.
 */
public class FragmentXiuXiu extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_xiuxiu, null);
		ViewPager pager = (ViewPager) view.findViewById(R.id.xiu_viewpager);
		// This support library has no child fragment manager: the pages join the activity's.
		pager.setAdapter(new XiuXiuTabAdapter(getFragmentManager()));
		((PagerSlidingTabStrip) view.findViewById(R.id.tabs)).setViewPager(pager);
		view.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), XiuXiuSearchActivity.class));
			}
		});
		return view;
	}
}
