package com.rockerhieu.emojicon;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Replacement of emojicon's emoji panel, written for this app with only the members it calls: a
 * support Fragment built in code showing a grid of emojis and a backspace key. Clicks go to the
 * activity when it implements {@link EmojiconGridFragment.OnEmojiconClickedListener} and
 * {@link OnEmojiconBackspaceClickedListener}; {@link #input} and {@link #backspace} edit the text.
 */
public class EmojiconsFragment extends Fragment {

	private static final int[] EMOJIS = { 0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606,
			0x1F609, 0x1F60A, 0x1F60B, 0x1F60D, 0x1F618, 0x1F61C, 0x1F61D, 0x1F60E, 0x1F60F, 0x1F612, 0x1F614,
			0x1F622, 0x1F62D, 0x1F621, 0x1F631, 0x1F633, 0x1F637, 0x1F44D, 0x1F44F, 0x1F64F, 0x2764, 0x1F339,
			0x1F382, 0x1F381, 0x1F389 };

	private OnEmojiconBackspaceClickedListener mOnBackspaceListener;
	private EmojiconGridFragment.OnEmojiconClickedListener mOnClickedListener;

	/** Implemented by the activity that handles the backspace key. */
	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	/** The emojis are always drawn with the system font, whatever useSystemDefault says. */
	public static Fragment newInstance(boolean useSystemDefault) {
		return new EmojiconsFragment();
	}

	/** Inserts the emoji at the cursor, replacing the selected text. */
	public static void input(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			editText.append(emojicon.getEmoji());
		} else {
			editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
		}
	}

	/** Deletes the selection, or else the character (a whole emoji) before the cursor. */
	public static void backspace(EditText editText) {
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			start = end = text.length();
		}
		if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
		} else if (start > 0) {
			text.delete(Character.offsetByCodePoints(text, start, -1), start);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnEmojiconBackspaceClickedListener) {
			mOnBackspaceListener = (OnEmojiconBackspaceClickedListener) activity;
		}
		if (activity instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
			mOnClickedListener = (EmojiconGridFragment.OnEmojiconClickedListener) activity;
		}
	}

	@Override
	public void onDetach() {
		mOnBackspaceListener = null;
		mOnClickedListener = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		final String[] emojis = new String[EMOJIS.length];
		for (int i = 0; i < EMOJIS.length; i++) {
			emojis[i] = Emojicon.fromCodePoint(EMOJIS[i]).getEmoji();
		}
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(8);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, emojis));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnClickedListener != null) {
					mOnClickedListener.onEmojiconClicked(Emojicon.fromCodePoint(EMOJIS[position]));
				}
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		TextView backspace = new TextView(getActivity());
		backspace.setText("\u232B");
		backspace.setGravity(Gravity.RIGHT);
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnBackspaceListener != null) {
					mOnBackspaceListener.onEmojiconBackspaceClicked(v);
				}
			}
		});
		root.addView(backspace);
		return root;
	}
}
