/*
 * Extends a pull-to-refresh list with a header that shows the top three ranked entries above the
 * rows. initView inflates the header layout, adds it to the inner list and builds three HeaderView
 * holders, binding the middle slot to rank one and the left and right slots to ranks two and
 * three. setHeadData then fills each holder from the first three items of a list and blanks any
 * slot the list cannot fill. A tap on a filled slot opens MicroHomeInformationActivity with that
 * entry's id, so initView must run before setHeadData.
 */
package com.welmelio.sevenseconds.found.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.group.listview.PullToRefreshListViewImpl;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.model.ItemRank;
import com.welmelio.sevenseconds.utils.StringUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.weijia.activity.MicroHomeInformationActivity;

import java.util.List;

public class RankListView extends PullToRefreshListViewImpl<ItemRank> {
    /**
     * Index 0 is the centre slot, 1 the left and 2 the right; this stays null until initView runs.
     */
    private HeaderView[] headerViews;

    public RankListView(boolean refreshEnable, boolean loadMoreEnable) {
        super(refreshEnable, loadMoreEnable);
    }


    @Override
    public void initView(Context context) {
        // Runs the parent setup first so that getListView() returns the list the header is added
        // to.
        super.initView(context);

        View header = LayoutInflater.from(context).inflate(R.layout.header_rank, null);
        // Added as a list header, so it scrolls with the rows rather than staying fixed above
        // them.
        getListView().getRefreshableView().addHeaderView(header);

        headerViews = new HeaderView[3];

        for (int i = 0; i < 3; i++) {
            headerViews[i] = new HeaderView();
            // Each holder keeps the context so that it can start the detail activity when tapped.
            headerViews[i].setContext(context);
        }

        LinearLayout firstLayout = (LinearLayout) header.findViewById(R.id.middle);
        ImageView imgFirestHeader = (ImageView) header.findViewById(R.id.img_first_header);
        TextView tvFirstNicaName = (TextView) header.findViewById(R.id.tv_first_nickname);
        TextView tvFirstCharm = (TextView) header.findViewById(R.id.tv_first_charm);
        TextView tvFirstValues = (TextView) header.findViewById(R.id.tv_first_values);
        TextView tvFirstLev = (TextView) header.findViewById(R.id.tv_first_lev);
        // Level text is hidden in every slot here; setData still writes to it, but nothing in this
        // class makes it visible again.
        tvFirstLev.setVisibility(View.GONE);

        // setHeadView also attaches the tap listener, which does nothing until setData supplies an
        // item.
        headerViews[0].setHeadView(firstLayout, imgFirestHeader, tvFirstNicaName, tvFirstCharm, tvFirstValues, tvFirstLev);

        LinearLayout secondLayout = (LinearLayout) header.findViewById(R.id.left);
        ImageView imgSecondHeader = (ImageView) header.findViewById(R.id.img_second_header);
        TextView tvSecondNicaName = (TextView) header.findViewById(R.id.tv_second_nickname);
        TextView tvSecondCharm = (TextView) header.findViewById(R.id.tv_second_charm);
        TextView tvSecondValues = (TextView) header.findViewById(R.id.tv_second_values);
        TextView tvSecondLev = (TextView) header.findViewById(R.id.tv_second_lev);
        tvSecondLev.setVisibility(View.GONE);

        headerViews[1].setHeadView(secondLayout, imgSecondHeader, tvSecondNicaName, tvSecondCharm, tvSecondValues, tvSecondLev);

        LinearLayout thirdLayout = (LinearLayout) header.findViewById(R.id.right);
        ImageView imgThirdHeader = (ImageView) header.findViewById(R.id.img_third_header);
        TextView tvThirdNicaName = (TextView) header.findViewById(R.id.tv_third_nickname);
        TextView tvThirdCharm = (TextView) header.findViewById(R.id.tv_third_charm);
        TextView tvThirdValues = (TextView) header.findViewById(R.id.tv_third_values);
        TextView tvThirdLev = (TextView) header.findViewById(R.id.tv_third_lev);

        tvThirdLev.setVisibility(View.GONE);
        headerViews[2].setHeadView(thirdLayout, imgThirdHeader, tvThirdNicaName, tvThirdCharm, tvThirdValues, tvThirdLev);
    }

    public void setHeadData(int flagBang, List<ItemRank> data) {

        for (int i = 0; i < 3; i++) {
            // With two items, slots 0 and 1 get data and slot 2 is blanked; an empty list blanks
            // all three. data itself must not be null.
            if (data.size() > i) {
                headerViews[i].setData(data.get(i), flagBang);
            } else {
                headerViews[i].setInVisiable();
            }
        }

    }

    static class HeaderView {
        Context context;
        LinearLayout layout;
        ImageView imgHeader;
        TextView tvNickname;
        TextView tvCharm;
        TextView tvValue;
        TextView tvLev;
        ItemRank data;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setHeadView(LinearLayout layout, ImageView imgHeader, TextView tvNick, TextView tvCharm, TextView tvValue, TextView tvLev) {
            this.layout = layout;
            this.imgHeader = imgHeader;
            this.tvNickname = tvNick;
            this.tvCharm = tvCharm;
            this.tvValue = tvValue;
            this.tvLev = tvLev;
            setOnClickListener();
        }

        /**
         * Clears the texts and avatar and removes the tap handler; the earlier item stays in data
         * but cannot be reached until setData attaches a listener again.
         */
        public void setInVisiable() {
            UiUtil.setAvatar(imgHeader, "");
            tvNickname.setText("");
            tvCharm.setText("");
            tvValue.setText("");
            tvLev.setVisibility(View.GONE);
            layout.setOnClickListener(null);
        }

        public void setData(ItemRank data, int flagBang) {
            this.data = data;
            // A flagBang of 1 selects the charm label, and any other value selects the wealth
            // label.
            tvCharm.setText(flagBang == 1 ? "魅力值" : "财富值");

            if (!StringUtil.isEmpty(data.nickName)) {

                // Names longer than six characters keep five plus an ellipsis, so "abcdefg"
                // becomes "abcde...". The item itself is changed, and a repeat call leaves
                // "abcde..." unchanged because its first five characters are the same.
                if (data.nickName.length() > 6) {
                    data.nickName = data.nickName.substring(0, 5) + "...";
                }

                tvNickname.setText(data.nickName);
            } else {
                tvNickname.setText("");
            }
            tvLev.setText("Lv " + data.lev);

            // Concatenation with an empty string turns value into text, whatever its declared
            // type.
            tvValue.setText(data.value + "");
            UiUtil.setAvatar(imgHeader, data.header);
            // Re-attaches the tap handler because setInVisiable may have removed it.
            setOnClickListener();
        }

        private void setOnClickListener() {

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards a slot that was bound to views but never given an item.
                    if (data != null) {
                        Intent intent = new Intent(context, MicroHomeInformationActivity.class);
                        intent.putExtra("homeId", data.id);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
