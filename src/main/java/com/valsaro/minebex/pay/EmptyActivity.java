package com.valsaro.minebex.pay;

import android.app.Activity;
import android.os.Bundle;

import com.valsaro.minebex.hybrid.HybridActionTradeConfirmForMemberCard;

/**
 * A screen with nothing on it that a member card page's checkout passes through: it starts the
 * checkout the page's tradeConfirm left behind, then closes.
 */
public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HybridActionTradeConfirmForMemberCard.LaunchHook hook = HybridActionTradeConfirmForMemberCard.sHook;
        HybridActionTradeConfirmForMemberCard.sHook = null;
        if (hook != null) {
            hook.launch(this);
        }
        finish();
    }
}
