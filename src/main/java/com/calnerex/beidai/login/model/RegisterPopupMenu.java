/*
 * Gson model of one button in the registration or first-login popup, with a title and an Ads
 * target.
 */
package com.calnerex.beidai.login.model;

import com.google.gson.annotations.Expose;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * Description :注册，首次登录弹窗按钮
 */

public class RegisterPopupMenu extends MineBexBaseModel {
    @Expose
    public String title;
    @Expose
    public Ads target;
}
