package com.valsaro.minebex.order.model;

import com.valsaro.minebex.model.CommonData;

/**
 * The server's answer to a refund request.
 */
public class OrderReturnApply extends CommonData {
}
