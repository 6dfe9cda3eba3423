/*
 * Popup holding a title, a description and a list of menu entries, parsed from JSON by Gson.
 */
package com.valsaro.minebex.member.login.model;

import com.google.gson.annotations.Expose;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class RegisterPopup extends MineBexBaseModel {
    @Expose
    public List<RegisterPopupMenu> menus;
    @Expose
    public String desc;
    @Expose
    public String title;
}
