/*
 * Shows each interest tag as a checkbox row and remembers which tags the user ticked. Ticked state
 * lives in a sparse boolean map keyed by the interest's id, so every row view reads its checked
 * state back from that map. Each tap updates the map and passes the new state to the registered
 * listener.
 */
package com.welmelio.sevenseconds.login.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.model.InterestListModel;
import com.welmelio.sevenseconds.utils.Debug;

import java.util.List;

/**
 * 创建微家页面的标签适配器
 */
public class BuildMicroHomeAdapter extends BaseAdapter {
	private Context					mContext;
	private LayoutInflater			inflater;
	private List<InterestListModel>	interestList;
	/**
	 * Maps interest id to checked state; ids never tapped read as false, so every box starts
	 * unticked.
	 */
	private SparseBooleanArray		checkedIds	= new SparseBooleanArray();

	public BuildMicroHomeAdapter(Context mContext, List<InterestListModel> interestList) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.interestList = interestList;
	}

	@Override
	public int getCount() {
		if (interestList != null) {
			// Logs the list size on every count query while a list is present.
			Debug.e(interestList.size() + "");
		}
		return interestList == null ? 0 : interestList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row, so the checked state must come from checkedIds rather
		// than from a reused view.
		View view = inflater.inflate(R.layout.item_interest, null);
		final CheckBox cb_interest = (CheckBox) view.findViewById(R.id.cb_interest);
		cb_interest.setText(interestList.get(position).getName());
		cb_interest.setChecked(checkedIds.get(interestList.get(position).getId()));
		cb_interest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The CheckBox toggles itself before its click listener runs, so isChecked() here
				// is already the new state; storing it by id keeps the tick when the row is
				// rebuilt.
				checkedIds.put(interestList.get(position).getId(), cb_interest.isChecked());
				// A listener must be set through setOnItemClickListener before any box is tapped,
				// because it is called here without a null check.
				mOnItemClickListener.onItemClick(cb_interest, position, cb_interest.isChecked(), interestList.get(position).getId());// 回调方法
			}
		});
		return view;
	}

	private OnItemClickListener	mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public static interface OnItemClickListener {
		/**
		 * Receives the tapped box, its position, its new checked state and the interest id.
		 */
		public void onItemClick(CheckBox ch, int position, boolean isChecked, int id);
	}
}
