/*
 * Gson model of the forwarded post inside a post: author name, text, time, full and thumbnail
 * images, and a delete flag.
 */
package com.welmelio.sevenseconds.pretty.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class XiuXiuForwardDataItem {
    @SerializedName("fname")
    public String forwardName;

    @SerializedName("fimage")
    public List<String> fImages;

    @SerializedName("fsmall_img")
    public List<String> fSmallImages;

    @SerializedName("fcreate_date")
    public String fCreateTime;

    @SerializedName("ftext")
    public String fContent;

    /**
     * Kept as the raw int and passed on unchanged into XiuXiuItem.ForwardContent.
     */
    @SerializedName("fdelete")
    public int isDelete;
}
