package com.welmelio.sevenseconds.me.activity;

import android.widget.TextView;

import com.welmelio.sevenseconds.widgets.RoundedImageView;

/**
 * Holder of a followed-user row (layout city) in AttentionListActivity's list.
 */
class ViewHolder2 {
	RoundedImageView iv_photo;
	TextView tv_name;
}
