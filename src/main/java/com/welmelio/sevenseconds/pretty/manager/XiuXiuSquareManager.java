/*
 * Turns each page of posts from UrlBuidler.getXiuXiu into a flat list of display rows for the base
 * list manager. Each post becomes a head row, then its text and image rows (or the forwarded
 * post's text and images), a footer row and up to two comment rows, all carrying the post id. A
 * user info row is put first on the lowest page requested so far, when a login token is cached.
 * The type and area code set at construction go with every request, together with the inherited
 * current page.
 */
package com.welmelio.sevenseconds.pretty.manager;

import android.content.Context;

import com.group.dao.UrlBuidler;
import com.group.manager.BaseGroupListManager;
import com.group.manager.IEntityListener;
import com.group.manager.Response;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.pretty.model.XiuXiuCommentItem;
import com.welmelio.sevenseconds.pretty.model.XiuXiuItem;
import com.welmelio.sevenseconds.pretty.model.XiuXiuSquareItem;
import com.welmelio.sevenseconds.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class XiuXiuSquareManager extends BaseGroupListManager<XiuXiuItem> {

    /**
     * Passed unchanged to getXiuXiu as the feed type on each request.
     */
    private int typeDetail;

    /**
     * Read from UserCache once, in the constructor, and sent with every request; it does not
     * follow later changes in the cache.
     */
    private String adcode;

    /**
     * Set from the context of each getData call and used by getUserMessage to reach UserCache.
     */
    private Context mContext;

    /**
     * Starts at Integer.MAX_VALUE, so the first request sets it to its own page; after that it
     * holds the lowest page asked for.
     */
    private int firstPage = Integer.MAX_VALUE;

    public XiuXiuSquareManager(int typeDetail){
        this.typeDetail = typeDetail;
        adcode = UserCache.getInstance(mContext).getCity_code();
    }

    @Override
    protected void getData(Context context, final IEntityListener<XiuXiuItem> listener) {
        mContext = context;
        // Copied into a final local because the callback runs later, when currentPage may already
        // have moved on.
        final int requestPage = currentPage;
        // For example, requests for page 1 and then page 2 leave firstPage at 1, so only the page
        // 1 reply gets the user row; asking for page 1 again adds it again.
        firstPage = Math.min(firstPage, requestPage);
        UrlBuidler.getXiuXiu(context, new IEntityListener<XiuXiuSquareItem>() {
            @Override
            public void result(Response<XiuXiuSquareItem> response) {
                // Rows are built in display order: the user info row first (first page only), then
                // for each post its head, body, footer and comments.
                List<XiuXiuItem> arrayList = new ArrayList<>();
                if (requestPage == firstPage) {
                    getUserMessage(arrayList);
                }
                // A null or empty list still yields a response, holding at most the user row.
                if (response.list != null && response.list.size() > 0) {
                    for (XiuXiuSquareItem item : response.list) {
                        getHead(arrayList, item);
                        if (!item.isForward()){
                            getTextContent(arrayList, item);
                            getImageItems(arrayList, item);
                        }else {
                            getForwardContent(arrayList,item);
                            getForwardImages(arrayList,item);
                        }
                        getFooter(arrayList, item);
                        getComment(arrayList,item);
                    }
                }
                // The code and paging fields are copied from the server reply, so paging follows
                // the posts even though the row count differs.
                Response<XiuXiuItem> realRespones = new Response<>();
                realRespones.code = response.code;
                realRespones.currentPage = response.currentPage;
                realRespones.maxPage = response.maxPage;
                realRespones.list = arrayList;
                listener.result(realRespones);
            }

            // Forwarded images fit one row of at most three thumbnails, and the row type tells how
            // many were taken; for example, five images give an IMAGE_MULTIPLE_FORWARD_3 row
            // holding the first three.
            private void getForwardImages(List<XiuXiuItem> arrayList, XiuXiuSquareItem item) {
                XiuXiuItem.Type type;
                if (item.forwardData.fSmallImages != null && item.forwardData.fSmallImages.size() > 0) {
                    int imgsCount = Math.min(3, item.forwardData.fSmallImages.size());
                    if (imgsCount == 1) {
                        type = XiuXiuItem.Type.IMAGE_MULTIPLE_FORWARD_1;
                    } else if (imgsCount == 2) {
                        type = XiuXiuItem.Type.IMAGE_MULTIPLE_FORWARD_2;
                    } else {
                        type = XiuXiuItem.Type.IMAGE_MULTIPLE_FORWARD_3;
                    }
                    XiuXiuItem forwardItem = new XiuXiuItem(type, item.id);
                    forwardItem.images = new String[imgsCount];
                    for (int i = 0; i < imgsCount; i++) {
                        forwardItem.images[i] = item.forwardData.fSmallImages.get(i);
                    }
                    forwardItem.currentLine = 0;
                    // Both full lists are kept, so the row can reach images beyond the three it
                    // shows.
                    forwardItem.originImageList = item.forwardData.fImages;
                    forwardItem.thumbnailImageList = item.forwardData.fSmallImages;
                    arrayList.add(forwardItem);
                }
            }

            private void getForwardContent(List<XiuXiuItem> arrayList, XiuXiuSquareItem item) {
                XiuXiuItem forwardItem = new XiuXiuItem(XiuXiuItem.Type.CONTENT_FORWARD, item.id);
                // The post's own text is the forwarder's comment; the name, text and delete flag
                // come from the forwarded post.
                forwardItem.forwardContent = new XiuXiuItem.ForwardContent(item.content,item.forwardData.forwardName,
                        item.forwardData.fContent,item.forwardData.isDelete);
                arrayList.add(forwardItem);
            }

            private void getComment(List<XiuXiuItem> arrayList, XiuXiuSquareItem item) {
                if (item.commment != null && item.commment.size() > 0) {
                    // Only the first two comments become rows, whatever commentNum says.
                    int les = Math.min(2,item.commment.size());
                    for (int i=0;i<les;i++){
                        XiuXiuItem comment = new XiuXiuItem(XiuXiuItem.Type.COMMENT,item.id);
                        XiuXiuCommentItem commentItem = item.commment.get(i);
                        // A reply carries the nickname of the comment it answers; other comments
                        // pass null there.
                        if (commentItem.isReply()){
                            comment.comment = new XiuXiuItem.Comment(commentItem.cAvatar,commentItem.cNickname,
                                    commentItem.cContent,commentItem.toReplyData.rNickname);
                        }else {
                            comment.comment = new XiuXiuItem.Comment(commentItem.cAvatar,commentItem.cNickname,
                                    commentItem.cContent,null);
                        }
                        arrayList.add(comment);
                    }
                }
            }

            private void getFooter(List<XiuXiuItem> arrayList, XiuXiuSquareItem item) {
                XiuXiuItem footerItem = new XiuXiuItem(XiuXiuItem.Type.FOOTER, item.id);
                boolean showLine = false;
                // showLine is true exactly when getComment will add at least one comment row below
                // this footer.
                if (item.commment != null && item.commment.size() > 0) {
                    showLine = true;
                }
                footerItem.footerData = new XiuXiuItem.Footer(item.adname, item.commentNum,
                        item.praiseNum,item.forwardNum,showLine,item.isLiked);
                arrayList.add(footerItem);
            }

            private void getHead(List<XiuXiuItem> arrayList, XiuXiuSquareItem item) {
                XiuXiuItem headItem = new XiuXiuItem(XiuXiuItem.Type.HEAD, item.id);
                headItem.headData = new XiuXiuItem.Head(item.userId,
                        item.imgAvatar, item.nickname, item.createTime, item.lev);
                arrayList.add(headItem);
            }

            private void getTextContent(List<XiuXiuItem> arrayList, XiuXiuSquareItem item) {
                // Posts with empty text get no content row, so the image rows follow the head
                // directly.
                if (!StringUtil.isEmpty(item.content)) {
                    XiuXiuItem contentItem = new XiuXiuItem(XiuXiuItem.Type.CONTENT_FORM_ME, item.id);
                    contentItem.content = item.content;
                    arrayList.add(contentItem);
                }
            }

            private void getImageItems(List<XiuXiuItem> arrayList, XiuXiuSquareItem item) {
                if (item.smallImgContent != null && item.smallImgContent.size() > 0) {
                    if (item.smallImgContent.size() == 1) {
                        XiuXiuItem contentItem = new XiuXiuItem(XiuXiuItem.Type.IMAGE_SINGLE, item.id);
                        contentItem.images = new String[]{item.smallImgContent.get(0)};
                        contentItem.originImageList = item.imgContent;
                        contentItem.thumbnailImageList = item.smallImgContent;
                        contentItem.currentLine = 0;
                        arrayList.add(contentItem);
                    } else if (item.smallImgContent.size() == 4 || item.smallImgContent.size()==2) {
                        XiuXiuItem contentItem = new XiuXiuItem(XiuXiuItem.Type.IMAGE_MULTIPLE_4, item.id);
                        String[] images = new String[item.smallImgContent.size()];
                        for (int j = 0; j < item.smallImgContent.size(); j++) {
                            images[j] = item.smallImgContent.get(j);
                        }
                        contentItem.images = images;
                        contentItem.originImageList = item.imgContent;
                        contentItem.thumbnailImageList = item.smallImgContent;
                        contentItem.currentLine = 0;
                        arrayList.add(contentItem);
                    } else {
                        int imagesNum = item.smallImgContent.size();
                        // Rows of three, rounding up: 7 images give 2 + 1 = 3 rows.
                        int lineNum = imagesNum / 3 + (imagesNum % 3 > 0 ? 1 : 0);
                        for (int i = 0; i < lineNum; i++) {
                            // Each row takes up to three images starting at index i * 3. With 7
                            // images the rows hold 3, 3 and 1, the last is typed IMAGE_MULTIPLE_1,
                            // and their currentLine values are 0, 1 and 2. Rows before the last
                            // are always full and typed IMAGE_MULTIPLE_3.
                            int les = Math.min(3, imagesNum - i * 3);
                            XiuXiuItem.Type type;
                            if (i == lineNum - 1) {
                                if (les == 1) {
                                    type = XiuXiuItem.Type.IMAGE_MULTIPLE_1;
                                } else if (les == 2) {
                                    type = XiuXiuItem.Type.IMAGE_MULTIPLE_2;
                                } else {
                                    type = XiuXiuItem.Type.IMAGE_MULTIPLE_3;
                                }
                            } else {
                                type = XiuXiuItem.Type.IMAGE_MULTIPLE_3;
                            }
                            XiuXiuItem contentItem = new XiuXiuItem(type, item.id);
                            String[] images = new String[les];
                            for (int j = 0; j < les; j++) {
                                images[j] = item.smallImgContent.get(i * 3 + j);
                            }
                            contentItem.images = images;
                            contentItem.currentLine = i;
                            contentItem.originImageList = item.imgContent;
                            contentItem.thumbnailImageList = item.smallImgContent;
                            arrayList.add(contentItem);
                        }
                    }
                }
            }
        }, typeDetail, adcode,currentPage);
    }

    private void getUserMessage(List<XiuXiuItem> arrayList){
        // Without a cached token, no user row is added. The row uses id 0 because it belongs to no
        // post. It is inserted at index 0, and since this runs before any post rows, it is the
        // first row either way.
        if (UserCache.getInstance(mContext).getToken()!=null){
            XiuXiuItem UserItem = new XiuXiuItem(XiuXiuItem.Type.USERINFO,0);
            UserItem.userInfo = new XiuXiuItem.User(UserCache.getInstance(mContext).getAvatar_url(),
                    UserCache.getInstance(mContext).getNickname());
            arrayList.add(0,UserItem);
        }
    }
}
