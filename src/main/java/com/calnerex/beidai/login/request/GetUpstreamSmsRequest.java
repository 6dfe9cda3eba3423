package com.calnerex.beidai.login.request;

import com.calnerex.beidai.login.model.UpstreamSMS;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * Sets no API method or request type of its own; only the reply type is fixed.
 */
public class GetUpstreamSmsRequest extends BaseApiRequest<UpstreamSMS> {
}
