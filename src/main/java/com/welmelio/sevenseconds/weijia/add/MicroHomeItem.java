/*
 * Holds the data for one list row: type picks the layout, and only the fields that layout reads
 * need to be set, such as headData for HEAD, footerData for FOOTER, comment for COMMENT,
 * forwardContent for CONTENT_FORWARD and images for image rows. id is what a row tap passes to the
 * details screen. Image rows also carry the full original and thumbnail lists plus currentLine,
 * from which a tapped slot's gallery index is computed.
 */
package com.welmelio.sevenseconds.weijia.add;

import java.util.List;

public class MicroHomeItem {
    public Type type;
    public String content;
    /**
     * Paths for this row only; the adapter reads as many as the type's slot count.
     */
    public String[] images;
    public ForwardContent forwardContent;
    public Comment comment;
    public Head headData;
    public Footer footerData;
    public long id;
    public List<String> originImageList;
    public List<String> thumbnailImageList;
    /**
     * Zero-based row number among rows of three; gallery index = currentLine * 3 + slot.
     */
    public int currentLine;

    public MicroHomeItem(Type type, long id) {
        this.type = type;
        this.id = id;
    }

    public static class Footer {
        public String area;
        public long commentNum;
        public long likeNum;
        public long forwardNum;
        public boolean showLine;

        public Footer(String area, long commentNum, long likeNum, long forwardNum, boolean showLine) {
            this.area = area;
            this.commentNum = commentNum;
            this.likeNum = likeNum;
            this.forwardNum = forwardNum;
            this.showLine = showLine;
        }
    }

    public static class Head {
        public String avatar;
        public String nickname;
        public String time;
        public long lev;
        public long userId;

        public Head(long userId, String avatar, String nickname, String time, long lev) {
            this.avatar = avatar;
            this.nickname = nickname;
            this.time = time;
            this.lev = lev;
            this.userId = userId;
        }
    }

    public static class ForwardContent {
        public String myComment;
        public String authorNickname;
        public String authorContent;
        /**
         * 0 means the original is still present; any other value shows it as deleted.
         */
        public int isDelete;

        public ForwardContent(String myComment, String originNickname, String originContent, int isDelete) {
            this.myComment = myComment;
            this.authorNickname = originNickname;
            this.authorContent = originContent;
            this.isDelete = isDelete;
        }
    }

    public static class Comment {
        public String avatar;
        public String nickname;
        public String content;
        public String beCommentNickname;

        public Comment(String avatar, String nickname, String content, String beCommentNickname) {
            this.avatar = avatar;
            this.nickname = nickname;
            this.content = content;
            this.beCommentNickname = beCommentNickname;
        }
    }

    /**
     * The adapter maps each constant to its own view type, so adding one also needs a case there
     * and a larger view-type count.
     */
    public enum Type {
        HEAD,//头
        CONTENT_FORM_ME,//谈说说
        CONTENT_FORWARD,//转发
        IMAGE_SINGLE,//单张图片
        IMAGE_MULTIPLE_1,//一张图片
        IMAGE_MULTIPLE_2,//2张图片
        IMAGE_MULTIPLE_3,//3张图片
        IMAGE_MULTIPLE_FORWARD_1,//转发的一张图片
        IMAGE_MULTIPLE_FORWARD_2,//转发的2张图片
        IMAGE_MULTIPLE_FORWARD_3,//转发的3张图片
        FOOTER,//脚
        COMMENT//评论
    }

}
