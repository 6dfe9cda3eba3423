/*
 * Gson model of one message-center menu entry; the views show its name, icon and last message,
 * look up its badge by menu_type, and open mTargetUrl when it is tapped.
 */
package com.valsaro.minebex.message.messagecenter.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class CustomConversation extends MineBexBaseModel {
    @SerializedName("menu_type")
    public int menu_type;

    @SerializedName("menu_name")
    public String menu_name;

    @SerializedName("menu_icon")
    public String menu_icon;

    @SerializedName("last_message")
    public String last_message;

    @SerializedName("target_url")
    public String mTargetUrl;
}
