/*
 * Reports a repay item's id and its new checked state after an accepted tap.
 */
package com.calnerex.beidai.repay.adapter;

public interface RepayItemCheckListener {
    void onItemChecked(String repayItemId, boolean isChecked);
}
