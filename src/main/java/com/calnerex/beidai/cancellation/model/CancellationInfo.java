/*
 * Gson-mapped response model for the logoff apply screen. It holds a title, a description, a
 * can_logoff flag, a list of content rows, protocol text, a dialog and a tel string, and each
 * field is bound to its JSON key through @SerializedName.
 */
package com.calnerex.beidai.cancellation.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class CancellationInfo extends MineBexBaseModel {
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    /**
     * This field is bound to the JSON key can_logoff, whatever its Java name says. Gson leaves it
     * false when the key is absent.
     */
    @SerializedName("can_logoff")
    public boolean canLogout;
    @SerializedName("content")
    public List<ContentItem> contentList;
    @SerializedName("protocol")
    public Protocol protocol;
    @SerializedName("dialog")
    public Dialog dialog;
    @SerializedName("tel")
    public String tel;

    public static class ContentItem extends MineBexBaseModel{
        @SerializedName("title")
        public String title;
        @SerializedName("desc")
        public String desc;
        @SerializedName("event_click")
        public String eventClick;
        @SerializedName("status")
        public boolean status;
        @SerializedName("btn_text")
        public String btnText;
        @SerializedName("btn_target")
        public String btnTarget;
    }

    public static class Protocol extends MineBexBaseModel{
        @SerializedName("full_text")
        public String fullText;
        /**
         * Read from link_texts. Each entry pairs a text string with a link string, and the list
         * stays null if the key is missing.
         */
        @SerializedName("link_texts")
        public List<HightText> hightTexts;
    }

    public static class Dialog extends MineBexBaseModel{
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
    }

    public static class HightText extends MineBexBaseModel{
        @SerializedName("text")
        public String text;
        @SerializedName("link")
        public String link;
    }
}
