package com.valsaro.minebex.netlibrary;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.RequestBlocker;

/**
 * Sends an API request, as RequestBlocker does.
 */
public class NetClient {

    public static void execute(BaseApiRequest request) {
        RequestBlocker.sendRequest(request);
    }
}
