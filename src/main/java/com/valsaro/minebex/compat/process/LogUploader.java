/*
 * Supplies the analytics agent with its upload transport and plugins. postLog picks an endpoint
 * from the debug flags or the middleUrlPath key, gzips the UTF-8 log, POSTs it through NetExecutor
 * and returns a status code. The other overrides return a fresh list or handler on each call.
 * CommonParamsProvider adds app, device, channel, version and user id to the params map.
 */
package com.valsaro.minebex.compat.process;

import android.text.TextUtils;

import com.minebex.common.analyse.plugin.AnalyseEventListener;
import com.minebex.common.analyse.plugin.ParamProvider;
import com.minebex.common.analyse.plugin.StatHandler;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.analyse.BaseAnalyseConfig;
import com.valsaro.minebex.analyse.DefaultEventListener;
import com.valsaro.minebex.analyse.DefaultStatHandler;
import com.valsaro.minebex.netlibrary.NetExecutor;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.Logger;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class LogUploader extends BaseAnalyseConfig {

    @Override
    public int postLog(String log, String middleUrlPath) {
        int responseCode = 0;
        try {
            NetRequest request = new NetRequest();
            if (Logger.isDebug) {
                // Debug builds ignore middleUrlPath and pick one of two test endpoints by
                // Logger.useInternalLogServer.
                if (Logger.useInternalLogServer) {
                    request.url("http://log-test.example/log/show/app_test.gif");
                } else {
                    request.url("http://c.stats.example/app_test.gif");
                }
            } else {
                // Release builds use this default unless middleUrlPath equals one of the four
                // exact keys below. Any other value, null included, keeps the default.
                String url = "http://c.stats.example/m9.gif";
                if (TextUtils.equals(middleUrlPath, "marvin")) {
                    url = "http://n.stats.example/n1.gif";
                } else if (TextUtils.equals(middleUrlPath, "marin2")) {
                    url = "http://n.stats.example/n2.gif";
                } else if (TextUtils.equals(middleUrlPath, "marvin3")) {
                    url = "http://n.stats.example/n3.gif";
                } else if (TextUtils.equals(middleUrlPath, "big_data_2")) {
                    url = "http://c.stats.example/m3_p.gif";
                }
                request.url(url);
            }
            request.addHeader("Content-Type", "application/x-www-form-urlencoded");
            // This header describes the body, which gzipCompress fills below.
            request.addHeader("Content-Encoding", "gzip");
            request.addHeader("User-Agent", "minebex-android/" + DeviceUtils.getVersionName(MinebexApp.getApplication()));
            request.type(NetRequest.RequestType.POST);
            request.body(gzipCompress(log.getBytes("UTF-8")));
            Response response = NetExecutor.execute(request);
            if (response != null && response.isSuccessful()) {
                responseCode = response.code();
            } else if (!TextUtils.isEmpty(middleUrlPath)) {
                responseCode = 200;
            }
        } catch (Exception e) {

        }
        return responseCode;
    }

    /**
     * Writes into a buffer sized to the input. Closing the gzip stream in finally writes its
     * trailer, so the array is read only after close. A null input throws at reqBody.length before
     * the buffer exists, so an empty array comes back.
     */
    private byte[] gzipCompress(byte[] reqBody) {
        OutputStream baos = null;
        OutputStream gstream = null;
        try {
            baos = new ByteArrayOutputStream(reqBody.length);
            gstream = new GZIPOutputStream(baos);
            gstream.write(reqBody);
        } catch (Exception e) {
        } finally {
            try {
                if (gstream != null)
                    gstream.close();
                if (baos != null)
                    baos.close();
            } catch (IOException e) {
            }
        }
        // The cast holds because baos is only ever assigned a ByteArrayOutputStream.
        return baos == null ? new byte[0] : ((ByteArrayOutputStream) baos).toByteArray();
    }

    @Override
    public List<ParamProvider> getParamProviders() {
        List<ParamProvider> providers = new ArrayList<>();
        providers.add(new CommonParamsProvider());
        return providers;
    }

    @Override
    public List<AnalyseEventListener> getEventListeners() {
        List<AnalyseEventListener> eventListeners = new ArrayList<>();
        eventListeners.add(new DefaultEventListener());
        return eventListeners;
    }

    @Override
    public StatHandler createStatHandler() {
        return new DefaultStatHandler();
    }

    static class CommonParamsProvider implements ParamProvider {

        @Override
        public void fillParams(Map<String, Object> params) {
            params.put("appnm", "beidai");
            params.put("device_id", DeviceUtils.getDeviceId(MinebexApp.getApplication()));
            params.put("channel", DeviceUtils.getChannel(MinebexApp.getApplication()));
            params.put("version_name", DeviceUtils.getVersionName(MinebexApp.getApplication()));
            // A logged-in user's id wins. Otherwise a non-zero pendingUid is sent once and then
            // reset to 0, so later fills carry no uid until it is set again.
            MinebexUserInfo accountInfo = AccountManager.getUserInfo();
            if (accountInfo != null) {
                params.put("uid", accountInfo.mUId);
            } else if (BaseAnalyseConfig.pendingUid != 0) {
                params.put("uid", BaseAnalyseConfig.pendingUid);
                BaseAnalyseConfig.pendingUid = 0;
            }
        }
    }
}
