/*
 * Flat model for one page row: show status, title, image, prompt, target url, right image and
 * click event. Its field names keep the snake_case of the JSON keys.
 */
package com.valsaro.minebex.member.mine.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class MinePageCell extends MineBexBaseModel {
    /**
     * An int; when the key is absent it stays 0.
     */
    @Expose
    @SerializedName("show_status")
    public int show_status;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("img")
    public String img;
    @Expose
    @SerializedName("prompt")
    public String prompt;
    @Expose
    @SerializedName("target_url")
    public String target_url;
    @Expose
    @SerializedName("right_img")
    public String right_img;
    @Expose
    @SerializedName("event_click")
    public String event_click;

}
