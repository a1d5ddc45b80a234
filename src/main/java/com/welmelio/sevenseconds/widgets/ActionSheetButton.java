/*
 * Shows a sheet of buttons over the bottom of the screen, as a fragment added on top of the
 * activity's content view. Builder collects the titles, the cancel title and the outside-tap flag
 * into an arguments Bundle and keeps the listener in a field; show() then adds the fragment.
 * onCreateView builds the whole view tree in code from those arguments. Every way out (a title
 * button, cancel, or an outside tap) goes through dismiss, which removes the fragment once and
 * reports to the listener.
 */
package com.welmelio.sevenseconds.widgets;

import android.content.Context;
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

/**
 * Sheet of buttons laid over the bottom of the screen, with a cancel button under them, on a
 * dimmed cover. The listener hears which button was picked and when the sheet closes.
 */
public class ActionSheetButton extends Fragment {
	private static final String ARG_TITLES = "titles";
	private static final String ARG_CANCEL = "cancel";
	private static final String ARG_OUTSIDE = "outside";

	public interface ActionSheetButtonListener {
		void onDismiss(ActionSheetButton actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheetButton actionSheet, int index);
	}

	/**
	 * Set by Builder.show, and held only in the fragment object, not in the arguments. A fragment
	 * the manager recreates gets a listener back only from the activity, in onCreateView.
	 */
	private ActionSheetButtonListener listener;
	/**
	 * Guards dismiss so that removal and onDismiss happen at most once, even if several clicks
	 * arrive before the removal takes effect.
	 */
	private boolean dismissed;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (listener == null && getActivity() instanceof ActionSheetButtonListener) {
			// brought back by the fragment manager: the activity is the listener
			listener = (ActionSheetButtonListener) getActivity();
		}
		Context context = getActivity();
		Bundle args = getArguments();

		FrameLayout cover = new FrameLayout(context);
		cover.setBackgroundColor(0x88000000);
		// the cover always takes the touches, so the screen under it can't be used
		cover.setClickable(true);
		// Read with getBoolean, so without a setCancelableOnTouchOutside call the flag is false
		// and an outside tap does nothing.
		if (args.getBoolean(ARG_OUTSIDE)) {
			cover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss(true);
				}
			});
		}

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		// Clickable so that taps on the panel's padding stop at the panel and do not reach the
		// cover's outside-tap listener.
		panel.setClickable(true);
		int pad = dp(10);
		panel.setPadding(pad, pad, pad, pad);
		cover.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		String[] titles = args.getStringArray(ARG_TITLES);
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				final int index = i;
				Button button = makeButton(context, titles[i], 0xFF333333);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener hears the index first; dismiss then fires onDismiss with
						// isCancel false.
						if (listener != null) {
							listener.onOtherButtonClick(ActionSheetButton.this, index);
						}
						dismiss(false);
					}
				});
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, dp(46));
				// The gap between title buttons lets the dimmed cover show through as a divider.
				// It is 1 raw pixel, not passed through dp.
				lp.topMargin = i == 0 ? 0 : 1;
				panel.addView(button, lp);
			}
		}

		Button cancel = makeButton(context, args.getString(ARG_CANCEL), 0xFF1E88E5);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss(true);
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dp(46));
		lp.topMargin = pad;
		panel.addView(cancel, lp);
		return cover;
	}

	private Button makeButton(Context context, String title, int textColor) {
		Button button = new Button(context);
		button.setText(title == null ? "" : title);
		button.setTextColor(textColor);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setBackgroundColor(0xFFFFFFFF);
		return button;
	}

	private void dismiss(boolean isCancel) {
		if (dismissed) {
			return;
		}
		dismissed = true;
		// isAdded skips the removal when the fragment is already detached. commitAllowingStateLoss
		// lets the removal run after the activity has saved its state.
		if (isAdded()) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
		if (listener != null) {
			listener.onDismiss(this, isCancel);
		}
	}

	/**
	 * Rounds to the nearest pixel: 46 dp at density 2.75 is 126.5, plus 0.5 makes 127.0, so the
	 * cast gives 127.
	 */
	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public static class Builder {
		private final FragmentManager fragmentManager;
		private final Bundle args = new Bundle();
		private ActionSheetButtonListener listener;

		private Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			args.putString(ARG_CANCEL, title);
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			args.putStringArray(ARG_TITLES, titles);
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			args.putBoolean(ARG_OUTSIDE, cancelable);
			return this;
		}

		public Builder setListener(ActionSheetButtonListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Lays the sheet over the activity's content.
		 */
		public void show() {
			ActionSheetButton sheet = new ActionSheetButton();
			sheet.setArguments(args);
			sheet.listener = listener;
			// Added under the tag ActionSheetButton into the content container, so the sheet sits
			// over the activity's views. Calling show twice adds two sheets.
			fragmentManager.beginTransaction().add(android.R.id.content, sheet, "ActionSheetButton")
					.commitAllowingStateLoss();
		}
	}
}
