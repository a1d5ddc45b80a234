/*
 * Shows members as a list of checkboxes labelled with nicknames, like the record adapter. Here,
 * checked state is kept as a HashSet of Model_member objects, so it follows the member rather than
 * the row position. On bind, a recycled checkbox is checked exactly when its member is in the set.
 * Each tap reports the position, new checked state and checkbox to the optional clickListener,
 * then adds the member to the set or removes it.
 */
package com.welmelio.sevenseconds.weijia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.weijia.model.Model_member;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SendMessageVisibleAdapter extends BaseAdapter {

    private List<Model_member> memberList;
    private Context mContext;
    /**
     * Reassigned on every getView call; the click handler relies on the captured local checkbox
     * instead.
     */
    private ViewHolder2 holder2;
    private clickListener mOnItemClickListener;
    /**
     * Members whose checkbox is checked, so a recycled row shows its own member's state.
     */
    private Set<Model_member> checkedMembers = new HashSet<Model_member>();

    public SendMessageVisibleAdapter(Context context, List<Model_member> memberList) {
        mContext = context;
        this.memberList = memberList;
    }

    @Override
    public int getCount() {
        return memberList == null ? 0 : memberList.size();
    }

    @Override
    public Model_member getItem(int position) {
        return memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        if (convertView == null ) {
            holder2 = new ViewHolder2();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_send_message_pop_down, null);

            holder2.cb_record_name = (CheckBox) convertView.findViewById(R.id.cb_record_name);

            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }
        holder2.cb_record_name.setText(memberList.get(position).getNickName());
        // Captured as final so the click handler updates the set for the member bound at this
        // bind, even though the view may be recycled later.
        final Model_member member = memberList.get(position);
        // Sets the checked state on every bind, unchecking any recycled checkbox whose member is
        // not in the set.
        holder2.cb_record_name.setChecked(checkedMembers.contains(member));
        final CheckBox cb_record_name = holder2.cb_record_name;
        holder2.cb_record_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (mOnItemClickListener!=null){
                        // Runs before the set is updated, so the set still reflects the state from
                        // before this tap.
                        mOnItemClickListener.onClick(position,cb_record_name.isChecked(),cb_record_name);
                    }
                    // A tap that leaves the box checked adds the member; one that leaves it
                    // unchecked removes it, and removing an absent member changes nothing.
                    if (cb_record_name.isChecked()) {
                        checkedMembers.add(member);
                    } else {
                        checkedMembers.remove(member);
                    }
            }
        });
        return convertView;
    }
    public  void  setClickListener(clickListener l){
        mOnItemClickListener=l;
    }
    public interface clickListener{
        void onClick(int position,boolean isCheck, CheckBox cb);
    }
    class ViewHolder2 {
        private CheckBox cb_record_name;

    }
}
