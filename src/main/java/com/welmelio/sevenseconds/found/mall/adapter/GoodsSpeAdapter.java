/*
 * Shows the options of one goods specification group as labels allowing at most one choice. A tap
 * toggles the tapped entry and clears every other entry's isChoose flag. Each change is reported
 * to the hosting detail activity with the group id and the chosen text, or with an empty string
 * when nothing is chosen. The list is then redrawn from the flags.
 */
package com.welmelio.sevenseconds.found.mall.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.activity.MallGoodsDetailsActivity;
import com.welmelio.sevenseconds.found.mall.model.GoodsSpecificationModel;

import java.util.List;

public class GoodsSpeAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsSpecificationModel.Spe> list;
    private int specification_id;
    private Resources resources;

    /**
     * specification_id identifies the group and is passed back unchanged on every selection
     * change. The click handler casts the context to MallGoodsDetailsActivity, so the adapter must
     * be hosted by that activity.
     */
    public GoodsSpeAdapter(BaseActivity context, int specification_id,List<GoodsSpecificationModel.Spe> list) {
        this.context = context;
        this.list = list;
        this.specification_id = specification_id;
        resources = context.getResources();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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

        // A new view is inflated on each call with no recycling, so the label's look and click
        // listener always belong to this position's entry.
        View view = View.inflate(context, R.layout.item_spe, null);
        final TextView textview = (TextView) view.findViewById(R.id.tv_name);
        
        final GoodsSpecificationModel.Spe spe = list.get(position);
        
        if (spe.isChoose){
            textview.setTextColor(resources.getColor(R.color.white));
            textview.setBackgroundResource(R.drawable.bg_guige2);
        }
        else {
            textview.setTextColor(resources.getColor(R.color.font_color_6));
            textview.setBackgroundResource(R.drawable.bg_guige1);
        }
        
        textview.setText(spe.item);
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remember the state before all entries are cleared
                boolean wasChoose = spe.isChoose;
                for (int i=0;i<list.size();i++){
                    list.get(i).isChoose = false;
                }
                // Tapping the entry that was selected leaves all entries cleared and reports an
                // empty string. Tapping any other entry makes it the only choice. For example,
                // with A selected and B tapped, A is cleared, B is set and B's text is reported.
                if (wasChoose){
                    spe.isChoose = false;
                    ((MallGoodsDetailsActivity)context).setSpeMapNewDate(specification_id,"");
                }
                    
                else {
                    spe.isChoose = true;
                    ((MallGoodsDetailsActivity)context).setSpeMapNewDate(specification_id,spe.item);
                }
                // Redraws every label so the cleared and newly set flags show at once.
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
