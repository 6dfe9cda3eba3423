package com.valsaro.im.xmppsdk.bean.childbody;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One part of a message's body as it came: the values of its fields by name (txt for
 * text; id, logo, desc, price, scheme for a product; oid, total_fee... for an order). ChildTXT,
 * ChildProduct and ChildOrder read it.
 */
public class UnparseChildBody {

    private final Map<String, String> values = new LinkedHashMap<>();

    public UnparseChildBody() {
    }

    public UnparseChildBody(Map<String, String> values) {
        this.values.putAll(values);
    }

    public String get(String name) {
        return values.get(name);
    }

    public UnparseChildBody put(String name, String value) {
        if (value != null) {
            values.put(name, value);
        }
        return this;
    }

    public Map<String, String> getValues() {
        return values;
    }
}
