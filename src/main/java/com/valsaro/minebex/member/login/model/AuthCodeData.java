package com.valsaro.minebex.member.login.model;

import com.google.gson.annotations.Expose;
import com.valsaro.minebex.model.CommonData;

/**
 * Response of minebex.user.open.app.auth. Gson fills the session and token strings.
 */
public class AuthCodeData extends CommonData{

    @Expose public String session;
    /**
     * Stays null when the response has no token key.
     */
    @Expose public String token;
}
