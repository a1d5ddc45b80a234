/*
 * Gson model of the comment author a reply answers; only rNickname is read by XiuXiuSquareManager.
 */
package com.welmelio.sevenseconds.pretty.model;

import com.google.gson.annotations.SerializedName;

public class XiuXiuToReplyItem {
    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String rNickname;

    @SerializedName("avatar_url")
    public String rAvatar;
}
