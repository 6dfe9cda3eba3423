/*
 * Common response data extended with a risk score and a registration popup.
 */
package com.calnerex.beidai.login.model;

import com.google.gson.annotations.Expose;
import com.valsaro.minebex.model.CommonData;

public class RegisterData extends CommonData {
    public String risk_score;
    @Expose
    public RegisterPopup popup;
}
