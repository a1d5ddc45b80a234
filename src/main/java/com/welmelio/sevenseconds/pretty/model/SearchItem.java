/*
 * Gson model of one search result post: author avatar and nickname, time, text, full and thumbnail
 * image URLs, counts, like flag and ids. Field names differ from the JSON keys, so a rename must
 * keep the SerializedName values.
 */
package com.welmelio.sevenseconds.pretty.model;

import com.google.gson.annotations.SerializedName;

public class SearchItem {
    @SerializedName("image")
    public String avatar;

    @SerializedName("nick_name")
    public String nickname;

    @SerializedName("create_time")
    public String createTime;

    @SerializedName("content")
    public String content;

    @SerializedName("imgs")
    public String[] images;

    @SerializedName("small_img")
    public String[] smallIamges;

    @SerializedName("id")
    public long id;

    @SerializedName("commentNum")
    public long commentNum;

    @SerializedName("praiseNum")
    public long praiseNum;

    @SerializedName("isLiked")
    public long isLike;

    @SerializedName("userId")
    public long userId;

}
