package com.welmelio.sevenseconds.me.activity;

import android.widget.TextView;

/**
 * Holder of a letter header row (layout letter) in AttentionListActivity's list.
 */
class ViewHolder1 {
	TextView tv;
}
