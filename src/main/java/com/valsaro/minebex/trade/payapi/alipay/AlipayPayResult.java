/*
 * Splits the Alipay answer into its braced parts, leaving a field null when its part is missing or
 * raw is null.
 */
package com.valsaro.minebex.trade.payapi.alipay;

/**
 * The Alipay SDK's answer, "resultStatus={9000};memo={...};result={...}": its status and result.
 */
class AlipayPayResult {
    String resultStatus;
    String result;
    String memo;

    AlipayPayResult(String raw) {
        if (raw == null) {
            return;
        }
        // For "resultStatus={9000};memo={}" this gives resultStatus "9000" and memo "", while
        // unknown keys and parts lacking "={" or a closing brace are skipped.
        for (String part : raw.split(";")) {
            int eq = part.indexOf("={");
            if (eq < 0 || !part.endsWith("}")) {
                continue;
            }
            String key = part.substring(0, eq);
            String value = part.substring(eq + 2, part.length() - 1);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
    }
}
