/*
 * Two small nested holders: an empty marker class and a mutable selected flag.
 */
package com.valsaro.minebex.cart.utils;

public class CartSelectionHolder {
    public static class Placeholder {
    }

    public static class SelectionState {
        public boolean selected;
    }
}
