package com.valsaro.im.xmppsdk.bean;

import java.util.Map;

/**
 * A headline message: who sent it, its business (notice, invite, forward), its text and its
 * other attributes (txt, link, fromuid).
 */
public class Headline {

    private final String from;
    private final String mBusiness;
    private final String text;
    private final Map<String, String> attributes;

    public Headline(String from, String business, String text, Map<String, String> attributes) {
        this.from = from;
        this.mBusiness = business;
        this.text = text;
        this.attributes = attributes;
    }

    public String getFrom() {
        return from;
    }

    public String getmBusiness() {
        return mBusiness;
    }

    public String getText() {
        return text;
    }

    public String getAttributeValue(String name) {
        return attributes.get(name);
    }
}
