/*
 * Gson model of the popup shown on registration or first login, with a title, a description and
 * menu buttons.
 */
package com.calnerex.beidai.login.model;

import com.google.gson.annotations.Expose;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * Description :注册，首次登录弹窗
 */

public class RegisterPopup extends MineBexBaseModel {
    @Expose
    public String title;
    @Expose
    public String desc;
    @Expose
    public List<RegisterPopupMenu> menus;
}
