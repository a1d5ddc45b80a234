/*
 * Binds a flat list of XiuXiuItem rows to a ListView, with a separate row kind for headers, text
 * or forwarded text, an image line of one to four pictures, a footer with counts, comments and a
 * user info row. getItemViewType maps each item's type to one of fourteen int view types. getView
 * routes to a per-type builder that inflates a layout once, then reuses recycled views through a
 * holder kept in the view's tag, and finally makes the whole row open DetailsActivity. Image taps
 * open a gallery, the like count opens a like/comment popup, and an avatar tap fetches the user's
 * profile and shows it in a dialog whose buttons rely on mCid, which that tap sets. The popups and
 * dialogs are held in adapter fields and replaced on each use.
 */
package com.welmelio.sevenseconds.pretty.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.group.IGroupAdapter;
import com.group.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;
import com.welmelio.sevenseconds.activity.SetImageActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.pretty.model.XiuXiuItem;
import com.welmelio.sevenseconds.pretty.view.XiuXiuPopwindows;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.utils.LaunchUtil;
import com.welmelio.sevenseconds.utils.StringUtil;
import com.welmelio.sevenseconds.utils.TimeUtil;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.utils.Util;
import com.welmelio.sevenseconds.utils.VoidNetUtils;
import com.welmelio.sevenseconds.weijia.activity.DetailsActivity;
import com.welmelio.sevenseconds.weijia.model.Model_about;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秀秀 广场的 item
 */
public class XiuXiuSquareAdapter extends IGroupAdapter<XiuXiuItem> {


    /**
     * Int view types returned by getItemViewType. They run from 0 to 13 with no gaps, which is why
     * getViewTypeCount returns 14; MULTIPLE_4 is 12 and USERINFO is 13, so declaration order does
     * not follow the values.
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
    private static final int COMMENT = 11;
    private static final int USERINFO = 13;
    private static final int MULTIPLE_4 = 12;
    /**
     * Image loader used only by getSingleView, to show the first original image of a post.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Dialog most recently created by dialog or dialog2; their listeners read this field when
     * clicked, so they close whichever dialog was created last.
     */
    private Dialog builder = null;
    /**
     * Set only by the constructor; getHeadView reads it when inflating a header to decide whether
     * the choice button is visible.
     */
    private boolean showSendMessageButton = false;
    /**
     * Views of the profile dialog, looked up again on every dialog2 call; dialog also reuses
     * tv_user_sign for its single line of text.
     */
    private ImageView riv_select_head;
    private TextView tv_user_sign;
    private TextView tv_user_nick;
    private TextView tv_user_about;
    private Button btn_send_message;
    private Button btn_visit_user;
    /**
     * Created on the first tap of any header's choice button and shared by every row afterwards.
     */
    private XiuXiuPopwindows mXiuXiuPopwindows;

    /**
     * Profile parsed from the last successful getUserAbout response.
     */
    private Model_about mModel;
    /**
     * User id of the header avatar tapped last; it is set before getUserAbout runs so that
     * dialog2's buttons open chat or the personal page for that same user.
     */
    private long mCid;

    /**
     * showSendMessageButton decides whether header rows show the choice button that opens the
     * send-message and unfollow popup.
     */
    public XiuXiuSquareAdapter(Context context, boolean showSendMessageButton) {
        super(context);
        this.showSendMessageButton = showSendMessageButton;
        bitmapUtils = new BitmapUtils(context);
    }

    /**
     * Translates the item's type into an int view type; case labels are the item's own type
     * constants and the assigned values are this class's ints, so the two CONTENT_FORM_ME names
     * are different things. A type not listed leaves 0 and renders as a header.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        switch (getItem(position).type){
            case HEAD:
                type = HEADER;
                break;
            case CONTENT_FORM_ME:
                type = CONTENT_FORM_ME;
                break;
            case CONTENT_FORWARD:
                type = CONTENT_FORWARD;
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
                type = COMMENT;
                break;
            case IMAGE_MULTIPLE_4:
                type = MULTIPLE_4;
                break;
            case USERINFO:
                type = USERINFO;
                break;
        }
        return type;
    }

    /**
     * ListView needs every view type below this count, and the types used are 0 through 13.
     */
    @Override
    public int getViewTypeCount() {
        return 14;
    }

