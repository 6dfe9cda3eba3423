package com.valsaro.android.hbhybrid;

/**
 * HybridActionCallback under the name that some actions take.
 */
public interface HybridCallback extends HybridActionCallback {
}
