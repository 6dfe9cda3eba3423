package com.calnerex.beidai.util;

import com.minebex.common.analyse.AnalyseAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Records a Beidai event given as key/value pairs; the value of "e_name" names the event.
 */
public class EventTracker {

    /**
     * The phone number as shown to the user: 13812345678 becomes 138****5678.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static void track(String... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        String name = null;
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if ("e_name".equals(keysAndValues[i])) {
                name = keysAndValues[i + 1];
            } else {
                params.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        if (name != null) {
            AnalyseAgent.getInstance().onEvent(name, params);
        }
    }
}
