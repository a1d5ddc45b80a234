/*
 * Gson model of one post in the square feed: author, text, full and thumbnail images, area,
 * counts, like flag and comments. For a forward, it also holds the forwarded post.
 * XiuXiuSquareManager turns each post into several display rows.
 */
package com.welmelio.sevenseconds.pretty.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class XiuXiuSquareItem {
    @SerializedName("image")
    public List<String> imgContent;

    /**
     * The number of thumbnails picks the image row layout; the full imgContent list is passed
     * along with it.
     */
    @SerializedName("small_img")
    public List<String> smallImgContent;

    @SerializedName("avatar_url")
    public String imgAvatar;

    @SerializedName("name")
    public String nickname;

    @SerializedName("id")
    public long id;

    @SerializedName("user_id")
    public long userId;

    @SerializedName("sourceId")
    public long sourceId;

    @SerializedName("text")
    public String content;

    @SerializedName("adcode")
    public String adcode;

    @SerializedName("adname")
    public String adname;

    @SerializedName("comment_num")
    public long commentNum;

    @SerializedName("praise_num")
    public long praiseNum;

    @SerializedName("forward_num")
    public long forwardNum;

    @SerializedName("glamour_level")
    public long lev;

    @SerializedName("record_date")
    public String recordTime;

    @SerializedName("forward_data")
    public XiuXiuForwardDataItem forwardData;

    @SerializedName("create_date")
    public String createTime;

    @SerializedName("isLiked")
    public int isLiked;

    @SerializedName("comment")
    public List<XiuXiuCommentItem> commment;

    /**
     * Any sourceId above zero marks a forward; zero or a negative value is treated as an own post.
     */
    public boolean isForward(){
        return sourceId>0;
    }
}
