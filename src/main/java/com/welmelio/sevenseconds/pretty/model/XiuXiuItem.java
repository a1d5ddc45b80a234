/*
 * Stands for one display row of the post list, not one post: type says which kind of row it is and
 * which optional part is filled. XiuXiuSquareManager fills headData for HEAD rows, content for
 * CONTENT_FORM_ME, and forwardContent for CONTENT_FORWARD. Image rows get images and the two image
 * lists, FOOTER gets footerData, COMMENT gets comment and USERINFO gets userInfo; the other parts
 * stay null.
 */
package com.welmelio.sevenseconds.pretty.model;

import java.util.List;

public class XiuXiuItem {
    public static enum Type {
        HEAD, CONTENT_FORM_ME,CONTENT_FORWARD, IMAGE_SINGLE,
        IMAGE_MULTIPLE_1, IMAGE_MULTIPLE_2, IMAGE_MULTIPLE_3,
        IMAGE_MULTIPLE_FORWARD_1,IMAGE_MULTIPLE_FORWARD_2,
        IMAGE_MULTIPLE_FORWARD_3,FOOTER,COMMENT,IMAGE_MULTIPLE_4,USERINFO
    }

    public Type type;

    /**
     * The post id shared by every row built from that post; the user info row uses 0.
     */
    public long id;

    public String content;

    /**
     * Holds only the thumbnails shown in this row, while originImageList and thumbnailImageList
     * hold all of the post's images.
     */
    public String[] images;

    public List<String> originImageList;
    public List<String> thumbnailImageList;

    /**
     * Index of this row among a post's image rows; with three per row, images[j] is thumbnail
     * currentLine * 3 + j.
     */
    public int currentLine;

    public static class Head {
        public String avatar;

        public String nickname;

        public String time;

        public long lev;

        public long userId;

        public Head(long userId,String avatar, String nickname, String time, long lev) {
            this.avatar = avatar;
            this.nickname = nickname;
            this.time = time;
            this.lev = lev;
            this.userId = userId;
        }
    }

    public Head headData;

    public static class ForwardContent{
        public String myComment;

        public String authorNickname;

        public String authorContent;

        public int isDelete;

        public ForwardContent(String myComment,String originNickname, String originContent,int isDelete){
            this.myComment = myComment;
            this.authorNickname = originNickname;
            this.authorContent = originContent;
            this.isDelete = isDelete;
        }
    }

    public ForwardContent forwardContent;

    public static class Comment{
        public String avatar;

        public String nickname;

        public String content;

        /**
         * Null unless the comment is a reply.
         */
        public String beCommentNickname;

        public Comment(String avatar,String nickname,String content,String beCommentNickname){
            this.avatar = avatar;
            this.nickname = nickname;
            this.content = content;
            this.beCommentNickname = beCommentNickname;
        }
    }

    public Comment comment;

    public static class Footer {
        public String area;

        public long commentNum;

        public long likeNum;

        public long forwardNum;

        /**
         * True when comment rows follow the footer.
         */
        public boolean showLine;

        public int isLiked;

        public Footer(String area, long commentNum,long likeNum,long forwardNum, boolean showLine,int isLiked) {
            this.area = area;
            this.commentNum = commentNum;
            this.likeNum = likeNum;
            this.forwardNum = forwardNum;
            this.showLine = showLine;
            this.isLiked = isLiked;
        }
    }

    public Footer footerData;

    public static class User{
        public String avatar;

        public String nickname;

        public User(String avatar,String nickname){
            this.avatar = avatar;
            this.nickname = nickname;
        }
    }

   public User userInfo;

    public XiuXiuItem(Type type,long id) {
        this.type = type;
        this.id = id;
    }
}
