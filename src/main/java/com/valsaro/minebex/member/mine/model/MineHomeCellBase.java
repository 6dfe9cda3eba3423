/*
 * Fields common to the cell models that CellConverter builds.
 */
package com.valsaro.minebex.member.mine.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class MineHomeCellBase extends MineBexBaseModel {

    @SerializedName("template_name")
    public String mTemplateName;
    @SerializedName("cell_type")
    public String mCellType;
    /**
     * Not sent by the server: CellListExtractor adds the section index before conversion.
     */
    @SerializedName("_section_id")
    public int mSectionId;
    @SerializedName("show_status")
    public int mShowStatus;
    /**
     * Has no SerializedName, so Gson matches it only by its field name; it starts true when built
     * by the default constructor.
     */
    public boolean mNeedDivider = true;
}
