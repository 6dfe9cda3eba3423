/*
 * Shows one order's detail by putting OrderDetailFragment into the order_detail_container and
 * handing it the screen's intent extras as its arguments. The top bar's back arrow closes the
 * screen.
 */
package com.valsaro.minebex.order.activity;

import android.os.Bundle;
import android.view.View;

import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.corebusiness.R;

/**
 * One order's detail (bb/trade/order_detail?oid=...): holds OrderDetailFragment, which is handed
 * the screen's extras (oid, comefrom_chat).
 */
@Router(bundleName = "Core", value = {"bb/trade/order_detail"}, login = true)
public class OrderDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.activity_order_detail);
        ((HBTopbar) findViewById(R.id.top_bar)).setLeftImageButton(R.drawable.ic_navibar_backarrow,
                new HBTopbar.TopbarClickListener() {
                    @Override
                    public void onTopbarClick(View v) {
                        finish();
                    }
                });
        // Only on a fresh start: after a recreate, the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            OrderDetailFragment fragment = new OrderDetailFragment();
            Bundle args = getIntent().getExtras();
            // A screen opened without extras still gives the fragment an empty Bundle, so on this
            // path its arguments are never null.
            fragment.setArguments(args == null ? new Bundle() : args);
            getSupportFragmentManager().beginTransaction().add(R.id.order_detail_container, fragment).commit();
        }
    }
}
