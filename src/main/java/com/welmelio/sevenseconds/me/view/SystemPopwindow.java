/*
 * Shows an agree/refuse popup under a row's TextView and posts the chosen audit to the server.
 * initView must run before show, because show and onClick use the PopupWindow it builds. show
 * remembers the anchor view and row position; a click reports that position through onAgree or
 * onRefuse, and postApply calls onAgreeSuccess or onRefuseSuccess with the position and view from
 * the latest show.
 */
package com.welmelio.sevenseconds.me.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemPopwindow implements android.view.View.OnClickListener {

	private Context mContext;
	private TextView tvAgree, tvRefuse;
	private PopupWindow choice;
	private OnItemChoiceListener listener;
	/**
	 * Anchor from the latest show call; a later show replaces it before postApply's success
	 * callback reads it.
	 */
	private TextView view;
	private int position;

	public interface OnItemChoiceListener {
		public void onAgree(int position);

		public void onRefuse(int position);

		void onRefuseSuccess(int position, TextView view);

		void onAgreeSuccess(int position, TextView view);
	}

	public SystemPopwindow(Context mContext) {
		this.mContext = mContext;
	}

	public void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.popwindow_refuse, null);
		choice = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		choice.setTouchable(true);
		choice.setOutsideTouchable(true);
		// A non-null background drawable, even one wrapping no bitmap, is what lets outside
		// touches dismiss the popup on older Android versions.
		choice.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));

		tvAgree = (TextView) view.findViewById(R.id.tv_agree);
		tvRefuse = (TextView) view.findViewById(R.id.tv_refuse);

		tvAgree.setOnClickListener(this);
		tvRefuse.setOnClickListener(this);
	}

	public void show(TextView view, int position) {
		this.view = view;
		this.position = position;
		// Closing an open popup first makes it reopen under the new anchor.
		if (choice.isShowing()) {
			choice.dismiss();
		}
		choice.showAsDropDown(view);
	}

	@Override
	public void onClick(View v) {
		// The popup closes for any clicked view; ids other than the two buttons only close it and
		// report nothing.
		choice.dismiss();
		switch (v.getId()) {
		case R.id.tv_agree:
			listener.onAgree(position);
			break;

		case R.id.tv_refuse:
			listener.onRefuse(position);
			break;

		default:
			break;
		}
	}

	public void setOnItemChoiceListener(OnItemChoiceListener listener) {
		this.listener = listener;
	}

	/**
	 * audit: 1 -> agree, 2 -> refuse; type 1 -> home apply, otherwise friend apply
	 */
	public void postApply(long refId, final int audit, int type) {

		JSONObject params = new JSONObject();
		try {
			params.put("record_id", refId);
			params.put("audit", audit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Either endpoint gets the cached user token appended as its final path segment.
		String url = "";
		if (type == 1) {
			url = "system/auditHomeApply/" + UserCache.getInstance(mContext).getToken();
		} else {
			url = "usercenter/auditFriendApply/" + UserCache.getInstance(mContext).getToken();
		}
		NetUtil.getInstance().sendPost(mContext, url, params, new MyJsonHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// optString turns a numeric 0 and a string "0" into the same "0"; any other code,
				// or an audit other than 1 or 2, calls no listener method.
				if (response != null && response.optString("code").equals("0")) {
					if (audit == 1) {
						listener.onAgreeSuccess(position, view);
					} else if (audit == 2) {
						listener.onRefuseSuccess(position, view);
					}
				}
			}

			@Override
			public void onFaile(String error) {
				// Failure only shows the base toast; no listener method is called.
				super.onFaile(error);
			}
		});

	}
}
