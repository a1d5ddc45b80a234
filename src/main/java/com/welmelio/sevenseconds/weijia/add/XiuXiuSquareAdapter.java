/*
 * Feeds a list of posts in which each post is split into several rows: a header, plain or
 * forwarded text, image rows of up to three pictures, a footer with counts, and comments. Each
 * XiuXiuItem is one such row. getItemViewType maps the item's type to one of twelve int view
 * types, and getView hands the row to the builder for that type. Each builder inflates its layout
 * once, keeps the child views in a static holder stored as the view tag, and rebinds data on every
 * call. Image rows turn a slot into a gallery index through the item's currentLine, and all header
 * rows share one lazily created popup window.
 */
package com.welmelio.sevenseconds.weijia.add;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.group.IGroupAdapter;
import com.group.util.LogUtil;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;
import com.welmelio.sevenseconds.me.activity.ChatActivity;
import com.welmelio.sevenseconds.pretty.model.XiuXiuItem;
import com.welmelio.sevenseconds.pretty.view.XiuXiuPopwindows;
import com.welmelio.sevenseconds.utils.LaunchUtil;
import com.welmelio.sevenseconds.utils.StringUtil;
import com.welmelio.sevenseconds.utils.TimeUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.weijia.activity.DetailsActivity;

public class XiuXiuSquareAdapter extends IGroupAdapter<XiuXiuItem> {
    /**
     * View-type ids run 0 to 11 with no gaps. The list requires every id returned by
     * getItemViewType to be below getViewTypeCount, so a new id means raising that count too.
     */
    private static final int HEADER = 0;
    private static final int CONTENT_FORM_ME = 1;
    private static final int CONTENT_FORWARD = 2;
    private static final int SINGLE = 3;
    private static final int MULTIPLE_1 = 4;
    private static final int MULTIPLE_2 = 5;
    private static final int MULTIPLE_3 = 6;
    private static final int MULTIPLE_FORWARD_1 = 7;
    private static final int MULTIPLE_FORWARD_2 = 8;
    private static final int MULTIPLE_FORWARD_3 = 9;
    private static final int FOOTER = 10;
    private static final int COMMENT=11;

    /**
     * Fixed for the adapter's lifetime, so applying it only when a header is first inflated is
     * enough.
     */
    private boolean showSendMessageButton;
    /**
     * Created on the first tap of any header's choice button and reused for every header
     * afterwards.
     */
    private XiuXiuPopwindows sendMessagePopwindow;

    public XiuXiuSquareAdapter(Context context, boolean showSendMessageButton) {
        super(context);
        this.showSendMessageButton = showSendMessageButton;
    }

    @Override
    public int getItemViewType(int position) {
        // The switch cases are the item's own type constants, not these ints. A type with no
        // matching case keeps 0 and is built as a header row.
        int type = 0;
        switch (getItem(position).type) {
            case HEAD:
                type = HEADER;
                break;
            case CONTENT_FORM_ME:
                type = CONTENT_FORM_ME;
                break;
            case CONTENT_FORWARD:
                type=CONTENT_FORWARD;
                break;
            case IMAGE_SINGLE:
                type = SINGLE;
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
                type=COMMENT;
                break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Twelve matches ids 0 through 11. The list keeps a separate pool of recycled views per
        // id, so each builder only ever gets back a view it inflated itself.
        return 12;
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
                convertView=getForwardTextView(position, convertView, parent);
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
                convertView=getCommentView(position,convertView,parent);
                break;
        }
        // Set again on every bind, so a recycled view opens the detail screen for its current
        // position, not the one it was first made for. Avatars, images and the choice button have
        // their own listeners, so taps on them do not reach this one.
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

    /**
     * Builds a comment row showing the avatar, the "nickname : " prefix and the comment text.
     */
    private View getCommentView(int position, View convertView, ViewGroup parent) {
        CommentView commentView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_comment, null);
            commentView = new CommentView();
            commentView.cAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            commentView.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            commentView.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(commentView);
        } else {
            commentView = (CommentView) convertView.getTag();
        }

