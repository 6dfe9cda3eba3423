/*
 * Fragment base whose addRequestToQueue override just forwards every request to BaseFragment.
 */
package com.calnerex.beidai.base.acitvity;

import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.net.BaseApiRequest;

public class BdBaseFragment extends BaseFragment {

    @Override
    public void addRequestToQueue(BaseApiRequest request) {
        super.addRequestToQueue(request);
    }
}
