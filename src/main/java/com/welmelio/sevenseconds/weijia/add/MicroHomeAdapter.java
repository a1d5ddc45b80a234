/*
 * Turns a flat list of MicroHomeItem rows of several kinds into list views: headers, plain or
 * forwarded text, rows of up to three images, footers with counts, and comments. getItemViewType
 * maps each row's Type to one of twelve view-type numbers, and getView dispatches on that number
 * to a builder. Each builder inflates its layout once, caches the child views in a holder stored
 * as the view's tag, and rebinds data when the view is reused. Image taps open a gallery at an
 * index derived from the row's currentLine. The header opens a profile or a shared send-message
 * popup, and tapping any row opens a details screen by item id.
 */
package com.welmelio.sevenseconds.weijia.add;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.group.IGroupAdapter;
import com.group.util.LogUtil;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;
import com.welmelio.sevenseconds.me.activity.ChatActivity;
import com.welmelio.sevenseconds.pretty.view.XiuXiuPopwindows;
import com.welmelio.sevenseconds.utils.LaunchUtil;
import com.welmelio.sevenseconds.utils.StringUtil;
import com.welmelio.sevenseconds.utils.TimeUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.weijia.activity.DetailsActivity;

/**
 * MicroHome适配器
 *
 */


public class MicroHomeAdapter extends IGroupAdapter<MicroHomeItem> {

    /**
     * View-type numbers returned by getItemViewType, running without gaps from 0 to 11 with one
     * per MicroHomeItem.Type constant; getViewTypeCount depends on that range.
     */
    private final static int HEADER = 0;
    private final static int CONTENT_FORM_ME = 1;
    private final static int CONTENT_FORWARD = 2;
    private final static int SINGLE = 3;
    private final static int MULTIPLE_1 = 4;
    private final static int MULTIPLE_2 = 5;
    private final static int MULTIPLE_3 = 6;
    private final static int MULTIPLE_FORWARD_1 = 7;
    private final static int MULTIPLE_FORWARD_2 = 8;
    private final static int MULTIPLE_FORWARD_3 = 9;
    private final static int FOOTER = 10;
    private final static int COMMENT = 11;

    /**
     * Created on the first tap of a header's choice button and then reused by every row; its
     * callbacks look the item up by the position they receive.
     */
    private XiuXiuPopwindows sendMessagePopwindow;

    /**
     * Set only by the constructor and read only when a header view is inflated, so it decides the
     * choice button for every header row.
     */
    private boolean showSendMessageButton = true;

    /**
     * showSendMessageButton decides whether header rows show the choice button that opens the
     * message popup.
     */
    public MicroHomeAdapter(Context context, boolean showSendMessageButton) {
        super(context);
        this.showSendMessageButton = showSendMessageButton;
    }

