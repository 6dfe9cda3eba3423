/*
 * Wraps one int in an object; the field is package-private, so only code in this package can read
 * or change it.
 */
package com.valsaro.minebex.message.im.misc;

/**
 * Desc 包装一个值
 */

public class IMValueHolder {
    int value;

    public IMValueHolder(int value) {
        this.value = value;
    }
}
