/*
 * One image link, an image address and a URL, parsed by Gson into a plain class.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;

public class LinkItem {
    @SerializedName("img")
    public String img;
    @SerializedName("url")
    public String url;
}
