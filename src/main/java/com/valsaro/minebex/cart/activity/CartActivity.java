package com.valsaro.minebex.cart.activity;

import android.os.Bundle;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.corebusiness.R;

/**
 * The cart as a screen of its own (bb/trade/cart, the mall's cart button): holds CartFragment,
 * handing it the screen's extras (pushIId, the item to scroll to).
 */
@Router(bundleName = "Core", isPublic = false, value = {"bb/trade/cart"})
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
