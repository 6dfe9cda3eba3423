package com.valsaro.minebex.order.model;

import com.valsaro.minebex.model.CommonData;

/**
 * The server's answer to a submitted rating: whether it was taken, and why not.
 */
public class RatingData extends CommonData {
}