    /**
     * ListView hands each builder only recycled views of the same type, which lets every builder
     * cast the tag to its own holder. The MULTIPLE_* types pass an image count of 1 to 3 plus
     * whether the post is forwarded; MULTIPLE_4 has its own builder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type){
            case HEADER:
                convertView = getHeadView(position,convertView,parent);
                break;
            case CONTENT_FORM_ME:
                convertView = getTextView(position,convertView,parent);
                break;
            case CONTENT_FORWARD:
                convertView = getForwardTextView(position,convertView,parent);
                break;
            case SINGLE:
                convertView = getSingleView(position,convertView,parent);
                break;
            case MULTIPLE_1:
                convertView = getMultipleView(false,position,1,convertView,parent);
                break;
            case MULTIPLE_2:
                convertView = getMultipleView(false,position,2,convertView,parent);
                break;
            case MULTIPLE_3:
                convertView = getMultipleView(false,position,3,convertView,parent);
                break;
            case MULTIPLE_FORWARD_1:
                convertView = getMultipleView(true,position,1,convertView,parent);
                break;
            case MULTIPLE_FORWARD_2:
                convertView = getMultipleView(true,position,2,convertView,parent);
                break;
            case MULTIPLE_FORWARD_3:
                convertView = getMultipleView(true,position,3,convertView,parent);
                break;
            case FOOTER:
                convertView = getFooterView(position,convertView,parent);
                break;
            case COMMENT:
                convertView = getCommentView(position,convertView,parent);
                break;
            case MULTIPLE_4:
                convertView = get4ImageView(position,4,convertView,parent);
                break;
            case USERINFO:
                convertView = getUserView(position,convertView,parent);
                break;
        }

        // Any row opens the detail page with input false; child views that have their own
        // listeners (images, avatars, like count, choice button) take their taps instead.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intoDetail(position,false);
            }
        });

        return convertView;
    }

    /**
     * Rebuilt on every intoDetail call and handed to DetailsActivity.
     */
    private ArrayList<String> listID;

    /**
     * Starts DetailsActivity with type 0 and the input flag, which is true from the popup's
     * comment entry and false from a row tap.
     */
    private void intoDetail(int position,boolean input){
        Intent intent = new Intent(mContext, DetailsActivity.class);
        intent.putExtra("id", getItem(position).id);
        intent.putExtra("type", 0);
        intent.putExtra("input",input);
        //将所有不重复的非0 ID 列表一并传给详情页面
        listID = new ArrayList<>();
        // Collects the ids of all rows as strings in list order, skipping 0 and repeats: ids 5, 5,
        // 0, 7 give ["5", "7"]. The contains check makes this quadratic in the item count.
        for (int i = 0;i < getItems().size();i++){
            if (!listID.contains(""+getItem(i).id)&&getItem(i).id != 0){
                listID.add(""+getItem(i).id);
            }
        }
        intent.putExtra("listID", listID);
        mContext.startActivity(intent);
    }

    private View getCommentView(int position, View convertView, ViewGroup parent){
        CommentView commentHolder;
        if(null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_comment,null);
            commentHolder = new CommentView();
            commentHolder.cAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            commentHolder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            commentHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(commentHolder);
        }else {
            commentHolder = (CommentView) convertView.getTag();
        }

        XiuXiuItem.Comment holder = getItem(position).comment;

        // The name line is "A : " for a plain comment, or "A 回复 B : " when the comment answers B.
        String nickName = StringUtil.isEmpty(holder.beCommentNickname)?holder.nickname:holder.nickname + " 回复 " + holder.beCommentNickname;
        nickName = nickName + " : " ;

