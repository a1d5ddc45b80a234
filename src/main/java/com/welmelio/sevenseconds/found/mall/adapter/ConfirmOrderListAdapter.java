/*
 * Binds one row per store on an order-confirmation list. Each row shows the store name, an entry
 * count, a computed total, an editable remark and a nested list of that store's goods. Rows are
 * recycled through a ViewHolder kept in the view tag. Typed remarks are written straight back into
 * the store models that were passed in.
 */
package com.welmelio.sevenseconds.found.mall.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.model.ConfirmOrderStoreModel;
import com.welmelio.sevenseconds.widgets.MyListView;

import java.util.List;

public class ConfirmOrderListAdapter extends BaseAdapter {

    private Context context;
    private List<ConfirmOrderStoreModel> list;

    public ConfirmOrderListAdapter(Context context, List<ConfirmOrderStoreModel> list) {
        this.list = list;
        this.context = context;
        System.out.println(list.size());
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

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_confirmorder_list, null);

            holder = new ViewHolder();

            holder.myListView = (MyListView) convertView.findViewById(R.id.myListView);
            holder.tv_liuyan = (EditText) convertView.findViewById(R.id.tv_liuyan);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_store_logo);
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.tv_all_price = (TextView) convertView.findViewById(R.id.tv_all_price);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ConfirmOrderStoreModel item = list.get(position);

        holder.tv_shop_name.setText(item.store_name);
        // The count is the number of entries in item.list, not the sum of their quantities.
        holder.tv_count.setText("共"+item.list.size()+"件商品");
        // The total is the sum of count times price over the store's entries, rounded to two
        // decimals. For example, three entries of count one at 0.1 sum to 0.30000000000000004;
        // Math.round(30.000000000000004) gives 30, and 30 / 100.0 prints as ¥0.3 because a double
        // is shown without trailing zeros.
        double all_price = 0;
        for (int i=0;i<item.list.size();i++){
            double price = item.list.get(i).price;
            all_price +=item.list.get(i).count*price;
        }
        all_price = Math.round(all_price * 100) / 100.0;
        holder.tv_all_price.setText("¥"+all_price);
        // A recycled row still carries the watcher bound to its previous store. Removing it first
        // keeps the setText below from copying this store's remark into that other model.
        if (holder.watcher != null) {
            holder.tv_liuyan.removeTextChangedListener(holder.watcher);
        }
        holder.tv_liuyan.setText(item.remark);
        // The new watcher captures the current item, so edits made while this row is bound update
        // this store's remark.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.remark = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.tv_liuyan.addTextChangedListener(holder.watcher);

        // A fresh nested adapter is built on every bind, so the inner list always shows the
        // entries of the store now bound to the row.
        ConfirmOrderAdapter adapter = new ConfirmOrderAdapter(context, item.list);
        holder.myListView.setAdapter(adapter);
        
        return convertView;
    }

    /**
     * Caches the row's child views and the watcher currently attached to the remark field, so it
     * can be detached on the next bind.
     */
    class ViewHolder {

        MyListView myListView;
        ImageView iv_img;
        TextView tv_shop_name,tv_count,tv_all_price;
        EditText tv_liuyan;
        TextWatcher watcher;

    }

}
