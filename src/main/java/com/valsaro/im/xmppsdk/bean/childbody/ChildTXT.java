/*
 * Reads a text part from an UnparseChildBody; it has no setters or toBody, so it is only built by
 * parse.
 */
package com.valsaro.im.xmppsdk.bean.childbody;

/**
 * A text part: plain text (type 0) or a link (type 2) whose address is value.
 */
public class ChildTXT {

    private String mTxt;
    private int mType;
    private String mValue;

    public static ChildTXT parse(UnparseChildBody body) {
        // A part without txt is not a text part and gives null.
        if (body == null || body.get("txt") == null) {
            return null;
        }
        ChildTXT txt = new ChildTXT();
        txt.mTxt = body.get("txt");
        String type = body.get("txt_type");
        // txt_type counts only when it is all digits, else the type is 0: "2" gives 2, while "-1",
        // "x" or a missing value give 0.
        txt.mType = type == null || !type.matches("\\d+") ? 0 : Integer.parseInt(type);
        txt.mValue = body.get("txt_value");
        return txt;
    }

    public String getmTxt() {
        return mTxt;
    }

    public int getmType() {
        return mType;
    }

    public String getmValue() {
        return mValue;
    }
}
