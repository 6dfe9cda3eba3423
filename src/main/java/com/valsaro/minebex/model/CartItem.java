package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * One shop's part of a checkout: its products.
 */
public class CartItem extends MineBexBaseModel {
    @Expose
    @SerializedName("products")
    public ArrayList<Product> mProducts;
}
