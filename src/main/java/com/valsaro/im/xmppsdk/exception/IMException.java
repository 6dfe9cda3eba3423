/*
 * A checked exception that carries only a message describing an IM failure.
 */
package com.valsaro.im.xmppsdk.exception;

public class IMException extends Exception {

    public IMException(String message) {
        super(message);
    }
}
