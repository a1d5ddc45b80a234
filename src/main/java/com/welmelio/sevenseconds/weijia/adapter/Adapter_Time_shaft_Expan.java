/*
 * Backs an expandable year-and-month list. Each ModelTimefusion becomes one group row that shows
 * its year, and each of its month strings becomes a child row. The group and child rows inflate
 * the same layout and use the same ViewHolder type. A purple bar marks the group whose index
 * equals gPosition and any child whose index equals cPosition. Other rows get the divider colour.
 * The screen chooses the marked rows through setItemGroupPosition and setItemChlidPosition, then
 * asks the list to redraw.
 */
package com.welmelio.sevenseconds.weijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.weijia.model.ModelTimefusion;

import java.util.List;

//时光轴中可展开列表的Adapter
public class Adapter_Time_shaft_Expan extends BaseExpandableListAdapter {

    private List<ModelTimefusion> listData;
    private Context mContext;
    /**
     * Index of the group row to mark. It starts at 0, so the first group is marked until
     * setItemGroupPosition is called.
     */
    private int gPosition;
    /**
     * Index of the child row to mark. getChildView compares it with childPosition alone, without
     * groupPosition, and it starts at 0.
     */
    private int cPosition;
    private ViewHolder holderG;
    private ViewHolder holderC;

    public Adapter_Time_shaft_Expan(Context context, List<ModelTimefusion> list) {
        this.mContext = context;
        listData = list;
    }

    /**
     * 动态父类数据设置
     *
     * @param list
     */
    public void setData(List<ModelTimefusion> list) {
        // Only the reference is replaced. The rows show the new list after the adapter's
        // data-changed notification is sent.
        listData = list;
    }

    @Override
    public int getGroupCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each month string in the group's model is one child row.
        return listData.get(groupPosition).getMonth().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listData.get(groupPosition).getYear();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listData.get(groupPosition).getMonth().get(childPosition);

    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: an id names a
        // different item once the list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandablelv, null);
            holderG = new ViewHolder();
            holderG.tv = (TextView) convertView.findViewById(R.id.item_expan_tv);
            holderG.view = convertView.findViewById(R.id.item_expan_v);
            convertView.setTag(holderG);
        } else {
            // A recycled row carries its holder in its tag, so the child views are not looked up
            // again.
            holderG = (ViewHolder) convertView.getTag();
        }
        holderG.tv.setText(listData.get(groupPosition).getYear());
        // Both branches set a colour so that a recycled row drops the mark it had before.
        if (gPosition == groupPosition) {
            holderG.view.setBackgroundColor(mContext.getResources().getColor(R.color.purple));
        } else {
            holderG.view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_divider));
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandablelv, null);
            holderC = new ViewHolder();
            holderC.tv = (TextView) convertView.findViewById(R.id.item_expan_tv);
            holderC.view = convertView.findViewById(R.id.item_expan_v);
            convertView.setTag(holderC);
        } else {
            holderC = (ViewHolder) convertView.getTag();
        }
        // The month strings have a "year-month" form, and only the part after the first hyphen is
        // shown, so "year-07" displays as "07月".
        String str = listData.get(groupPosition).getMonth().get(childPosition);
        // 取"年-月"中的月份
        String[] strs = str.split("-");
        holderC.tv.setText(strs[1] + "月");
        if (this.cPosition == childPosition) {
            holderC.view.setBackgroundColor(mContext.getResources().getColor(R.color.purple));
        } else {
            holderC.view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_divider));
        }
        return convertView;
    }

    /**
     * Sets the child index that getChildView marks. The new mark shows on the next redraw.
     */
    public void setItemChlidPosition(int i) {
        this.cPosition = i;
    }

    /**
     * Sets the group index that getGroupView marks.
     */
    public void setItemGroupPosition(int i) {
        this.gPosition = i;
    }

    public static class ViewHolder {
        TextView tv;
        View view;
        View view_purple;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be clicked.
        return true;
    }
}