    @Override
    public int getItemViewType(int position) {
        // The case labels below are Type enum constants; inside this switch, names shared with the
        // int fields (CONTENT_FORM_ME, CONTENT_FORWARD, FOOTER, COMMENT) resolve to the enum,
        // while the assignments use the int fields.
        int type;
        switch (getItem(position).type) {
            case HEAD:
                type = HEADER;
                break;
            case CONTENT_FORM_ME:
                type = CONTENT_FORM_ME;
                break;
            case IMAGE_SINGLE:
                type = SINGLE;
                break;
            case CONTENT_FORWARD:
                type = CONTENT_FORWARD;
                break;
            case IMAGE_MULTIPLE_1:
                type = MULTIPLE_1;
                break;
            case IMAGE_MULTIPLE_2:
                type = MULTIPLE_2;
                break;
            case IMAGE_MULTIPLE_3:
                type = MULTIPLE_3;
                break;
            case IMAGE_MULTIPLE_FORWARD_1:
                type = MULTIPLE_FORWARD_1;
                break;
            case IMAGE_MULTIPLE_FORWARD_2:
                type = MULTIPLE_FORWARD_2;
                break;
            case IMAGE_MULTIPLE_FORWARD_3:
                type = MULTIPLE_FORWARD_3;
                break;
            case FOOTER:
                type = FOOTER;
                break;
            case COMMENT:
                type = COMMENT;
                break;
            // Every Type constant has its own case, so this branch is reached only if a Type value
            // is added without a case; such a row would get the header layout.
            default:
                type = HEADER;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 to 11 here; because recycled views are
        // handed back per type, each builder can cast the tag to its own holder class.
        return 12;
    }

    /**
     * Click handler for one image slot of a multi-image row; kept in the row's holder so a
     * recycled row can point it at a new item through setItem instead of creating a new listener.
     */
    private static class MyOnClickListener implements OnClickListener {

        private Context mContext;
        private MicroHomeItem item;
        /**
         * Slot index 0 to 2 within the row, fixed when the view is inflated.
         */
        private int pos;

        public MyOnClickListener(int pos, Context context, MicroHomeItem item) {
            this.mContext = context;
            this.item = item;
            this.pos = pos;
        }

        public void setItem(MicroHomeItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Converts the slot to an index in the whole image list at three images per row, e.g.
            // currentLine 2 and slot 1 give 2 * 3 + 1 = 7, the eighth image.
            int realPos = item.currentLine * 3 + pos;
            LaunchUtil.jumpImageGallery(mContext, realPos, item.originImageList, item.thumbnailImageList);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case HEADER:
                convertView = getHeadView(position, convertView, parent);
                break;
            case CONTENT_FORM_ME:
                convertView = getTextView(position, convertView, parent);
                break;
            case CONTENT_FORWARD:
                convertView = getForwardTextView(position, convertView, parent);
                break;
            case SINGLE:
                convertView = getSingleView(position, convertView, parent);
                break;
            case MULTIPLE_1:
                convertView = getMultipleView(false, position, 1, convertView, parent);
                break;
            case MULTIPLE_2:
                convertView = getMultipleView(false, position, 2, convertView, parent);
                break;
            case MULTIPLE_3:
                convertView = getMultipleView(false, position, 3, convertView, parent);
                break;
            case MULTIPLE_FORWARD_1:
                convertView = getMultipleView(true, position, 1, convertView, parent);
                break;
            case MULTIPLE_FORWARD_2:
                convertView = getMultipleView(true, position, 2, convertView, parent);
                break;
            case MULTIPLE_FORWARD_3:
                convertView = getMultipleView(true, position, 3, convertView, parent);
                break;
            case FOOTER:
                convertView = getFooterView(position, convertView, parent);
                break;
            case COMMENT:
                convertView = getCommentView(position, convertView, parent);
                break;
            default:
                break;
        }
        // Set again on every bind, replacing the listener of a recycled view; the item is read by
        // position at tap time, and its id is passed to the details screen.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailsActivity.class);
                intent.putExtra("id", getItem(position).id);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private View getCommentView(int position, View convertView, ViewGroup parent) {
        CommentView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_comment, null);
            holder = new CommentView();
            holder.cAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (CommentView) convertView.getTag();
        }

        // comment must be non-null for COMMENT rows.
        MicroHomeItem.Comment commentData = getItem(position).comment;

        // E.g. nickname "A" with beCommentNickname "B" gives "A 回复 B : "; with an empty
        // beCommentNickname the label is just "A : ".
        String nickname = StringUtil.isEmpty(commentData.beCommentNickname) ? commentData.nickname : commentData.nickname
                + " 回复 " + commentData.beCommentNickname;
        nickname += " : ";
        UiUtil.setAvatar(holder.cAvatar, commentData.avatar);
        holder.tvNickname.setText(nickname);
        holder.tvContent.setText(commentData.content);
        return convertView;
    }

