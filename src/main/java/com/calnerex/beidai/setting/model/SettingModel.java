/*
 * Settings page data parsed with Gson: the JSON list under setting_datas fills settingDatas, one
 * SettingItem per entry, with item fields matched by their own names.
 */
package com.calnerex.beidai.setting.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class SettingModel extends MineBexBaseModel {
    @SerializedName("setting_datas")
    public List<SettingItem> settingDatas;

    public static class SettingItem extends MineBexBaseModel {
        public String icon;
        public String title;
        public String desc;
        public String descColor;
        public String target;
        public String key;
    }
}
