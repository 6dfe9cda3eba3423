// Stand-in for the Tencent MTA statistics SDK (not served by any Maven registry): the exception
// its start call throws.
package com.tencent.stat;

public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
