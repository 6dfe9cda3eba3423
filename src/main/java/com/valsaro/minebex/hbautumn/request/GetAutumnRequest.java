package com.valsaro.minebex.hbautumn.request;

import com.valsaro.minebex.hbautumn.model.AutumnModel;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * A template page's request; the page names its API method, type and parameters.
 */
public class GetAutumnRequest extends BaseApiRequest<AutumnModel> {
}
