package com.welmelio.sevenseconds.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welmelio.sevenseconds.R;

/**
 * Sheet of buttons that slides over the bottom of the screen with a cancel button under them; the
 * listener hears which button was picked and when the sheet closes. Styled by the theme's
 * actionSheetStyle (attributes of ActionSheetButton).
 */
public class ActionSheetButton extends Fragment implements View.OnClickListener {
	private static final String ARG_CANCEL_TITLE = "cancel_button_title";
	private static final String ARG_OTHER_TITLES = "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
	private static final int BG_VIEW_ID = 10;
	private static final int CANCEL_BUTTON_ID = 100;

	private ActionSheetButtonListener mListener;
	private View mView;
	private ViewGroup mGroup;
	private boolean mDismissed;
	private boolean isCancel = true;

	/**
	 * Receives the picked button (index in the order of the titles) and the closing of the sheet.
	 */
	public interface ActionSheetButtonListener {
		void onDismiss(ActionSheetButton actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheetButton actionSheet, int index);
	}

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = createView();
		mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
		mGroup.addView(mView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private View createView() {
		Context context = getActivity();
		TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheetButton,
				R.attr.actionSheetStyle, 0);
		int padding = a.getDimensionPixelSize(R.styleable.ActionSheetButton_actionSheetPadding, dp(20));
		int spacing = a.getDimensionPixelSize(R.styleable.ActionSheetButton_otherButtonSpacing, 0);
		int cancelMarginTop = a.getDimensionPixelSize(R.styleable.ActionSheetButton_cancelButtonMarginTop, dp(10));
		float textSize = a.getDimensionPixelSize(R.styleable.ActionSheetButton_actionSheetTextSize, dp(16));
		int otherTextColor = a.getColor(R.styleable.ActionSheetButton_otherButtonTextColor, 0xFF1E82FF);
		int cancelTextColor = a.getColor(R.styleable.ActionSheetButton_cancelButtonTextColor, 0xFF1E82FF);

		FrameLayout parent = new FrameLayout(context);
		parent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		View bg = new View(context);
		bg.setBackgroundColor(0x88000000);
		bg.setId(BG_VIEW_ID);
		bg.setOnClickListener(this);
		parent.addView(bg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundDrawable(a.getDrawable(R.styleable.ActionSheetButton_actionSheetBackground));
		panel.setPadding(padding, padding, padding, padding);
		String[] titles = getArguments().getStringArray(ARG_OTHER_TITLES);
		for (int i = 0; i < titles.length; i++) {
			int bgIndex = titles.length == 1 ? R.styleable.ActionSheetButton_otherButtonSingleBackground
					: i == 0 ? R.styleable.ActionSheetButton_otherButtonTopBackground
					: i == titles.length - 1 ? R.styleable.ActionSheetButton_otherButtonBottomBackground
					: R.styleable.ActionSheetButton_otherButtonMiddleBackground;
			Button button = createButton(context, titles[i], CANCEL_BUTTON_ID + i + 1, drawable(a, bgIndex),
					otherTextColor, textSize);
			LinearLayout.LayoutParams params = buttonParams();
			params.topMargin = i > 0 ? spacing : 0;
			panel.addView(button, params);
		}
		Button cancel = createButton(context, getArguments().getString(ARG_CANCEL_TITLE), CANCEL_BUTTON_ID,
				drawable(a, R.styleable.ActionSheetButton_cancelButtonBackground), cancelTextColor, textSize);
		LinearLayout.LayoutParams params = buttonParams();
		params.topMargin = cancelMarginTop;
		panel.addView(cancel, params);
		a.recycle();

		FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		panelParams.gravity = Gravity.BOTTOM;
		parent.addView(panel, panelParams);
		return parent;
	}

	private Button createButton(Context context, String title, int id, Drawable background, int textColor,
			float textSize) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(title);
		button.setBackgroundDrawable(background);
		button.setTextColor(textColor);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		button.setOnClickListener(this);
		return button;
	}

	private LinearLayout.LayoutParams buttonParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The styled background, or plain white when the theme sets none.
	 */
	private Drawable drawable(TypedArray a, int index) {
		Drawable d = a.getDrawable(index);
		return d != null ? d : new ColorDrawable(0xFFFFFFFF);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == BG_VIEW_ID && !getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
			return;
		}
		dismiss();
		if (v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID) {
			isCancel = false;
			if (mListener != null) {
				mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
			}
		}
	}

	public void dismiss() {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}

	@Override
	public void onDestroyView() {
		mGroup.removeView(mView);
		if (mListener != null) {
			mListener.onDismiss(this, isCancel);
		}
		super.onDestroyView();
	}

	/**
	 * Collects the titles and options, then adds the sheet to the activity.
	 */
	public static class Builder {
		private Context mContext;
		private FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetButtonListener mListener;

		public Builder(Context context, FragmentManager fragmentManager) {
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetButtonListener listener) {
			mListener = listener;
			return this;
		}

		public void show() {
			Bundle args = new Bundle();
			args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
			args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
			args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			ActionSheetButton sheet = (ActionSheetButton) Fragment.instantiate(mContext,
					ActionSheetButton.class.getName(), args);
			sheet.mListener = mListener;
			mFragmentManager.beginTransaction().add(sheet, "actionSheet").commit();
		}
	}
}
