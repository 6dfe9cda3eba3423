/*
 * Hands the router a nested action that runs Alipay's AuthTask with an activity and an auth string
 * taken from a parameter map.
 */
package com.valsaro.minebex.api;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;
import com.valsaro.minebex.core.AbstractAction;

import java.util.Map;

public class TradeAlipayAuthAction extends AbstractAction<Void> {
    @Override
    public Object action() {
        // The caller must invoke the returned action with a Map holding "activity" and "data". Its
        // return value is the authV2 result.
        return new AbstractAction<Map>() {
            @Override
            public Object action(Map parameter) {
                AuthTask authTask = new AuthTask((Activity) parameter.get("activity"));
                String parameters = (String) parameter.get("data");
                return authTask.authV2(parameters, true);
            }
        };
    }
}
