/*
 * Gson model of one comment on a post; when it answers another comment, toReplyData holds that
 * comment's author.
 */
package com.welmelio.sevenseconds.pretty.model;

import com.google.gson.annotations.SerializedName;

public class XiuXiuCommentItem {

    @SerializedName("user_id")
    public long cUserId;

    @SerializedName("user_avatar")
    public String cAvatar;

    @SerializedName("user_name")
    public String cNickname;

    @SerializedName("content")
    public String cContent;

    @SerializedName("is_reply")
    public long isReply;

    @SerializedName("to_reply")
    public XiuXiuToReplyItem toReplyData;

    @SerializedName("id")
    public long cId;

    /**
     * Only the value 1 counts as a reply; any other number is a plain comment.
     */
    public boolean isReply(){
        return isReply==1;
    }
}
