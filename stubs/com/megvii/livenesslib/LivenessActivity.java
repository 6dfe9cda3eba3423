// Stand-in for the Face++ (megvii) liveness library: its camera-based face liveness check.
package com.megvii.livenesslib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calnerex.beidai.R;

/**
 * The face liveness check. The Face++ detector and its models are not available here, so the
 * check cannot pass: the activity returns at once with RESULT_OK and a "resultcode" extra naming
 * the failure (R.string.liveness_detection_failed), and no "delta" or "imageBest".
 */
public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("resultcode", R.string.liveness_detection_failed);
        setResult(RESULT_OK, result);
        finish();
    }
}
