package com.valsaro.minebex.cart.activity;

import android.os.Bundle;

import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.corebusiness.R;

/**
 * The cart as a screen of its own: holds CartFragment, handing it the screen's extras (pushIId,
 * the item to scroll to). No route of this version opens it (bb/trade/cart is claimed by no
 * table), so it is opened by intent.
 */
public class CartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.activity_cart);
        if (savedInstanceState == null) {
            CartFragment fragment = new CartFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args == null ? new Bundle() : args);
            getSupportFragmentManager().beginTransaction().add(R.id.cart_container, fragment).commit();
        }
    }
}
