/*
 * Builds the settings-config request; the reply is decoded as a BaseModel holding a SettingModel,
 * with one fixed URL parameter added.
 */
package com.calnerex.beidai.setting.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.setting.model.SettingModel;
import com.valsaro.minebex.net.BaseApiRequest;

public class SettingConfigRequest extends BaseApiRequest<BaseModel<SettingModel>> {

    public SettingConfigRequest() {
        setApiMethod("minebex.finance.beidai.setting.config");
        mUrlParams.put("_airgw","airborne");
    }
}
