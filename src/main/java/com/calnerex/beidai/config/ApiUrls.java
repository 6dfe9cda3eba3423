package com.calnerex.beidai.config;

/**
 * Fixed texts and addresses of the Beidai pages.
 */
public class ApiUrls {

    /**
     * Who provides the loan; the apply check's support_label replaces it when the server sends one.
     */
    public static String getSupportDetail() {
        return "本服务由持牌金融机构提供";
    }

    /**
     * The hint under the SMS code boxes.
     */
    public static String getSmsCodeTip() {
        return "验证码已发送至您的手机，5分钟内有效";
    }
}
