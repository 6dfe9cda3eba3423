/*
 * Model for the "default" cell: a row with a title, icons, a prompt text and its colour, switches
 * for lines and the arrow, and a click target with its event name.
 */
package com.valsaro.minebex.member.mine.model;

import com.google.gson.annotations.SerializedName;

public class MineHomeCellDefault extends MineHomeCellBase {

    @SerializedName("title")
    public String mTitle;
    @SerializedName("img")
    public String mImg;
    @SerializedName("prompt")
    public String mPrompt;
    @SerializedName("prompt_color")
    public String mPromptColor;
    /**
     * Boolean keys missing from the JSON leave these false.
     */
    @SerializedName("arrow_hidden")
    public boolean mArrowHidden;
    @SerializedName("show_line")
    public boolean mShowLine;
    @SerializedName("full_line")
    public boolean mFullLine;
    @SerializedName("target_url")
    public String mTargetUrl;
    @SerializedName("event_click")
    public String mEventClick;
    @SerializedName("right_img")
    public String mRightImg;
    @SerializedName("arrow_image")
    public String mArrowImage;
}
