/*
 * Gson model of the user's profile used by the OCR flow. Helper methods turn raw status codes and
 * strings into yes/no answers and a masked phone tail.
 */
package com.calnerex.beidai.ocruserinfo.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class OcrUserInfo extends MineBexBaseModel {

    /**
     * 用户名字
     */
    @SerializedName("name")
    public String name;

    /**
     * 绑定手机号
     */
    @SerializedName("tel")
    public String tel;

    /**
     * ocr的状态，1 已经认证
     */
    @SerializedName("ocr_status")
    public int ocr_status;

    /**
     * ocr的url
     */
    @SerializedName("ocr_url")
    public String ocr_url;

    /**
     * 绑定的支付宝
     */
    @SerializedName("alipay")
    public String alipay;

    /**
     * 绑定银行卡数量
     */
    @SerializedName("bankcard_num")
    public int bankcard_num;

    /**
     * 授信审核状态，2 审核成功
     */
    @SerializedName("auth_status")
    public int auth_status;

    /**
     * 用户是否绑定过支付宝
     */
    public boolean hasBindAlipay() {
        // A null or empty alipay string counts as not bound.
        if (TextUtils.isEmpty(alipay)) {
            return false;
        }
        return true;
    }

    /**
     * 身份是否通过OCR验证
     */
    public boolean hasOcrVerified() {
        // Only ocr_status 1 counts as verified; the default 0 and any other code return false.
        if (ocr_status == 1) {
            return true;
        } else {
            return false;
        }
    }


    public boolean hasShouxin() {
        // Only auth_status 2 returns true, matching the field's comment.
        if (auth_status == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Example: tel "13800001234" gives "1234"; a tel of four characters or fewer, or a null one,
     * gives "".
     */
    public String getEndTel() {
        String endTel = "";
        if (!TextUtils.isEmpty(tel) && tel.length() > 4) {
            endTel = tel.substring(tel.length() - 4);
        }
        return endTel;
    }


}
