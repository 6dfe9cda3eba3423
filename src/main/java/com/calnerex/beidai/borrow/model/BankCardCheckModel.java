package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * {"success":false, "message":"打款验证失败,剩余2次机会", "retry_times":1}
 */

public class BankCardCheckModel extends MineBexBaseModel {

    /**
     * The sample response above also has retry_times, but this class has no field for it, so Gson
     * drops it.
     */
    @SerializedName("success")
    public boolean success;//	bool	成功或者失败占位框内容失败后返回
    @SerializedName("message")
    public String message;

    /**
     * A card as the add-card page takes it prefilled (passed in a Bundle).
     */
    public static class BankCardInfo implements java.io.Serializable {
        public String bank_name;
        public String bank_code;
        public String bank_icon;
        public String card_no;
        public String telNum;
    }
}
