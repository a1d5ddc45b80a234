/*
 * Shows the discovery screen: it inflates a layout of six entry tiles and registers the fragment
 * itself as the click listener for all of them. onClick then maps each tile's view id to an
 * action. Four tiles start a mall, home-finding or ranking activity, the two parenting tiles open
 * the same FamilyChildActivity with different bundles, and the phone tile only shows a toast.
 */
package com.welmelio.sevenseconds.found.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.activity.FamilyChildActivity;
import com.welmelio.sevenseconds.found.activity.FindMicroHomeActivity;
import com.welmelio.sevenseconds.found.activity.RankActivity;
import com.welmelio.sevenseconds.found.mall.activity.MallMainActivity;

public class FragmentFound extends Fragment implements View.OnClickListener{

	private LinearLayout homeShop,homePhone,childBook;
	private RelativeLayout findHome,rank,family;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root layout params are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.fragment_found, null);
		homeShop = (LinearLayout) view.findViewById(R.id.small_home_shop);
		findHome = (RelativeLayout) view.findViewById(R.id.find_small_home);
		rank = (RelativeLayout) view.findViewById(R.id.rank);
		homePhone = (LinearLayout) view.findViewById(R.id.small_home_phone);
		family = (RelativeLayout) view.findViewById(R.id.family_report);
		childBook = (LinearLayout) view.findViewById(R.id.child_book);
		// All six tiles share this one listener, so adding a tile needs both a setOnClickListener
		// here and a matching case in onClick.
		homeShop.setOnClickListener(this);
		findHome.setOnClickListener(this);
		rank.setOnClickListener(this);
		homePhone.setOnClickListener(this);
		family.setOnClickListener(this);
		childBook.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			//微家商城
			case R.id.small_home_shop:
				Intent mallMainActivityIntent = new Intent(getActivity(),MallMainActivity.class);//进入商城首页
				startActivity(mallMainActivityIntent);
				break;
			//发现微家
			case  R.id.find_small_home:
				Intent interestedFamilyIntent = new Intent(getActivity(),FindMicroHomeActivity.class);
				// The launch carries the extra "fromactivity" set to "FoundFragment", which the
				// target screen can read to learn where it was opened from.
				interestedFamilyIntent.putExtra("fromactivity","FoundFragment");
				startActivity(interestedFamilyIntent);
				break;
			//排行版
			case R.id.rank:
				Intent rankIntent =  new Intent(getActivity(), RankActivity.class);
				startActivity(rankIntent);
				break;
			//微家电话第二版上线
			case R.id.small_home_phone:
				// This tile opens no screen; it only shows a short toast.
				Toast.makeText(getActivity(), "第二版上线哦", Toast.LENGTH_SHORT).show();
				break;
			//全心育儿--报告
			case R.id.family_report:{
				Intent intent = new Intent(getActivity(),FamilyChildActivity.class);
				// FamilyChildActivity.getBundle builds the extras from a number: the report tile
				// passes 1 and the book tile passes 2, and that is the only difference between the
				// two launches.
				Bundle bundle = FamilyChildActivity.getBundle(1);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
			//全心育儿--书籍
			case R.id.child_book:{
				Intent intent = new Intent(getActivity(),FamilyChildActivity.class);
				Bundle bundle = FamilyChildActivity.getBundle(2);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
			// Clicks from any other view id are ignored.
			default:
				break;
		}
	}
}
