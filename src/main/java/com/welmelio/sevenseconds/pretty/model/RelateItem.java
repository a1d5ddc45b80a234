/*
 * Gson model for one related entry in a search reply: its text and a count read from "num".
 */
package com.welmelio.sevenseconds.pretty.model;

import com.google.gson.annotations.SerializedName;

public class RelateItem {
    @SerializedName("text")
    public String text;

    @SerializedName("num")
    public long totalNum;
}
