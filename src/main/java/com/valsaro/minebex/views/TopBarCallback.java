/*
 * Names the top-bar listener contract as its own interface without adding methods.
 */
package com.valsaro.minebex.views;

public interface TopBarCallback extends SimpleTopBar.TopBarListener {
}
