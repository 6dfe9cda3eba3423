/*
 * Activity base whose addRequestToQueue override only passes each request to the parent class.
 */
package com.calnerex.beidai.base.acitvity;

import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.net.BaseApiRequest;

public class BdBaseActivity extends BackPressActivity {

    @Override
    public void addRequestToQueue(BaseApiRequest request) {
        super.addRequestToQueue(request);
    }

}
