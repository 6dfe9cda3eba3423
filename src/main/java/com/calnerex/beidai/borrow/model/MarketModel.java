package com.calnerex.beidai.borrow.model;

import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * The product collection ("market") of the borrow home data. The borrow screen does not show it
 * yet, so none of its fields is read; Gson skips the keys it carries.
 */
public class MarketModel extends MineBexBaseModel {
}
