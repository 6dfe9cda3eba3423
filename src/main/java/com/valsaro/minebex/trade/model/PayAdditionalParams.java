package com.valsaro.minebex.trade.model;

import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * Extra pay fields a page hands to checkout.
 */
public class PayAdditionalParams extends MineBexBaseModel {
}
