/*
 * Holds one tag string, read from or written to the JSON key "text".
 */
package com.welmelio.sevenseconds.pretty.model;

import com.google.gson.annotations.SerializedName;

public class TagGroupItem {
    @SerializedName("text")
    public String tag;

    public TagGroupItem(String tag){
        this.tag = tag;
    }
}
