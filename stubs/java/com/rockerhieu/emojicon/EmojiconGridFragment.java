package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Replacement of emojicon's grid page, written for this app: only its click listener interface is
 * used (the grid itself is built by {@link EmojiconsFragment}).
 */
public class EmojiconGridFragment {

	/** Implemented by the activity that receives the clicked emoji. */
	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
