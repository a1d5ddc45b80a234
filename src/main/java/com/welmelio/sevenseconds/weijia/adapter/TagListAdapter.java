/*
 * Shows a tag list followed by one extra "add tag" row; the count is the list size plus one. The
 * last row opens AddSignActivity, and every other row shows a tag name with a delete icon. The
 * icon's Click handler calls deleteTag, which posts to weihome/deleteTag/<token>/<id>/<tagId>
 * using the id given to the constructor. When the response code is "0", the tag is removed and the
 * list is redrawn.
 */
package com.welmelio.sevenseconds.weijia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.weijia.activity.AddSignActivity;
import com.welmelio.sevenseconds.weijia.model.Model_TagList;

import java.util.List;

import org.json.JSONObject;

public class TagListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private OnitemClickListener onItemClickListener;
    private Context mContext;
    List<Model_TagList> tagList;
    /**
     * Given at construction and placed in the delete path between the token and the tag id.
     */
    private int id;

    public interface OnitemClickListener {
        void onClick(int position);
    }

    public TagListAdapter(Context context, List<Model_TagList> tagList, int id) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.tagList = tagList;
        this.id = id;
    }

    @Override
    public int getCount() {
        // For example, three tags give four rows: positions 0 to 2 are tags and position 3 is the
        // add row. A null list gives no rows at all, not even the add row.
        return tagList == null ? 0 : tagList.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ResourceAsColor") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are recycled through the holder, so each branch below sets every view property
        // it relies on.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_tag, null);
            holder = new ViewHolder();
            holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            holder.iv_detele = (ImageView) convertView
                    .findViewById(R.id.iv_detele);
            holder.rlyt_tag = (RelativeLayout) convertView.findViewById(R.id.rlyt_tag);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 添加数据
        if (tagList.size() == position) {
            holder.tv_tag.setText("添加标签");
            // The delete icon is GONE on the add row, so the Click attached below cannot be tapped
            // there.
            holder.iv_detele.setVisibility(View.GONE);
            holder.rlyt_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, AddSignActivity.class));
                }
            });
        }else{
            // Clears an add-row listener that a recycled view may still carry, and shows the
            // delete icon the add row had hidden.
            holder.rlyt_tag.setOnClickListener(null);
            holder.iv_detele.setVisibility(View.VISIBLE);
            final Model_TagList tagModel = tagList.get(position);
            holder.tv_tag.setText(tagModel
                    .getName());
        }
        // A new Click is bound on every bind, so the icon deletes the tag at the position this row
        // now shows.
        holder.iv_detele.setOnClickListener(new Click(position, holder.tv_tag));
        return convertView;
    }

    class ViewHolder {
        TextView tv_tag;
        ImageView iv_detele;
        RelativeLayout rlyt_tag;
    }

    /**
     * 删除标签
     * @param position
     */
    private void deleteTag(final int position){
        // The tag object is looked up when the icon is tapped, so the removal on success targets
        // that object rather than whichever tag later sits at the position.
        final Model_TagList tag = tagList.get(position);
        // The request has no body; the token, the constructor id and the tag id are all carried in
        // the path.
        NetUtil.getInstance().sendPost(mContext,
                "weihome/deleteTag/" + UserCache.getInstance(mContext).getToken()+"/"+id+"/"+ tag.getId(),
                null, new MyJsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        if (response != null && response.optString("code").equals("0")) {
                            // Removes the tag that was tapped when the response arrives,
                            // then redraws so the add row moves up.
                            tagList.remove(tag);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFaile(String response) {
                        // Failure only runs the base handler; the list and the rows are left
                        // unchanged.
                        super.onFaile(response);
                    }
                });
    }
    public void setOnItemClickListener(OnitemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Binds the row position at bind time; a tap calls deleteTag with that position.
     */
    public class Click implements View.OnClickListener{
        private int position;
        private TextView tv;
        public Click(int position,TextView tv){
            this.position = position;
            this.tv = tv;
        }
        @Override
        public void onClick(View v) {
            deleteTag(position);
        }
    }
}
