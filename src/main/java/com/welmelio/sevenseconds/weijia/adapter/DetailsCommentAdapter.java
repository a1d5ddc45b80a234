/*
 * Binds a list of comments to rows showing avatar, author name, text and, for top-level comments,
 * a timestamp. Each getView call reads one Model_detailcomment and picks one of two name formats
 * from its reply flag. The avatar is loaded by URL through the shared ImageManager.
 */
package com.welmelio.sevenseconds.weijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.utils.Debug;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.weijia.model.Model_detailcomment;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.List;

public class DetailsCommentAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private OnitemClickListener onItemClickListener;
    List<Model_detailcomment> commentList;

    public DetailsCommentAdapter(Context mContext,  List<Model_detailcomment> commentList){
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.commentList = commentList;
    }
    @Override
    public int getCount() {
        // A null list is treated as empty, so getView is not reached.
        return commentList == null ? 0 : commentList.size();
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
        ViewHolder holder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_details_comment , null);
            holder = new ViewHolder();
            holder.iv_photo = (RoundedImageView) convertView.findViewById(R.id.iv_photo);
            holder.tv_nickName = (TextView)convertView.findViewById(R.id.tv_nickName);
            holder.tv_date = (TextView)convertView.findViewById(R.id.tv_create_date);
            holder.tv_comment = (TextView)convertView.findViewById(R.id.tv_comment);
            convertView.setTag(holder);
        }else{
            // Reuses the holder stored on a recycled row instead of looking the views up again.
            holder = (ViewHolder) convertView.getTag();
        }

        Model_detailcomment model_detailcomment = commentList.get(position);
        Debug.e("" + model_detailcomment.getId());
        // A flag of 0 gives "author:" plus a visible date; any other value gives "author 回复
        // target:" and hides the date. Both branches set visibility because a recycled row may
        // still carry the other state.
        if (model_detailcomment.getIs_reply() == 0) {
            holder.tv_nickName.setText(model_detailcomment.getComment_user().getName() + ":");
            holder.tv_date.setText(model_detailcomment.getComment_time());
            holder.tv_date.setVisibility(View.VISIBLE);
        } else {
            // Reads the to_reply field directly, so reply entries need it set, just as every entry
            // needs comment_user.
            holder.tv_nickName.setText(model_detailcomment.getComment_user().getName()+" 回复 "+model_detailcomment.to_reply.getName() + ":");
            holder.tv_date.setVisibility(View.GONE);
        }
        holder.tv_comment.setText(model_detailcomment.getContent());
        ImageManager.getInstance().show(holder.iv_photo, model_detailcomment.getComment_user().getAvatar_url());
        return convertView;
    }

    class ViewHolder{
        TextView tv_date;
        TextView tv_nickName;
        TextView tv_comment;
        RoundedImageView iv_photo;
    }

    public void setOnItemClickListener(OnitemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnitemClickListener{
        void onClick(int position);
    }

}
