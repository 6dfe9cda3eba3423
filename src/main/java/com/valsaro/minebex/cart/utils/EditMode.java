package com.valsaro.minebex.cart.utils;

/**
 * How the cart shows its items: NORMAL (prices, pay), EDIT (one shop's items: quantity, SKU,
 * delete) or EDIT_ALL (the whole cart: select to delete or to move to favourites).
 */
public enum EditMode {
    NORMAL,
    EDIT,
    EDIT_ALL
}
