package com.valsaro.minebex.member.login.model;

import com.google.gson.annotations.Expose;
import com.valsaro.minebex.model.CommonData;

/**
 * Result of minebex.user.register. popup may be null when the server sends none.
 */
public class RegisterData extends CommonData{
	@Expose
	public RegisterPopup popup;
	public String risk_score;
}
