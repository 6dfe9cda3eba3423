/*
 * Model for the "autumn" cell. Its template_data stays in Gson's generic form of maps, lists,
 * numbers and strings.
 */
package com.valsaro.minebex.member.mine.model;

import com.google.gson.annotations.SerializedName;

public class MineHomeCellAutumn extends MineHomeCellBase {

    @SerializedName("template_data")
    public Object mTemplateData;
}
