package com.valsaro.minebex.cart.request;

import com.valsaro.minebex.cart.model.CartModel;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * The user's cart. requestType tells why it is asked for (1 first load, 2 pull to refresh, 3 after
 * a delete, 4 after a selection, 5 after a quantity or SKU change).
 */
public class GetCartRequest extends BaseApiRequest<CartModel> {

    public int requestType;

    public GetCartRequest() {
        setApiMethod("minebex.cart.get");
    }
}
