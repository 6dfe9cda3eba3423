/*
 * Requests a YuerbaoEntry from the address returned by the overridden getHost(), with an empty API
 * method name. Callers may chain hasDownloadYuerbao to add a 0 or 1 URL flag before sending.
 */
package com.valsaro.minebex.member.mine.request;

import com.valsaro.minebex.member.mine.model.YuerbaoEntry;
import com.valsaro.minebex.net.BaseApiRequest;

public class GetYuerbaoEntryRequest extends BaseApiRequest<YuerbaoEntry> {
    public GetYuerbaoEntryRequest() {
        // 请求地址由 getHost() 提供
        setApiMethod("");
    }

    @Override
    protected String getHost() {
        return "http://api.wallet.example/gateway/route";
    }

    public GetYuerbaoEntryRequest hasDownloadYuerbao(boolean hasDownload) {
        mUrlParams.put("has_download_yuerbao", hasDownload ? 1 : 0);
        return this;
    }
}
