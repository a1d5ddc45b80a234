/*
 * Gson model for the stored recent-search JSON: a single "list" array of keywords, newest first.
 */
package com.welmelio.sevenseconds.pretty.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecentSearch {
    @SerializedName("list")
    public List<String> list;
}
