package com.valsaro.minebex.model;

/**
 * A product in the user's favourites.
 */
public class CollectionProduct {

    public int productId;
}
