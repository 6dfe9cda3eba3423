/*
 * Holds four public mutable fields on top of the inherited base model and has no behavior of its
 * own.
 */
package com.megvii.idcardlib.model;

import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.HashMap;

public class IdCardModel extends MineBexBaseModel {

    public String imageSide;
    public boolean showUploadPic;
    public HashMap<String, String> extra;
    public boolean hideForgetIdcard;
}
