/*
 * Shows each tag as a CheckBox labelled with its name and reports every tap, with the checkbox,
 * position, checked state and tag id, to a single listener. A fresh view is inflated for each row
 * and no checked state is stored, so each new row starts in the checked state set in the
 * item_interest layout.
 */
package com.welmelio.sevenseconds.weijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.weijia.model.Model_TagList;

import java.util.List;

public class TagAdapter extends BaseAdapter {

    private onitemClickListener mOnItemClickListener;
    private LayoutInflater inflater;
    private List<Model_TagList> tagList;
    private Context mContext;

    public TagAdapter(Context context, List<Model_TagList> tagList) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.tagList = tagList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not reached.
        return tagList == null ? 0 : tagList.size();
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
        // convertView is ignored, so every call inflates a new row.
        View view = inflater.inflate(R.layout.item_interest,null);
        final CheckBox cb_interest = (CheckBox) view.findViewById(R.id.cb_interest);
        cb_interest.setText(tagList.get(position).getName());
        cb_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnItemClickListener must be
                // called before any checkbox is tapped.
                mOnItemClickListener.onItemClick(cb_interest,position,cb_interest.isChecked(),tagList.get(position).getId());
            }
        });
        return view;
    }

    public void setOnItemClickListener(onitemClickListener l){
        mOnItemClickListener = l;
    }

    public interface onitemClickListener{
        void onItemClick(CheckBox cb,int position,boolean ischecked,int tag_id);
    }
}
