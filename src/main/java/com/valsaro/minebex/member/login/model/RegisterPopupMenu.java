/*
 * One popup entry: a title to show and an Ads target, both filled by Gson.
 */
package com.valsaro.minebex.member.login.model;

import com.google.gson.annotations.Expose;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.model.MineBexBaseModel;

public class RegisterPopupMenu extends MineBexBaseModel {
    @Expose
    public Ads target;
    @Expose
    public String title;
}
