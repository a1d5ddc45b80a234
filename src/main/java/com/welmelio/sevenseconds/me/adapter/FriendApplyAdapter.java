/*
 * Shows friend requests from a list owned by the caller and lets the user settle the pending ones.
 * getView binds each row and wires two taps: the avatar opens the applicant's PersonalActivity,
 * and the status label opens a shared SystemPopwindow only while the status is 0. The popup is
 * created on first use and then reused. Its listener posts the decision with the request's id; on
 * success it writes the new status into the model and relabels the tapped view, so later binds
 * show the outcome.
 */
package com.welmelio.sevenseconds.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;
import com.welmelio.sevenseconds.me.model.FriendApplyModel;
import com.welmelio.sevenseconds.me.view.SystemPopwindow;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.List;

/**
 * 好友请求: applicant, reason and time; a pending request opens the agree/refuse popup, which
 * audits it (usercenter/auditFriendApply) and shows the outcome.
 */
public class FriendApplyAdapter extends BaseAdapter {

	private static final int STATUS_AUDIT = 0;// 未处理
	private static final int STATUS_AGREE = 1;// 同意
	private static final int STATUS_REFUSE = 2;// 拒绝
	/**
	 * The type code passed to postApply; it has the same value, 2, as STATUS_REFUSE, but the two
	 * are unrelated.
	 */
	private static final int TYPE_FRIEND = 2;// SystemPopwindow: 好友申请

	private Context mContext;
	private LayoutInflater inflater;
	private List<FriendApplyModel> applyList;
	private SystemPopwindow popwindow;

	public FriendApplyAdapter(Context context, List<FriendApplyModel> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.applyList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as an empty one.
		return applyList == null ? 0 : applyList.size();
	}

	@Override
	public Object getItem(int position) {
		return applyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_friend_apply, null);
			holder = new ViewHolder();
			holder.iv_photo = (RoundedImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_choice = (TextView) convertView.findViewById(R.id.tv_choice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendApplyModel model = applyList.get(position);
		holder.tv_name.setText(model.getNickname());
		holder.tv_reason.setText(model.getContent());
		holder.tv_time.setText(model.getCreate_time());
		UiUtil.setAvatar(holder.iv_photo, model.getAvatar_url());
		holder.iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, PersonalActivity.class).putExtra("userId", model.getUser_id()));
			}
		});
		// A status other than 1 or 2 shows 处理, but the tap check below needs exactly 0, so a
		// status of 3 shows 处理 and a tap does nothing.
		if (model.getStatus() == STATUS_AGREE) {
			holder.tv_choice.setText("已同意");
		} else if (model.getStatus() == STATUS_REFUSE) {
			holder.tv_choice.setText("已拒绝");
		} else {
			holder.tv_choice.setText("处理");
		}
		holder.tv_choice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The status is read when the tap happens, not when the row is bound, so a request
				// settled since binding no longer opens the popup.
				if (model.getStatus() == STATUS_AUDIT) {
					showPopwindow(position, (TextView) v);
				}
			}
		});
		return convertView;
	}

	private void showPopwindow(int position, TextView view) {
		// One popup serves every row: each show call passes the position and label, and the
		// callbacks get them back, so this listener is not tied to the row that created it.
		if (popwindow == null) {
			popwindow = new SystemPopwindow(mContext);
			popwindow.initView();
			popwindow.setOnItemChoiceListener(new SystemPopwindow.OnItemChoiceListener() {
				@Override
				public void onAgree(int position) {
					// The request is looked up by position when the user chooses, so the list must
					// not be reordered while the popup is open.
					popwindow.postApply(applyList.get(position).getId(), STATUS_AGREE, TYPE_FRIEND);
				}

				@Override
				public void onRefuse(int position) {
					popwindow.postApply(applyList.get(position).getId(), STATUS_REFUSE, TYPE_FRIEND);
				}

				@Override
				public void onAgreeSuccess(int position, TextView view) {
					// The model is updated as well as the label, so the outcome survives when the
					// row is rebound or recycled.
					applyList.get(position).setStatus(STATUS_AGREE);
					view.setText("已同意");
					// Only an accepted request sends action.applyfriend; a refusal sends nothing.
					mContext.sendBroadcast(new Intent("action.applyfriend"));
				}

				@Override
				public void onRefuseSuccess(int position, TextView view) {
					applyList.get(position).setStatus(STATUS_REFUSE);
					view.setText("已拒绝");
				}
			});
		}
		// The position and the tapped label go to the popup and come back in onAgreeSuccess or
		// onRefuseSuccess.
		popwindow.show(view, position);
	}

	class ViewHolder {
		public RoundedImageView iv_photo;
		public TextView tv_name;
		public TextView tv_reason;
		public TextView tv_time;
		public TextView tv_choice;
	}
}