        XiuXiuItem.Comment item = getItem(position).comment;
        // With nickname A and an empty beCommentNickname, the label is "A : ". If
        // beCommentNickname is B, the label becomes "A 回复 B : ".
        String nickname=StringUtil.isEmpty(item.beCommentNickname) ? item.nickname : item.nickname + " 回复 " + item.beCommentNickname;
        nickname+=" : ";
        UiUtil.setAvatar(commentView.cAvatar, item.avatar);
        commentView.tvNickname.setText(nickname);
        commentView.tvContent.setText(item.content);
        return convertView;
    }

    /**
     * Builds a forwarded-text row: the forwarder's own remark, followed by the original author's
     * nickname and content.
     */
    private View getForwardTextView(int position, View convertView, ViewGroup parent) {
        ForwardTextView forwardView;
        if(convertView==null){
            convertView=LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_forward_text,null);
            forwardView=new ForwardTextView();
            forwardView.tvNickname= (TextView) convertView.findViewById(R.id.tv_forward_nickname);
            forwardView.tvFContent= (TextView) convertView.findViewById(R.id.tv_forward_content);
            forwardView.tvContent= (TextView) convertView.findViewById(R.id.tv_content);

            convertView.setTag(forwardView);
        }else{
            forwardView= (ForwardTextView) convertView.getTag();
        }

        XiuXiuItem.ForwardContent item=getItem(position).forwardContent;
        // An empty remark falls back to the fixed text "转发". Both branches set the text because a
        // recycled view still holds the previous row's text.
        if(StringUtil.isEmpty(item.myComment)){
            forwardView.tvContent.setText("转发");
        }else{
            forwardView.tvContent.setText(item.myComment);
        }
        // Only 0 means the original post is still present. Any other value clears the nickname and
        // shows "帖子已被删除" in place of the content.
        if(item.isDelete==0){
            forwardView.tvNickname.setText(item.authorNickname+" : ");
            forwardView.tvFContent.setText(item.authorContent);
        }else{
            forwardView.tvNickname.setText("");
            forwardView.tvFContent.setText("帖子已被删除");
        }
        return convertView;
    }

    private View getFooterView(int position, View convertView, ViewGroup parent) {
        FooterView footerHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_footer, null);
            footerHolder = new FooterView();
            footerHolder.tvAdName = (TextView) convertView.findViewById(R.id.adname);
            footerHolder.tvComment = (TextView) convertView.findViewById(R.id.comment_num);
            footerHolder.tvForward = (TextView) convertView.findViewById(R.id.forward_num);
            footerHolder.tvPraise = (TextView) convertView.findViewById(R.id.praise_num);
            footerHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(footerHolder);
        } else {
            footerHolder = (FooterView) convertView.getTag();
        }
        XiuXiuItem.Footer item = getItem(position).footerData;
        // INVISIBLE keeps the line's space in the layout, so rows keep the same height whether or
        // not the line is shown.
        footerHolder.line.setVisibility(item.showLine ? View.VISIBLE : View.INVISIBLE);
        footerHolder.tvAdName.setText(item.area);
        // The counts are concatenated with "" so setText gets a String. TextView.setText(int)
        // would treat the number as a resource id.
        footerHolder.tvComment.setText(item.commentNum + "");
        footerHolder.tvForward.setText(item.forwardNum + "");
        footerHolder.tvPraise.setText(item.likeNum + "");
        return convertView;
    }

    /**
     * Builds a row of one to three images, with num taken from the view type. isForward only picks
     * the layout. Slots at or beyond num are hidden and get no listener.
     */
    private View getMultipleView(boolean isForward, int position, int num, View convertView, ViewGroup parent) {
        final XiuXiuItem item = getItem(position);
        MultipleView viewHolder;
        if (convertView == null) {
            int layout;
            if (isForward) {
                layout = R.layout.item_xiuxiu_forward_image;
            } else {
                layout = R.layout.item_xiuxiu_image_multiple;
            }
            convertView = LayoutInflater.from(mContext).inflate(layout, null);
            viewHolder = new MultipleView();
            viewHolder.ivImages = new ImageView[3];
            viewHolder.ivImages[0] = (ImageView) convertView.findViewById(R.id.img1);
            viewHolder.ivImages[1] = (ImageView) convertView.findViewById(R.id.img2);
            viewHolder.ivImages[2] = (ImageView) convertView.findViewById(R.id.img3);
            // Hiding and wiring slots happens only at inflate time. This is correct because a view
            // of a given type is only recycled into the same type, so num never changes for that
            // view.
            if (num == 1) {
                viewHolder.ivImages[1].setVisibility(View.INVISIBLE);
                viewHolder.ivImages[2].setVisibility(View.INVISIBLE);
            } else if (num == 2) {
                viewHolder.ivImages[2].setVisibility(View.INVISIBLE);
            }
            // One listener per slot records the slot index, so a reused view only needs its item
            // swapped, not new listeners.
            viewHolder.listeners = new MyOnClickListener[3];
            for (int i = 0; i < num; i++) {
                viewHolder.listeners[i] = new MyOnClickListener(i, mContext, item);
                viewHolder.ivImages[i].setOnClickListener(viewHolder.listeners[i]);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MultipleView) convertView.getTag();
            // Rebinding the item keeps the slot listeners pointing at this row's data instead of
            // the row the view was inflated for.
            for (int i = 0; i < num; i++) {
                viewHolder.listeners[i].setItem(item);
            }
        }
        for (int i = 0; i < num; i++) {
            // images must hold at least num entries for this row, or the index runs past its end.
            UiUtil.setImage(viewHolder.ivImages[i], item.images[i]);
        }
        return convertView;
    }

    /**
     * Builds a row with one image. A tap opens the gallery at slot 0 of this row.
     */
    private View getSingleView(int position, View convertView, ViewGroup parent) {
        SingleView singleHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_image_single, null);
            singleHolder = new SingleView();
            singleHolder.ivImage = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(singleHolder);
        } else {
            singleHolder = (SingleView) convertView.getTag();
        }

        final XiuXiuItem item = getItem(position);
        UiUtil.setImage(singleHolder.ivImage, item.images[0]);
        // A new listener on every bind captures the current item, so a recycled view opens the
        // right gallery.
        singleHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors MyOnClickListener with slot 0. For example, currentLine 2 gives
                // gallery index 6.
                int pos=item.currentLine * 3 + 0;
                LaunchUtil.jumpImageGallery(mContext, pos, item.originImageList, item.thumbnailImageList);
            }
        });
        return convertView;
    }

    private View getTextView(int position, View convertView, ViewGroup parent) {
        ContentView contentHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_textcontent, null);
            contentHolder = new ContentView();
            contentHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(contentHolder);
        } else {
            contentHolder = (ContentView) convertView.getTag();
        }
        String msg=getItem(position).content;
        // Empty or missing content is shown as three spaces, so the row still holds a line of text
        // instead of collapsing.
        contentHolder.tvContent.setText(StringUtil.isEmpty(msg)?"   ":msg);
        return convertView;
    }

    /**
     * Builds a post header with avatar, time, nickname and level badge. Tapping the avatar opens
     * the author's profile, and the choice button opens the shared popup for this position.
     */
    private View getHeadView(final int position, View convertView, ViewGroup parent) {
        HeadView headHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_header, null);
            headHolder = new HeadView();
            headHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            headHolder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
            headHolder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            headHolder.tvLev = (TextView) convertView.findViewById(R.id.lev);
            headHolder.tvChoice = (TextView) convertView.findViewById(R.id.choice);
            // Shown only when the adapter was constructed with showSendMessageButton.
            headHolder.tvChoice.setVisibility(showSendMessageButton ? View.VISIBLE : View.INVISIBLE);
            convertView.setTag(headHolder);
        } else {
            headHolder = (HeadView) convertView.getTag();
        }
        final XiuXiuItem.Head item = getItem(position).headData;
        UiUtil.setAvatar(headHolder.ivAvatar, item.avatar);
        headHolder.tvCreateTime.setText(TimeUtil.getTime(item.time));
        long lev=item.lev;
        // The level picks a badge background. 0–10 uses level01, 11–20 uses level02, 21–30 uses
        // level03 and 31–47 uses level04, so lev 25 shows ic_level03 with the text "Lv 25".
        // Negative values and 48 or more fall to the last branch.
        if(lev>=0&&lev<11){
            headHolder.tvLev.setBackgroundResource(R.drawable.ic_level01);
        }else if(lev>=11&&lev<21){
            headHolder.tvLev.setBackgroundResource(R.drawable.ic_level02);
        }else if(lev>=21&&lev<31){
            headHolder.tvLev.setBackgroundResource(R.drawable.ic_level03);
        }else if(lev>=31&&lev<48){
            headHolder.tvLev.setBackgroundResource(R.drawable.ic_level04);
        }else{
            // A resource id of 0 removes any badge left on a recycled view.
            headHolder.tvLev.setBackgroundResource(0);
        }
        headHolder.tvLev.setText("Lv " + lev);
        headHolder.tvNickname.setText(item.nickname);
        headHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonalActivity.class);
                intent.putExtra("userId", item.userId);
                mContext.startActivity(intent);
            }
        });
        // Captured as a final local so the anonymous listener can pass the button to the popup as
        // its anchor.
        final View popBtn = headHolder.tvChoice;
        headHolder.tvChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendMessagePopWindow(position, popBtn);
            }
        });
        return convertView;
    }

    /**
     * Creates the popup and its listener only once. Each later call just shows it anchored at the
     * tapped button, with that row's position.
     */
    private void showSendMessagePopWindow(int position, View view) {
        if (sendMessagePopwindow == null) {
            sendMessagePopwindow = new XiuXiuPopwindows(mContext);
            sendMessagePopwindow.initView();
            // Both callbacks look up the row with the position the popup hands back, not the
            // position captured on creation. This one listener serves every later show call, each
            // with a different position.
            sendMessagePopwindow.setOnItemSelectListener(new XiuXiuPopwindows.OnItemSelectListener() {
                @Override
                public void onSendMessage(int position) {
                    LogUtil.d("pisition","position : "+position);
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    // The chat screen gets the header row's user id as fromId and its nickname as
                    // userName.
                    intent.putExtra("fromId",getItem(position).headData.userId);
                    intent.putExtra("userName",getItem(position).headData.nickname);
                    mContext.startActivity(intent);
                }

                @Override
                public void onCancelAttention(int position) {
                    // The request goes through the popup, keyed by the user id of the header row
                    // for that position.
                    sendMessagePopwindow.postCancleAttention(getItem(position).headData.userId);
                }

            });
        }
        sendMessagePopwindow.show(view, position);
    }

    /**
     * Each holder class caches the child views of one row layout, so rebinding avoids repeated
     * findViewById calls. The holder is stored with setTag and read back with getTag.
     */
    static class CommentView{
        ImageView cAvatar;
        TextView tvNickname,tvContent;
    }

    static class FooterView {
        TextView tvAdName, tvComment, tvForward, tvPraise;
        View line;
    }

    /**
     * Both arrays always have three entries. Only the first num entries are wired for the row's
     * type.
     */
    static class MultipleView {
        ImageView[] ivImages;
        MyOnClickListener[] listeners;
    }

    static class SingleView {
        ImageView ivImage;
    }

    static class ForwardTextView{
        TextView tvNickname,tvFContent,tvContent;
    }

    static class ContentView {
        TextView tvFContent,tvContent,tvFNickname;
    }

    static class HeadView {
        ImageView ivAvatar;
        TextView tvCreateTime, tvNickname, tvLev, tvChoice;
    }

    /**
     * Opens the image gallery for one slot of a multi-image row. The item is replaced when the row
     * view is reused.
     */
    private static class MyOnClickListener implements View.OnClickListener {

        private XiuXiuItem item;
        /**
         * The slot index within the row, from 0 to 2, fixed when the listener is created.
         */
        private int pos;
        private Context mContext;

        public MyOnClickListener(int pos, Context context, XiuXiuItem item) {
            this.mContext = context;
            this.item = item;
            this.pos = pos;
        }

        public void setItem(XiuXiuItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Each image row holds three slots, so the gallery index is three times the row's
            // currentLine plus the slot. For example, currentLine 1 and slot 2 give 5.
            int realPos = item.currentLine * 3 + pos;
            LaunchUtil.jumpImageGallery(mContext, realPos, item.originImageList, item.thumbnailImageList);
        }
    }
}
