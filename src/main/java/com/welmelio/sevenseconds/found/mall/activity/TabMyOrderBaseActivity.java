/*
 * Abstract base for a screen that switches between four order-list fragments using four tab
 * buttons, each with an underline view. A subclass provides its data and the default tab index
 * through init_data and setType, and it also provides the four fragments and their button labels.
 * initViews adds only the default fragment and highlights its tab. A tab click restyles all four
 * buttons and then calls switchTab, which adds the target fragment the first time it is used and
 * otherwise resumes and refreshes it. showTab then shows that fragment and hides the others.
 * currentTab records the visible tab, and the slide direction depends on it.
 */
package com.welmelio.sevenseconds.found.mall.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.fragment.MyOrderFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public abstract class TabMyOrderBaseActivity extends BaseActivity {
	
	 @Override
	public int getLayout() {
		return R.layout.activity_base_tab_my_order;
	}
	 
	TextView btn1;
	TextView btn2;
	TextView btn3;
	TextView btn4;
	View view01;
	View view02;
	View view03;
	View view04;
	
	/**
	 * Index of the visible fragment. obtainFragmentTransaction compares against it, so it must
	 * still hold the old tab until showTab finishes.
	 */
	protected int currentTab;  

	
	/**
	 * Default tab, which must be 0 to 3 because it indexes the four-element fragments list below.
	 * Subclasses set it in setType.
	 */
	public int type = 0;
	public List<MyOrderFragment> fragments = new ArrayList<MyOrderFragment>();
	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		// Both hooks run before the views and fragments are created, so a type set here is already
		// in effect when the default fragment is chosen.
		init_data();
		setType();
		
		btn1 = (TextView) findViewById(R.id.btn_1);
		btn2 = (TextView) findViewById(R.id.btn_2);
		btn3 = (TextView) findViewById(R.id.btn_3);
		btn4 = (TextView) findViewById(R.id.btn_4);
		view01 = findViewById(R.id.view01);
		view02 = findViewById(R.id.view02);
		view03 = findViewById(R.id.view03);
		view04 = findViewById(R.id.view04);
		
		btn1.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				btn1.setTextColor(getResources().getColor(R.color.title_bg));
				btn2.setTextColor(getResources().getColor(R.color.font_color_3));
				btn3.setTextColor(getResources().getColor(R.color.font_color_3));
				btn4.setTextColor(getResources().getColor(R.color.font_color_3));
				
				view01.setVisibility(View.VISIBLE);
				view02.setVisibility(View.INVISIBLE);
				view03.setVisibility(View.INVISIBLE);
				view04.setVisibility(View.INVISIBLE);
				
				btn1.setSelected(true);
				btn2.setSelected(false);
				btn3.setSelected(false);
				btn4.setSelected(false);
				// Each listener applies the same pattern: the chosen button gets title_bg and its
				// underline becomes VISIBLE, while the others get font_color_3 and INVISIBLE,
				// which keeps their layout space.
				switchTab(0);
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn1.setTextColor(getResources().getColor(R.color.font_color_3));
				btn2.setTextColor(getResources().getColor(R.color.title_bg));
				btn3.setTextColor(getResources().getColor(R.color.font_color_3));
				btn4.setTextColor(getResources().getColor(R.color.font_color_3));
				
				view01.setVisibility(View.INVISIBLE);
				view02.setVisibility(View.VISIBLE);
				view03.setVisibility(View.INVISIBLE);
				view04.setVisibility(View.INVISIBLE);
				
				btn1.setSelected(false);
				btn2.setSelected(true);
				btn3.setSelected(false);
				btn4.setSelected(false);
				switchTab(1);
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn1.setTextColor(getResources().getColor(R.color.font_color_3));
				btn2.setTextColor(getResources().getColor(R.color.font_color_3));
				btn3.setTextColor(getResources().getColor(R.color.title_bg));
				btn4.setTextColor(getResources().getColor(R.color.font_color_3));
				
				view01.setVisibility(View.INVISIBLE);
				view02.setVisibility(View.INVISIBLE);
				view03.setVisibility(View.VISIBLE);
				view04.setVisibility(View.INVISIBLE);
				
				btn1.setSelected(false);
				btn2.setSelected(false);
				btn3.setSelected(true);
				btn4.setSelected(false);
				
				switchTab(2);
			}
		});
		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn1.setTextColor(getResources().getColor(R.color.font_color_3));
				btn2.setTextColor(getResources().getColor(R.color.font_color_3));
				btn3.setTextColor(getResources().getColor(R.color.font_color_3));
				btn4.setTextColor(getResources().getColor(R.color.title_bg));
				
				view01.setVisibility(View.INVISIBLE);
				view02.setVisibility(View.INVISIBLE);
				view03.setVisibility(View.INVISIBLE);
				view04.setVisibility(View.VISIBLE);
				
				btn1.setSelected(false);
				btn2.setSelected(false);
				btn3.setSelected(false);
				btn4.setSelected(true);
				
				switchTab(3);
			}
		});
		
		// The order of these adds fixes indexes 0 to 3 to btn1 to btn4, matching the switchTab
		// arguments in the listeners.
		fragments.add(setFragment1());
		fragments.add(setFragment2());
		fragments.add(setFragment3());
		fragments.add(setFragment4());

		FragmentManager mFragmentManager = getSupportFragmentManager();  
		FragmentTransaction ft = mFragmentManager.beginTransaction();

		//默认显示的fragment
		ft.add(R.id.tab_content, fragments.get(type));
		// Set before any tab click, so the first switch picks its animation direction relative to
		// the default tab.
		currentTab=type;
		
        ft.commitAllowingStateLoss();  
        
        
        // Clears every tab first, so the switch below only has to highlight the single default
        // tab.
        btn1.setSelected(false);
        btn2.setSelected(false);
        btn3.setSelected(false);
        btn4.setSelected(false);
		view01.setVisibility(View.INVISIBLE);
		view02.setVisibility(View.INVISIBLE);
		view03.setVisibility(View.INVISIBLE);
		view04.setVisibility(View.INVISIBLE);
		btn1.setTextColor(getResources().getColor(R.color.font_color_3));
		btn2.setTextColor(getResources().getColor(R.color.font_color_3));
		btn1.setTextColor(getResources().getColor(R.color.font_color_3));
		btn2.setTextColor(getResources().getColor(R.color.font_color_3));
		// A type outside 0 to 3 matches the default branch and leaves every tab unhighlighted.
		switch(type) {
			case 0:
				view01.setVisibility(View.VISIBLE);
				btn1.setSelected(true);
				btn1.setTextColor(getResources().getColor(R.color.title_bg));
				break;
			case 1:
				view02.setVisibility(View.VISIBLE);
				btn2.setSelected(true);
				btn2.setTextColor(getResources().getColor(R.color.title_bg));
				break;
			case 2:
				view03.setVisibility(View.VISIBLE);
				btn3.setSelected(true);
				btn3.setTextColor(getResources().getColor(R.color.title_bg));
				break;
			case 3:
				view04.setVisibility(View.VISIBLE);
				btn4.setSelected(true);
				btn4.setTextColor(getResources().getColor(R.color.title_bg));
				break;
			default:
				break;
		}
		// Labels are applied last and come from the subclass, so they do not depend on which tab
		// is highlighted.
		btn1.setText(setFragment1Text());
		btn2.setText(setFragment2Text());
		btn3.setText(setFragment3Text());
		btn4.setText(setFragment4Text());
	}
	
	/**
	 * 需要的数据的初始化
	 */
	public abstract void init_data();
	/**
	 * 参数的设置
	 */
	public abstract void setType();
	/**
	 * 设置需要显示的fragment1
	 */
	public abstract MyOrderFragment setFragment1();
	/**
	 * 设置需要显示的fragment2
	 */
	public abstract MyOrderFragment setFragment2();
	/**
	 * 设置需要显示的fragment3
	 */
	public abstract MyOrderFragment setFragment3();
	/**
	 * 设置需要显示的fragment4
	 */
	public abstract MyOrderFragment setFragment4();
	
	/**
	 * 设置需要显示的fragment1上面对应的按钮显示的文字
	 */
	public abstract CharSequence setFragment1Text();
	/**
	 * 设置需要显示的fragment2上面对应的按钮显示的文字
	 */
	public abstract CharSequence setFragment2Text();
	/**
	 * 设置需要显示的fragment3上面对应的按钮显示的文字
	 */
	public abstract CharSequence setFragment3Text();
	/**
	 * 设置需要显示的fragment4上面对应的按钮显示的文字
	 */
	public abstract CharSequence setFragment4Text();
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void switchTab(int idx) {
		MyOrderFragment fragment =  fragments.get(idx);  
		// The transaction is obtained before showTab updates currentTab, so the animation compares
		// the target with the tab being left.
		FragmentTransaction ft = obtainFragmentTransaction(idx);   

		// Calls the fragment's onPause method directly on the outgoing fragment, separate from the
		// FragmentManager lifecycle.
		fragments.get(currentTab).onPause();//暂停当前tab
		
		// An already added fragment is resumed and refreshed through reFreshUi. A new one is added
		// to ft, and ft is committed only after showTab has queued its own transactions.
		if(fragment.isAdded()){  
		        fragment.onResume();//启动目标tab的onResume()  
		        fragment.reFreshUi();
		} else {
		    ft.add(R.id.tab_content, fragment); 
		}
		showTab(idx);//显示目标tab
		ft.commitAllowingStateLoss();  
	}

	
	/**
	 * 切换tab
	 */
	protected void showTab(int idx) {
		// Builds one committed transaction per fragment, each using the slide direction taken from
		// idx against the still-unchanged currentTab.
		for(int i = 0; i < fragments.size(); i++){
			MyOrderFragment fragment = fragments.get(i);   
		    FragmentTransaction ft = obtainFragmentTransaction(idx);    
		      
		    if(idx == i){   
		        ft.show(fragment);   
		    }else{  
		        ft.hide(fragment);  
		    }  
		    ft.commitAllowingStateLoss();   
		 }  
		 // Updated only after the loop, so every transaction in the loop picks the same direction.
		 currentTab = idx; //更新目标tab为当前tab
	}
	
	/**
	 * 获取一个带动画的FragmentTransaction
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {  
	    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    // 设置切换动画  
	   	if(index > currentTab){  
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);  
	    } else{  
	        ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);  
	    }  
	    return ft;  
	} 
	

}
