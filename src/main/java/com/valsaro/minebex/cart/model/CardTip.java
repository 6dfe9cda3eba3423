package com.valsaro.minebex.cart.model;

import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * One of the cart answer's tips (CartModel.mTips); the screen draws the tips from the header
 * cells, so nothing reads its fields.
 */
public class CardTip extends MineBexBaseModel {
}
