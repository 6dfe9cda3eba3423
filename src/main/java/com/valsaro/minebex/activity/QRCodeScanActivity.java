package com.valsaro.minebex.activity;

import android.os.Bundle;

import com.valsaro.minebex.utils.ToastUtils;

/**
 * The QR code scanner (bbd/search/scan_code), which answers its caller with the code's text as
 * "result" (see QrCodeLauncher). It reads codes from the camera, which cannot be had here: it
 * says so and closes with RESULT_CANCELED and no result.
 */
public class QRCodeScanActivity extends BackPressActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.show("无法使用相机扫描二维码");
        setResult(RESULT_CANCELED);
        finish();
    }
}
