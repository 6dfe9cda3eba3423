/*
 * Gson model of repayment records. Each record is a dated amount with its principal, interest and
 * fee, plus two boolean flags that carry no JSON key.
 */
package com.calnerex.beidai.repay.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Model for repay record detail list
 */
public class RepayRecord extends MineBexBaseModel {
    @SerializedName("data_list")
    public List<RepayRecordData> dataList;

    public static class RepayRecordData extends MineBexBaseModel implements Serializable{
        /**
         * A fixed serialVersionUID keeps serialized records readable as long as the field set
         * stays compatible.
         */
        private static final long serialVersionUID = -2736214307969803711L;

        @SerializedName("time")
        public String time;
        @SerializedName("money")
        public String money;
        @SerializedName("principal")
        public String principal;
        @SerializedName("interest")
        public String interest;
        @SerializedName("fee")
        public String fee;
        @SerializedName("date")
        public String date;
        @SerializedName("repay_item_id")
        public String repayItemId;

        public boolean isShowDetail;
        public boolean hasRequest;

        /**
         * Two records are equal when they are the same object or share a non-null repayItemId. A
         * record with a null id equals only itself. The flags play no part in equality.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this || (o instanceof RepayRecordData && repayItemId != null
                    && repayItemId.equals(((RepayRecordData) o).repayItemId)))
                return true;
            else
                return false;
        }
    }
}
