/*
 * Holds one display string, which starts empty rather than null.
 */
package com.calnerex.beidai.myincome.model;

public class IncomeDisplayText {
    public String text = "";
}
