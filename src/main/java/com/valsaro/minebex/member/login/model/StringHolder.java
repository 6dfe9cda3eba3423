/*
 * Mutable wrapper whose public value field can be reassigned after construction.
 */
package com.valsaro.minebex.member.login.model;

public class StringHolder {
    public StringHolder(String value) {
        this.value = value;
    }

    public String value;
}
