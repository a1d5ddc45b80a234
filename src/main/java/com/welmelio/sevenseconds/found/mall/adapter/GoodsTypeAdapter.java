/*
 * Renders the goods category names as a menu. The row whose position equals the stored choose
 * index gets a white background, colored text and a visible marker view, and every other row is
 * plain with the marker gone.
 */
package com.welmelio.sevenseconds.found.mall.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.model.GoodsTypeModel;

import java.util.List;

public class GoodsTypeAdapter extends BaseAdapter {

    private Context context;
    private Resources resources;
    private List<GoodsTypeModel> list;
    
    /**
     * Defaults to 0, so the first category starts highlighted. An index outside the list
     * highlights no row.
     */
    private int choose = 0;

    public GoodsTypeAdapter(Context context, List<GoodsTypeModel> list) {
        this.context = context;
        this.list = list;
        resources = context.getResources();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Only stores the index. Rows change their look once the caller triggers notifyDataSetChanged
     * or the list otherwise rebinds its views.
     */
    public void setChoose(int choose){
        this.choose = choose;
    }
    
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = View.inflate(context, R.layout.textview, null);
        TextView textview = (TextView) view.findViewById(R.id.textview);
        View choose_view = view.findViewById(R.id.choose_view);
        
        String name = list.get(position).type_name;

        textview.setText(name);
        
        if (position==choose){
            textview.setBackgroundColor(resources.getColor(R.color.white));
            textview.setTextColor(resources.getColor(R.color.font_color_huangse));
            choose_view.setVisibility(View.VISIBLE);
        }
        else {
            textview.setBackgroundColor(resources.getColor(R.color.bg_found));
            textview.setTextColor(resources.getColor(R.color.black));
            choose_view.setVisibility(View.GONE);
        }

        return view;
    }
}
