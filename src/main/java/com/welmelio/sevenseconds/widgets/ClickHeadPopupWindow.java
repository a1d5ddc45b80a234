/*
 * Full-screen, focusable popup that places a caller-supplied view inside the pop_layout container
 * of the alert_dialog layout. The popup closes when a finger is lifted above that container.
 */
package com.welmelio.sevenseconds.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welmelio.sevenseconds.R;

public class ClickHeadPopupWindow extends PopupWindow {
    private View mMenuView;

    @SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	public ClickHeadPopupWindow(Activity context, View layout) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_dialog, null);

		// A view can have only one parent, so it is detached before being added. removeAllViews
		// clears every child of that old parent, not only this view.
		if (layout != null && layout.getParent() != null) {
			ViewGroup group = (ViewGroup) layout.getParent();

			group.removeAllViews();
		}
        LinearLayout containerView = (LinearLayout) mMenuView
				.findViewById(R.id.pop_layout);

        containerView.addView(layout);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popupAnimation2);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

            	// Only the vertical position is compared with the container's top. For example,
            	// with the top at 600, an ACTION_UP at y 400 dismisses and one at y 700 does not.
            	int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int x=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(x<height){
                    	dismiss();
                    }
                }                
                // Returning true consumes every touch on the backdrop, including those that do not
                // dismiss.
                return true;
            }
        });

    }

}
