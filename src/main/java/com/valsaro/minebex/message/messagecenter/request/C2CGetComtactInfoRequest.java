/*
 * Builds the GET request for minebex.im.contacts.get, whose response is parsed into
 * C2CContactList. setContacts fills the contacts URL parameter and returns the request so calls
 * can chain.
 */
package com.valsaro.minebex.message.messagecenter.request;

import android.text.TextUtils;

import com.valsaro.minebex.message.messagecenter.model.C2CContactList;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 获取联系人信息
 */
public class C2CGetComtactInfoRequest extends BaseApiRequest<C2CContactList> {
    /**
     * Every call builds a GET request to minebex.im.contacts.get.
     */
    public C2CGetComtactInfoRequest() {
        setApiMethod("minebex.im.contacts.get");
        setRequestType(NetRequest.RequestType.GET);
    }

    /**
     * Joins the non-empty keys with underscores and skips null or empty ones, so {"a", "", "b"}
     * becomes "a_b" and an all-empty array sends an empty string. A null array throws.
     */
    public C2CGetComtactInfoRequest setContacts(String[] keys) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            if (!TextUtils.isEmpty(keys[i])) {
                if (TextUtils.isEmpty(builder)) {
                    builder.append(keys[i]);
                } else {
                    //这里使用的是下划线去分割
                    builder.append("_").append(keys[i]);
                }
            }
        }
        mUrlParams.put("contacts", builder.toString());
        return this;
    }
}
