/*
 * Builds the account-and-security list request; the reply is decoded as a BaseModel holding a list
 * of AccountModel.
 */
package com.calnerex.beidai.setting.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.setting.model.AccountModel;
import com.valsaro.minebex.net.BaseApiRequest;

import java.util.List;

public class AccountConfigRequest extends BaseApiRequest<BaseModel<List<AccountModel>>> {
    public AccountConfigRequest() {
        setApiMethod("finance.beidai.account.and.security.list");
        // A fixed URL parameter, added to every instance by the constructor.
        mUrlParams.put("_airgw","airborne");
    }
}
