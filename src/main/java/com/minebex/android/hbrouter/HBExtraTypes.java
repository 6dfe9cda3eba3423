package com.minebex.android.hbrouter;

/**
 * Per-route options of a route table entry.
 */
public class HBExtraTypes {

    private String transfer;

    public String getTransfer() {
        return transfer;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }
}
