/*
 * Adapts a ranking list while hiding its first OFFSET_POS items, so the count, item lookup, ids
 * and the shown rank all shift by three. Each row shows a shortened nickname, a rank number, a
 * value label and background chosen by type, a level badge chosen by range, and the avatar. A
 * click reports the item's id to the listener.
 */
package com.welmelio.sevenseconds.found.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.group.IGroupAdapter;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.model.ItemRank;
import com.welmelio.sevenseconds.utils.UiUtil;

public class RankAdapter extends IGroupAdapter<ItemRank> {

    private int type;//1.魅力，2.财富
    OnRankDetailListener listener;
    //需要将前3名 排除list在外
    public static final int OFFSET_POS = 3;

    public void setType(int type) {
        this.type = type;
    }

    public RankAdapter(Context context) {
        super(context);
    }

    static class ViewHolder {
        TextView tvNum;
        TextView tvNickName;
        TextView tvLev;
        TextView tvType;
        ImageView imgHeader;
    }

    @Override
    public int getCount() {
        // Lists of three or fewer items show no rows. For example, 10 items give a count of 7,
        // with positions 0 to 6 mapping to indices 3 to 9.
        return mItems != null && mItems.size() > OFFSET_POS ? mItems.size() - OFFSET_POS : 0;
    }

    @Override
    public ItemRank getItem(int position) {
        return mItems.get(position + OFFSET_POS);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index into mItems, not the item's own id field.
        return position + OFFSET_POS;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_rank, null);
            holder = new ViewHolder();
            holder.tvNum = (TextView) convertView.findViewById(R.id.item_num);
            holder.tvNickName = (TextView) convertView.findViewById(R.id.item_nickname);
            holder.tvLev = (TextView) convertView.findViewById(R.id.item_lev);
            holder.imgHeader = (ImageView) convertView.findViewById(R.id.img_item_header);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemRank item = getItem(position);
        // Names longer than five characters keep four plus an ellipsis, so "abcdefg" becomes
        // "abcd...". The stored item itself is changed, and a later bind gives the same text.
        if (item.nickName.length() > 5) {
            item.nickName = item.nickName.substring(0, 4) + "...";
        }
        holder.tvNickName.setText(item.nickName);
        // The shown rank is one-based over the full list: position 0 is index 3 and shows 4.
        holder.tvNum.setText((position + OFFSET_POS + 1) + "");
        holder.tvType.setText(type == 1 ? "魅力值: " + item.value : "消费财富值: " + item.value);
        holder.tvType.setBackgroundResource(type == 1 ? R.drawable.beautiful : R.drawable.wealth);
        long level = item.lev;
        // Levels below 0 or 48 and above show no badge background.
        if (0 <= level && level < 11) {
            holder.tvLev.setBackgroundResource(R.drawable.ic_level01);
        } else if (11 <= level && level < 21) {
            holder.tvLev.setBackgroundResource(R.drawable.ic_level02);
        } else if (21 <= level && level < 31) {
            holder.tvLev.setBackgroundResource(R.drawable.ic_level03);
        } else if (31 <= level && level < 48) {
            holder.tvLev.setBackgroundResource(R.drawable.ic_level04);
        } else {
            // Resource 0 removes any badge left over from a recycled row.
            holder.tvLev.setBackgroundResource(0);
        }
        holder.tvLev.setText("Lv " + item.lev);
        UiUtil.setAvatar(holder.imgHeader, item.header);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reads the same item that getItem(position) returns and passes its id along
                    // with the list position.
                    listener.onRankDetail(position, mItems.get(position + OFFSET_POS).id);
                }
            }
        });
        return convertView;
    }

    public void setOnRankDetailListener(OnRankDetailListener listener) {
        this.listener = listener;
    }

    public interface OnRankDetailListener {
        void onRankDetail(int pos, long id);
    }
}
