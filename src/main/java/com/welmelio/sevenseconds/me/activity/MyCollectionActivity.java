/*
 * Menu page with three rows that each open a collection list. The square row opens
 * SquareCollectionActivity. The family and child rows both open FamilyChildCollectionActivity and
 * differ only in the bundle built by FamilyChildCollectionActivity.getBundle: 1 for the family
 * row, 2 for the child row. All three rows share one onClick switch keyed on the row's view id.
 */
package com.welmelio.sevenseconds.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;

/**
 * "我的收藏"页面
 * 
 */
public class MyCollectionActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout squareCollection;
	private RelativeLayout familtCollection;
	private RelativeLayout childCollection;

	@Override
	public int getLayout() {
		return R.layout.activity_my_collection;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		tb_tv.setText("我的收藏");
		squareCollection = (RelativeLayout) findViewById(R.id.my_collection_square);
		familtCollection = (RelativeLayout) findViewById(R.id.my_collection_family);
		childCollection = (RelativeLayout) findViewById(R.id.my_collection_child);
		// The listeners are set in initViews right after the lookups, so no separate setListeners
		// override is needed here.
		squareCollection.setOnClickListener(this);
		familtCollection.setOnClickListener(this);
		childCollection.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_collection_square:
			startActivity(new Intent(this, SquareCollectionActivity.class));
			break;
		case R.id.my_collection_family:
			Intent intent = new Intent(this,
					FamilyChildCollectionActivity.class);
			// getBundle(1) selects the family collection; the child row below passes 2 to the same
			// activity.
			Bundle bundle = FamilyChildCollectionActivity.getBundle(1);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.my_collection_child:
			Intent familyChildIntent = new Intent(this,
					FamilyChildCollectionActivity.class);
			Bundle familyChildBundle = FamilyChildCollectionActivity
					.getBundle(2);
			familyChildIntent.putExtras(familyChildBundle);
			startActivity(familyChildIntent);
			break;
		}
	}
}