        UiUtil.setAvatar(commentHolder.cAvatar,holder.avatar);
        commentHolder.tvNickname.setText(nickName);
        commentHolder.tvContent.setText(holder.content);
        return convertView;
    }

    private View getForwardTextView(int position, View convertView, ViewGroup parent){
        ForwardTextView forwardHolder;
        if(null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_forward_text,null);
            forwardHolder = new ForwardTextView();
            forwardHolder.tvNickname = (TextView) convertView.findViewById(R.id.tv_forward_nickname);
            forwardHolder.tvFContent = (TextView) convertView.findViewById(R.id.tv_forward_content);
            forwardHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(forwardHolder);
        }else {
            forwardHolder = (ForwardTextView) convertView.getTag();
        }

        XiuXiuItem.ForwardContent holder = getItem(position).forwardContent;

        // An empty remark from the forwarder is shown as 转发.
        if (StringUtil.isEmpty(holder.myComment)){
            forwardHolder.tvContent.setText("转发");
        }else {
            forwardHolder.tvContent.setText(holder.myComment);
        }

        // Only isDelete 0 shows the quoted author and text; any other value blanks the name and
        // shows the deleted notice.
        if (holder.isDelete == 0){
            forwardHolder.tvNickname.setText(holder.authorNickname+" : ");
            forwardHolder.tvFContent.setText(holder.authorContent);
        }else {
            forwardHolder.tvNickname.setText("");
            forwardHolder.tvFContent.setText("帖子已被删除");
        }

        return convertView;
    }

    private View getFooterView(final int position, View convertView, ViewGroup parent){
        FooterView footerHolder;
        if(null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_footer,null);
            footerHolder = new FooterView();
            footerHolder.tvAdName = (TextView) convertView.findViewById(R.id.adname);
            footerHolder.tvComment = (TextView) convertView.findViewById(R.id.comment_num);
            footerHolder.tvForward = (TextView) convertView.findViewById(R.id.forward_num);
            footerHolder.tvPraise = (TextView) convertView.findViewById(R.id.praise_num);
            footerHolder.tv_all_comment = (TextView) convertView.findViewById(R.id.tv_all_comment);

            footerHolder.line = (View) convertView.findViewById(R.id.line);
            convertView.setTag(footerHolder);
        }else {
            footerHolder = (FooterView) convertView.getTag();
        }

        final XiuXiuItem.Footer holder = getItem(position).footerData;
        // INVISIBLE rather than GONE keeps the separator's space in the layout.
        footerHolder.line.setVisibility(holder.showLine?View.VISIBLE:View.INVISIBLE);

        // A missing area hides its label but keeps its space.
        if (TextUtils.isEmpty(holder.area)){
            footerHolder.tvAdName.setVisibility(View.INVISIBLE);
        }else {
            footerHolder.tvAdName.setVisibility(View.VISIBLE);
            footerHolder.tvAdName.setText(holder.area);
        }
        footerHolder.tvComment.setText(""+holder.commentNum);
        footerHolder.tvForward.setText(""+holder.forwardNum);
        footerHolder.tvPraise.setText(""+holder.likeNum);
        // Any isLiked other than 0 counts as liked. The holder's flag is reset from data on every
        // bind because the holder may come from a recycled view that showed another post.
        footerHolder.isLiked = !(holder.isLiked == 0);
        final FooterView view = footerHolder;
        // Each tap inflates a new popup and stores its views and the PopupWindow in adapter
        // fields, replacing those from any earlier tap.
        footerHolder.tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示popup窗口，“点赞”“评论”
                View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popup_comment, null);
                popLike = (LinearLayout) convertView.findViewById(R.id.ll_like);
                like = (ImageView) convertView.findViewById(R.id.iv_like);
                tLike = (TextView) convertView.findViewById(R.id.tv_like);
                popComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                // Dismisses the popup, sends the toggle to the server and flips local state
                // without waiting for a reply. The count shown is derived from the unchanged
                // server data. With likeNum 5 and isLiked 0, the first tap shows 6 and the next 5.
                // With isLiked 1, the first shows 4 and the next 5. Rebinding the row shows the
                // original count again.
                popLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        VoidNetUtils.praiseDynamic(mContext, getItem(position).id);
                        //发送点赞或者取消点赞的消息给服务器
                        if (!view.isLiked){
                            view.isLiked = true;
                            ToastUtil.show(mContext,"点赞成功！");
                            if(((holder.isLiked == 0) == view.isLiked)){
                                view.tvPraise.setText("" + (holder.likeNum + 1));
                            }else{
                                view.tvPraise.setText("" + holder.likeNum);
                            }
                        }else {
                            //否则取消点赞
                            view.isLiked = false;
                            ToastUtil.show(mContext,"取消赞！");

                            if(((holder.isLiked == 1) == view.isLiked)){
                                view.tvPraise.setText("" + holder.likeNum);
                            }else {
                                view.tvPraise.setText("" + (holder.likeNum - 1));
                            }
                        }
                    }
                });
                // Same detail page as a row tap, but with input true.
                popComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳到评论
                        popupWindow.dismiss();
                        intoDetail(position,true);
                    }
                });
                // Wrap-content size and a transparent background, so only the popup layout's own
                // drawing shows.
                popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                popupWindow.setFocusable(true);
                int[] location = new int[2];
                v.getLocationInWindow(location);
                //显示位置相对按钮的偏移
                int offsetx = Util.dipTopx(mContext, 145);
                int offsety = Util.dipTopx(mContext, 30);

                popupWindow.showAsDropDown(v,-offsetx,-offsety);

            }
        });

        // With no comments the link is removed from the layout; otherwise it reads, for three
        // comments, 查看所有3条评论.
        if (holder.commentNum == 0){
            footerHolder.tv_all_comment.setVisibility(View.GONE);
        }else {
            footerHolder.tv_all_comment.setVisibility(View.VISIBLE);
            footerHolder.tv_all_comment.setText("查看所有"+holder.commentNum+"条评论");
        }
        return convertView;
    }
    /**
     * Views of the most recent like popup, reassigned on every tap of a like count.
     */
    private LinearLayout popLike,popComment;
    private ImageView like;
    private PopupWindow popupWindow;

    private TextView tLike;


    /**
     * Binds one line of up to three images, num being 1, 2 or 3, and isForward picks the forwarded
     * layout. Hiding unused slots and creating listeners happen only at inflation, which holds
     * because each view type always has the same num and layout. On reuse only the listeners' item
     * is swapped, and their slot index stays.
     */
    private View getMultipleView(boolean isForward, final int position, int num, View convertView, ViewGroup parent){

        MultipleView multipleHolder;
        XiuXiuItem item = getItem(position);
        if(null == convertView){
            int resId;
            if(isForward)
                resId = R.layout.item_xiuxiu_forward_image;
            else
                resId = R.layout.item_xiuxiu_image_multiple;
            convertView = LayoutInflater.from(mContext).inflate(resId,null);
            multipleHolder = new MultipleView();
            multipleHolder.ivImages = new ImageView[3];
            multipleHolder.ivImages[0] = (ImageView) convertView.findViewById(R.id.img1);
            multipleHolder.ivImages[1] = (ImageView) convertView.findViewById(R.id.img2);
            multipleHolder.ivImages[2] = (ImageView) convertView.findViewById(R.id.img3);
            if(num == 1){
                multipleHolder.ivImages[1].setVisibility(View.INVISIBLE);
                multipleHolder.ivImages[2].setVisibility(View.INVISIBLE);
            }else if(num == 2){
                multipleHolder.ivImages[2].setVisibility(View.INVISIBLE);
            }
            multipleHolder.listeners = new MyOnClickListener[3];
            // Only the first num slots get listeners, which is why the reuse branch touches just
            // those entries.
            for(int i = 0; i < num; i++){
                multipleHolder.listeners[i] = new MyOnClickListener(i,mContext,item);
                multipleHolder.ivImages[i].setOnClickListener(multipleHolder.listeners[i]);
            }
            convertView.setTag(multipleHolder);
        }else{
            multipleHolder = (MultipleView) convertView.getTag();
            for(int i = 0; i < num; i++){
                multipleHolder.listeners[i].setItem(item);
            }
        }

        // item.images must hold at least num entries. The gallery opened by a tap instead indexes
        // originImageList by line and slot.
        for(int i = 0; i < num; i++){
            UiUtil.setImage(multipleHolder.ivImages[i], item.images[i]);
        }

        return convertView;
    }

    private View get4ImageView(final int position, int num, View convertView, ViewGroup parent){

        MultipleView multipleHolder;
        final XiuXiuItem item = getItem(position);
        // The number of images bound comes from originImageList, not from num; it must not exceed
        // the four slots, and item.images must have at least that many entries.
        int imgNum = item.originImageList.size();
        if(null == convertView){
            int resId;
            resId = R.layout.item_xiuxiu_image_4image;
            convertView = LayoutInflater.from(mContext).inflate(resId,null);
            multipleHolder = new MultipleView();
            multipleHolder.ivImages = new ImageView[4];
            multipleHolder.ivImages[0] = (ImageView) convertView.findViewById(R.id.img1);
            multipleHolder.ivImages[1] = (ImageView) convertView.findViewById(R.id.img2);
            multipleHolder.ivImages[2] = (ImageView) convertView.findViewById(R.id.img3);
            multipleHolder.ivImages[3] = (ImageView) convertView.findViewById(R.id.img4);
            multipleHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_other2);
            multipleHolder.listeners = new MyOnClickListener[4];
            // All four slots get listeners whatever the image count, so the reuse branch can
            // repoint all four.
            for(int i = 0; i < 4; i++){
                multipleHolder.listeners[i] = new MyOnClickListener(i,mContext,item);
                multipleHolder.ivImages[i].setOnClickListener(multipleHolder.listeners[i]);
            }
            convertView.setTag(multipleHolder);
        }else{
            multipleHolder = (MultipleView) convertView.getTag();
            for(int i = 0; i < 4; i++){
                multipleHolder.listeners[i].setItem(item);
            }
        }

        // Exactly two images hide the ll_other2 row; any other count shows it.
        if (imgNum == 2){
            multipleHolder.linearLayout.setVisibility(View.GONE);
        }else{
            multipleHolder.linearLayout.setVisibility(View.VISIBLE);
        }
        for(int i = 0; i < imgNum; i++){
            UiUtil.setImage(multipleHolder.ivImages[i], item.images[i]);
        }
        return convertView;
    }


    private View getSingleView(final int position, View convertView, ViewGroup parent){

        SingleView singleHolder;
        if(null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_image_single,null);
            singleHolder = new SingleView();
            singleHolder.ivImage = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(singleHolder);
        }else {
            singleHolder = (SingleView) convertView.getTag();
        }

        final XiuXiuItem item = getItem(position);

        // Shows the first original image, not a thumbnail.
        bitmapUtils.display(singleHolder.ivImage,item.originImageList.get(0));
        // The listener is replaced on each bind so it holds the current item; a tap opens the
        // gallery at currentLine * 3, the first slot of this line.
        singleHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = item.currentLine * 3 + 0;
                LaunchUtil.jumpImageGallery(mContext, pos, item.originImageList, item.thumbnailImageList);
            }
        });
        return convertView;
    }

    private View getTextView(int position, View convertView, ViewGroup parent){
        ContentView contentHolder;
        if(null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_textcontent,null);
            contentHolder = new ContentView();
            contentHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(contentHolder);
        }else {
            contentHolder = (ContentView) convertView.getTag();
        }

        String msg = getItem(position).content;

        // Empty content is shown as three spaces instead of empty text.
        contentHolder.tvContent.setText(StringUtil.isEmpty(msg)?"   ":msg);

        return convertView;
    }

    /**
     * Binds a post header with avatar, relative time, nickname, level badge and optional choice
     * button. The choice button's visibility is set only at inflation, which is enough because
     * showSendMessageButton does not change after construction.
     */
    private View getHeadView(final int position, View convertView, ViewGroup parent){
        HeadView headHolder;
        if(null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_header,null);
            headHolder = new HeadView();
            headHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            headHolder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
            headHolder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            headHolder.tvLev = (TextView) convertView.findViewById(R.id.lev);
            headHolder.tvChoice = (TextView) convertView.findViewById(R.id.choice);
            headHolder.tvChoice.setVisibility(showSendMessageButton?View.VISIBLE:View.INVISIBLE);
            convertView.setTag(headHolder);
        }else {
            headHolder = (HeadView) convertView.getTag();
        }

        final XiuXiuItem.Head item = getItem(position).headData;
        UiUtil.setAvatar(headHolder.ivAvatar,item.avatar);
        headHolder.tvCreateTime.setText(TimeUtil.getTime(item.time));


        long lev = item.lev;
        // Level 0–10 uses badge 01, 11–20 badge 02, 21–30 badge 03 and 31–47 badge 04. Outside
        // 0–47 the row shows no badge background.
        if (lev>=0&&lev<11){
            headHolder.tvLev.setBackgroundResource(R.drawable.ic_level01);
        }else if (lev>=11&&lev<21){
            headHolder.tvLev.setBackgroundResource(R.drawable.ic_level02);
        }else if (lev>=21&&lev<31){
            headHolder.tvLev.setBackgroundResource(R.drawable.ic_level03);
        }else if (lev>=31&&lev<48){
            headHolder.tvLev.setBackgroundResource(R.drawable.ic_level04);
        }else {
            headHolder.tvLev.setBackgroundResource(0);
        }
            // The text shows the raw level whatever the badge, e.g. level 15 reads "Lv 15" on
            // badge 02.
            headHolder.tvLev.setText("Lv "+lev);
        //头像点击
        headHolder.tvNickname.setText(item.nickname);
        // Stores the author's id in mCid before the request, because dialog2's buttons read mCid
        // later to open chat or the personal page.
        headHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看用户信息
                mCid = item.userId;
                getUserAbout(mCid,item.nickname,item.avatar);





            }
        });
        final View popBtn = headHolder.tvChoice;
        // Passes this row's position so the shared popup can report which row's author to message
        // or unfollow.
        headHolder.tvChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出popWindow
                showSendMessagePopWindow(position,popBtn);

            }
        });

        return convertView;
    }

    private View getUserView(final int position, View convertView, ViewGroup parent) {
        // Positions below 9 inflate a new user info row on every call, ignoring convertView; later
        // positions get an empty placeholder View.
        if (position<9){
            //小于9，显示自己
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiuxiu_userinfo,null);
            UserView userHolder = new UserView();
            userHolder.uAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            userHolder.uBackground = (ImageView) convertView.findViewById(R.id.iv_user_bg);
            userHolder.uNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            userHolder.uDescribe = (TextView) convertView.findViewById(R.id.tv_describe);
            //头像被点击，跳转选择头像页面
            userHolder.uAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext,SetImageActivity.class));
                }
            });
            //背景被点击，弹窗提示“编辑背景”
            userHolder.uBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog("编辑背景");
                }
            });

            // Name and avatar come from the item, while the description line uses registration
            // time and dynamic count from UserCache.
            final XiuXiuItem.User item = getItem(position).userInfo;
            String name = item.nickname;
            UiUtil.setAvatar(userHolder.uAvatar,item.avatar);
            userHolder.uNickname.setText(name);
            //描述：注册时间间隔 , 动态条数
            userHolder.uDescribe.setText(DateUtil.getWeekInterval(UserCache.getInstance(mContext).getRegTime())+ " , " + UserCache.getInstance(mContext).getDynamicNum() + "个瞬间");
            convertView.setTag(userHolder);
        }else {
            //占位
            convertView = new View(mContext);
        }
        return convertView;
    }

    /**
     * Holder classes keep the child views found at inflation so that rebinding a recycled row
     * skips findViewById; each builder stores its holder in the row's tag.
     */
    static class HeadView{
        ImageView ivAvatar;
        TextView tvNickname;
        TextView tvLev;
        TextView tvCreateTime;
        TextView tvChoice;
    }

    static class ContentView{
        TextView tvFNickname;
        TextView tvContent;
        TextView tvFContent;
    }

    static class ForwardTextView{
        TextView tvNickname;
        TextView tvFContent;
        TextView tvContent;
    }

    static class SingleView{
        ImageView ivImage;
    }

    static class MultipleView{
        ImageView[] ivImages;
        LinearLayout linearLayout;
        MyOnClickListener[] listeners;
    }

    static class FooterView{
        TextView tvComment;
        TextView tvForward;
        TextView tvPraise;
        TextView tvAdName;
        TextView tv_all_comment;
        View line;
        /**
         * Local like state for the row view, seeded from data on every bind and flipped by the
         * popup's like entry; the count shown is computed against it.
         */
        boolean isLiked;
    }

    static class CommentView{
        ImageView cAvatar;
        TextView tvNickname;
        TextView tvContent;
    }

    static class UserView{
        ImageView uAvatar;
        ImageView uBackground;
        TextView uNickname;
        TextView uDescribe;
    }

    /**
     * Static, so it keeps no adapter reference. One instance per image slot is stored in the
     * holder and pointed at the new item with setItem when the row view is reused.
     */
    private static class MyOnClickListener implements View.OnClickListener{

        private Context mContext;
        private XiuXiuItem item;
        private int pos;
        public MyOnClickListener(int pos,Context context, XiuXiuItem item){
            mContext = context;
            this. item = item;
            this.pos = pos;
        }

        public void setItem(XiuXiuItem item){
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int realPos = item.currentLine*3+pos;
            LaunchUtil.jumpImageGallery(mContext, realPos, item.originImageList, item.thumbnailImageList);
        }
    }

    private void showSendMessagePopWindow(final int position, View view) {
        // The popup is built and its listener registered only once. The callbacks' position
        // parameter shadows this method's, so they act on the position they receive, not on the
        // one captured at the first call.
        if(mXiuXiuPopwindows == null){
            mXiuXiuPopwindows = new XiuXiuPopwindows(mContext);
            mXiuXiuPopwindows.initView();
            mXiuXiuPopwindows.setOnItemSelectListener(new XiuXiuPopwindows.OnItemSelectListener() {
                @Override
                public void onSendMessage(int position) {
                    LogUtil.d("pisition", "position : " + position);
                    //跳转发送消息页面

                    Intent intent = new Intent(mContext, com.welmelio.sevenseconds.me.activity.ChatActivity.class);
                    intent.putExtra("fromId",getItem(position).headData.userId);
                    intent.putExtra("userName",getItem(position).headData.nickname);
                    mContext.startActivity(intent);
                }

                @Override
                public void onCancelAttention(int position) {
                    //取消关注
                    mXiuXiuPopwindows.postCancleAttention(getItem(position).headData.userId);

                }
            });
        }
        mXiuXiuPopwindows.show(view,position);
    }


    /**
     * Shows a title-less dialog with one line of text that closes it when tapped; the content view
     * is set after show(). Each call creates a new Dialog and replaces builder.
     */
    private void dialog(String content) {
        builder = new Dialog(mContext);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawableResource(R.drawable.btn_bg_normal01);
        builder.show();
        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.popwindow_delete, null);
        tv_user_sign = (TextView) viewDialog.findViewById(R.id.tv_user_sign);
        tv_user_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        tv_user_sign.setText(content);
        builder.setContentView(viewDialog);
    }

    //用户信息的弹窗，响应头像的点击事件
    private void dialog2(String slogan, String reg_time, final int count, final String nick, String avatar) {
        // Builds the profile dialog for a tapped avatar. Both buttons read mCid, set by the avatar
        // tap, and close the dialog after starting their activity.
        builder = new Dialog(mContext);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setWindowAnimations(R.style.popupAnimation2);   //添加动画
        builder.show();
        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.popwindow_head, null);

        riv_select_head = (ImageView) viewDialog.findViewById(R.id.riv_select_head); //头像
        tv_user_sign = (TextView) viewDialog.findViewById(R.id.tv_user_sign);   //个人签名
        tv_user_nick = (TextView) viewDialog.findViewById(R.id.tv_user_nick);   //用户昵称
        tv_user_about = (TextView) viewDialog.findViewById(R.id.tv_user_about); //用户属性

        btn_send_message = (Button) viewDialog.findViewById(R.id.btn_send_message);
        btn_visit_user = (Button) viewDialog.findViewById(R.id.btn_visit_user);



        tv_user_nick.setText(nick); //用户昵称

        // A null or empty reg_time is how getUserAbout's failure path arrives; the sign line then
        // shows the load failure and the about line is cleared. Otherwise the about line is the
        // weeks since registration plus the dynamic count, e.g. "…, 12个瞬间".
        if (TextUtils.isEmpty(reg_time)) {
            tv_user_sign.setText("获取信息失败");

            tv_user_about.setText("");
        } else {
            tv_user_about.setText(DateUtil.getWeekInterval(reg_time) + " , " + count + "个瞬间");   //用户属性
            tv_user_sign.setText(slogan);   //个人签名

        }
        UiUtil.setImage(riv_select_head, avatar);
        btn_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送消息
                Intent intent = new Intent(mContext, com.welmelio.sevenseconds.me.activity.ChatActivity.class);
                intent.putExtra("fromId",mCid);
                intent.putExtra("userName",nick);
                mContext.startActivity(intent);
                builder.dismiss();
            }
        });
        btn_visit_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonalActivity.class);
                intent.putExtra("userId",mCid);
                mContext.startActivity(intent);
                builder.dismiss();
            }
        });
        builder.setContentView(viewDialog);
    }

    //查看用户的信息，弹窗

    private void getUserAbout(long id, final String nick, final String avatar) {
        // Without a token the login screen opens instead. Otherwise the call posts to
        // usercenter/getUserAbout/<token>/<id> with no parameters.
        if(UserCache.getInstance(mContext).getToken()!=null){
            NetUtil.getInstance().sendPost(mContext, "usercenter/getUserAbout" +
                    "/" + UserCache.getInstance(mContext).getToken() + "/" + id, null, new MyJsonHttpResponseHandler(mContext) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    // Only code "0" shows the dialog; other codes show nothing. A response without
                    // a data object throws JSONException, which is caught and only printed.
                    if (response != null && response.optString("code").equals("0")) {
                        try {
                            mModel = JSON.parseObject(response.getJSONObject("data").toString(), Model_about.class);
                            dialog2(mModel.getSlogan(), mModel.getReg_time(), mModel.getDynamic_num(), nick, avatar);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFaile(String failMsg) {
                    super.onFaile(failMsg);
                    // A failed request still opens the dialog, with null fields that dialog2 turns
                    // into the failure text.
                    dialog2(null, null, 0, nick, avatar);
                }
            });
        }else{
            mContext.startActivity(new Intent(mContext, Activity_login.class));
        }
    }
}