    private View getForwardTextView(int position, View convertView, ViewGroup parent) {
        ForwardTextView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_forward_text, null);
            holder = new ForwardTextView();
            holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_forward_nickname);
            holder.tvFContent = (TextView) convertView.findViewById(R.id.tv_forward_content);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ForwardTextView) convertView.getTag();
        }

        // forwardContent must be non-null for CONTENT_FORWARD rows.
        MicroHomeItem.ForwardContent forwardData = getItem(position).forwardContent;

        // The user's own remark on the forward, or the fixed label "转发" when it is empty.
        if (StringUtil.isEmpty(forwardData.myComment)) {
            holder.tvContent.setText("转发");
        } else {
            holder.tvContent.setText(forwardData.myComment);
        }

        // isDelete 0 shows the original author's name and text; any other value blanks the name
        // and shows "帖子已被删除". Both branches set both views, so a recycled row keeps no old text.
        if (forwardData.isDelete == 0) {
            holder.tvNickname.setText(forwardData.authorNickname + " : ");
            holder.tvFContent.setText(forwardData.authorContent);
        } else {
            holder.tvNickname.setText("");
            holder.tvFContent.setText("帖子已被删除");
        }
        return convertView;
    }

    private View getFooterView(int position, View convertView, ViewGroup parent) {
        FooterView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_footer, null);
            holder = new FooterView();
            holder.tvAdName = (TextView) convertView.findViewById(R.id.adname);
            holder.tvComment = (TextView) convertView.findViewById(R.id.comment_num);
            holder.tvForward = (TextView) convertView.findViewById(R.id.forward_num);
            holder.tvPraise = (TextView) convertView.findViewById(R.id.praise_num);
            holder.line = (View)convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (FooterView) convertView.getTag();
        }
        MicroHomeItem.Footer footerData = getItem(position).footerData;
        // INVISIBLE rather than GONE, so the divider's space stays in the layout either way.
        holder.line.setVisibility(footerData.showLine?View.VISIBLE:View.INVISIBLE);
        holder.tvAdName.setText(footerData.area);
        // The long counts become text by string concatenation, e.g. 1200 shows as "1200".
        holder.tvComment.setText(footerData.commentNum+"");
        holder.tvForward.setText(footerData.forwardNum+"");
        holder.tvPraise.setText(footerData.likeNum+"");
        return convertView;
    }

    /**
     * num (1, 2 or 3) and isForward are fixed by the view type, so a recycled convertView always
     * comes back with the same slot count; that is why hiding slots and creating listeners happen
     * only on inflation.
     */
    private View getMultipleView(boolean isForward, int position, int num, View convertView, ViewGroup parent) {
        MicroHomeItem item = getItem(position);
        MultipleView holder;
        if (convertView == null) {
            int layout;
            if (isForward) {
                layout = R.layout.item_xiuxiu_forward_image;
            } else {
                layout = R.layout.item_xiuxiu_image_multiple;
            }
            convertView = LayoutInflater.from(mContext).inflate(layout, null);

            holder = new MultipleView();
            holder.ivImages = new ImageView[3];
            holder.ivImages[0] = (ImageView) convertView.findViewById(R.id.img1);
            holder.ivImages[1] = (ImageView) convertView.findViewById(R.id.img2);
            holder.ivImages[2] = (ImageView) convertView.findViewById(R.id.img3);
            // Unused slots are hidden only here; a view of this type is reused only for rows with
            // the same num, so the hidden state never needs undoing.
            if (num == 1) {
                holder.ivImages[1].setVisibility(View.INVISIBLE);
                holder.ivImages[2].setVisibility(View.INVISIBLE);
            } else if (num == 2) {
                holder.ivImages[2].setVisibility(View.INVISIBLE);
            }
            // The array has three entries but only the first num are filled; the rebind loop
            // touches the same num entries, so empty ones are never read.
            holder.listeners = new MyOnClickListener[3];
            for (int i = 0; i < num; i++) {
                holder.listeners[i] = new MyOnClickListener(i, mContext, item);
                holder.ivImages[i].setOnClickListener(holder.listeners[i]);
            }
            convertView.setTag(holder);
        } else {
            holder = (MultipleView) convertView.getTag();
            // Points the existing listeners at the current item instead of allocating new ones, so
            // taps on a reused row open this row's images.
            for (int i = 0; i < num; i++) {
                holder.listeners[i].setItem(item);
            }
        }

        // item.images needs at least num entries; fewer would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < num; i++) {
            UiUtil.setImage(holder.ivImages[i], item.images[i]);
        }
        return convertView;
    }

    private View getSingleView(int position, View convertView, ViewGroup parent) {
        SingleView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_image_single, null);
            holder = new SingleView();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (SingleView) convertView.getTag();
        }
        // Unlike multi-image rows, a new listener capturing the item is attached on every bind.
        final MicroHomeItem item = getItem(position);
        UiUtil.setImage(holder.ivImage, item.images[0]);
        holder.ivImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single image is slot 0 of its row, e.g. currentLine 1 opens index 3.
                int pos = item.currentLine * 3 + 0;
                LaunchUtil.jumpImageGallery(mContext, pos, item.originImageList, item.thumbnailImageList);
            }
        });
        return convertView;
    }

    private View getTextView(int position, View convertView, ViewGroup parent) {
        ContentView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_textcontent, null);
            holder = new ContentView();
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ContentView) convertView.getTag();
        }
        String msg = getItem(position).content;
        // A message that StringUtil.isEmpty reports empty is shown as three spaces instead.
        holder.tvContent.setText(StringUtil.isEmpty(msg) ? "   " : msg);
        return convertView;
    }

    private View getHeadView(final int position, View convertView, ViewGroup parent) {
        HeadView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_microhome_header, null);
            holder = new HeadView();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
            holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tvLev = (TextView) convertView.findViewById(R.id.lev);
            holder.tvChoice = (TextView) convertView.findViewById(R.id.choice);

            // Set only at inflation, which is enough because showSendMessageButton does not change
            // after construction.
            holder.tvChoice.setVisibility(showSendMessageButton ? View.VISIBLE : View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (HeadView) convertView.getTag();
        }
        // headData must be non-null for HEAD rows; it is final so the avatar click handler can
        // capture it.
        final MicroHomeItem.Head item = getItem(position).headData;

        UiUtil.setAvatar(holder.ivAvatar, item.avatar);
        holder.tvCreateTime.setText(TimeUtil.getTime(item.time));
        long lev = item.lev;
        // Badge by level: 0–10 LV1, 11–20 LV2, 21–30 LV3, 31–47 LV4. Negative values and values of
        // 48 or more show no badge background.
        if (lev < 11 && lev >= 0) {
            //LV1
            holder.tvLev.setBackgroundResource(R.drawable.ic_level01);
        } else if (lev < 21 && lev >= 11) {
            //LV2
            holder.tvLev.setBackgroundResource(R.drawable.ic_level02);
        } else if (lev < 31 && lev >= 21) {
            //LV3
            holder.tvLev.setBackgroundResource(R.drawable.ic_level03);
        } else if (lev < 48 && lev >= 31) {
            //LV4
            holder.tvLev.setBackgroundResource(R.drawable.ic_level04);
        } else {
            // Resource 0 removes any badge left over from a recycled row.
            holder.tvLev.setBackgroundResource(0);
        }
        // The numeric level is shown in every case, e.g. "Lv 52" even when no badge applies.
        holder.tvLev.setText("Lv " + lev);
        holder.tvNickname.setText(item.nickname);
        // Listeners are replaced on every bind, so a reused header opens the profile of the user
        // now shown.
        holder.ivAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonalActivity.class);
                intent.putExtra("userId", item.userId);
                mContext.startActivity(intent);
            }
        });

        // The choice view is also the anchor the popup is shown against.
        final View popBtn = holder.tvChoice;
        holder.tvChoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendMessagePopWindow(position, popBtn);
            }
        });
        return convertView;
    }

    /**
     * 展示发消息，取消关注的popWindow
     */
    private void showSendMessagePopWindow(final int position, View view) {
        // Built on the first call and kept for the adapter's lifetime; the listener is attached
        // once, so later calls only show it.
        if (sendMessagePopwindow == null) {
            sendMessagePopwindow = new XiuXiuPopwindows(mContext);
            sendMessagePopwindow.initView();
            sendMessagePopwindow.setOnItemSelectListener(new XiuXiuPopwindows.OnItemSelectListener() {
                @Override
                public void onSendMessage(int position) {
                    // This position parameter shadows the outer one; the item is read at the
                    // position the popup reports.
                    LogUtil.d("pisition", "position : " + position);
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    // The header's userId goes to the chat screen as fromId and its nickname as
                    // userName.
                    intent.putExtra("fromId", getItem(position).headData.userId);
                    intent.putExtra("userName", getItem(position).headData.nickname);
                    mContext.startActivity(intent);
                }

                @Override
                public void onCancelAttention(int position) {
                    // Passes the user id of the header at the reported position to the popup's
                    // postCancleAttention.
                    sendMessagePopwindow.postCancleAttention(getItem(position).headData.userId);
                }
            });
        }
        // Anchors the popup on the tapped view and hands it the row position that the callbacks
        // receive back.
        sendMessagePopwindow.show(view, position);
    }


    /**
     * Cached child views of a header row, stored as the view's tag.
     */
    static class HeadView {
        //头像
        ImageView ivAvatar;
        //用户名
        TextView tvNickname;
        //用户等级
        TextView tvLev;
        //创建时间
        TextView tvCreateTime;
        //选择
        TextView tvChoice;
    }

    // 文本内容
    static class ContentView {
        TextView tvContent;
        TextView tvFNickname;
        TextView tvFContent;
    }

    /**
     * Views of a forwarded-text row: the user's own remark plus the original author's name and
     * text.
     */
    static class ForwardTextView {
        TextView tvContent;
        TextView tvNickname;
        TextView tvFContent;
    }

    static class SingleView {
        ImageView ivImage;
    }

    /**
     * Three image slots and their listeners; rows of MULTIPLE_1 or MULTIPLE_2 types use only the
     * first one or two.
     */
    static class MultipleView {
        ImageView[] ivImages;
        MyOnClickListener[] listeners;
    }

    /**
     * Views of a footer row: area name, the three counts and a divider line.
     */
    static class FooterView {
        TextView tvPraise;
        TextView tvComment;
        TextView tvForward;
        TextView tvAdName;
        View   line;
    }

    /**
     * Views of a comment row: avatar, the "name 回复 name" label and the comment text.
     */
    static class CommentView {
        ImageView cAvatar;
        TextView tvNickname;
        TextView tvContent;
    }
}
