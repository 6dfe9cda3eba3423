package com.valsaro.minebex.trade.model;

import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * Extra trade fields a page hands to checkout.
 */
public class AdditionalInfo extends MineBexBaseModel {
}
