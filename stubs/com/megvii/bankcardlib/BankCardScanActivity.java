// Stand-in for the Face++ (megvii) bank card library: its camera scanner of bank cards.
package com.megvii.bankcardlib;

import android.app.Activity;
import android.os.Bundle;

/**
 * The bank card scanner. Its recognizer needs Face++'s license and camera engine, which cannot be
 * had here, so it closes at once with RESULT_CANCELED and no "bankNum".
 */
public class BankCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
