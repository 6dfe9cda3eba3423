/*
 * Runs a web page's ajax call natively and reports the result through the hybrid callback. It
 * reads url, method and the query and form objects from the request data. A url equal to the alias
 * constant goes through the app's API request layer, and the response is returned as a JSON
 * object, a JSON array or raw text, in that order of preference. Any other url is fetched with a
 * new OkHttp client: the query is appended as an encoded query string and the form is sent as a
 * url-encoded POST body. JSON-object results on the API path with a positive operate_code also
 * fire a router action.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.ErrorLogger;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridActionAjax implements HybridAction {


    /**
     * A url equal to this value selects the app API path instead of a direct HTTP call.
     */
    public static final String AJAX_API_URL_ALIAS = "<default-api-url>";

    /**
     * API request built from the page's query and form, with the response delivered as a String.
     */
    private class AjaxRequest extends BaseApiRequest<String> {

        private String host;

        /**
         * Query values go through String.valueOf, so numbers and booleans become text.
         */
        AjaxRequest(JSONObject query, JSONObject form) throws JSONException {
            mUrlParams = new HashMap<>();
            if (query != null) {
                Iterator<String> iterator = query.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = String.valueOf(query.get(key));
                    // The "method" key becomes the API method and is not sent as a param:
                    // {"method":"m","id":5} sets method "m" and params {"id":"5"}.
                    if (key.equals("method")) {
                        setApiMethod(value);
                    } else {
                        mUrlParams.put(key, value);
                    }
                }
            }

            mEntityParams = new HashMap<>();
            if (form != null) {
                Iterator<String> iterator = form.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = form.getString(key);
                    mEntityParams.put(key, value);
                }
            }
        }

        public void setHost(String host) {
            this.host = host;
        }

        @Override
        protected String getHost() {
            // A null or empty host falls back to the base request's host.
            return TextUtils.isEmpty(host) ? super.getHost() : host;
        }
    }

    @Override
    public void doAction(JSONObject data, final WebView webView, final Context context, final HybridActionCallback callback) {

        String url = data.optString("url");
        // A missing or empty url is rejected before any request is built.
        if (TextUtils.isEmpty(url)) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("url"), null);
            return;
        }

        String method;
        // The method is upper-cased, so "post" becomes "POST". On both paths anything other than
        // GET is sent as POST, so "PUT" also posts.
        if (!TextUtils.isEmpty(data.optString("method"))) {
            method = data.optString("method").toUpperCase();
        } else {
            method = "GET";
        }

        // optJSONObject returns null when the key is absent or not an object, and both paths
        // handle null.
        final JSONObject query = data.optJSONObject("query");
        JSONObject form = data.optJSONObject("form");

        if (url.equals(AJAX_API_URL_ALIAS)) {
            final String apiUrl = data.optString("apiURL");

            try {
                AjaxRequest request = new AjaxRequest(query, form);

                // apiURL overrides the host only when it is non-empty.
                if (!TextUtils.isEmpty(apiUrl)) {
                    request.setHost(apiUrl);
                }

                if ("GET".equals(method)) {
                    request.setRequestType(NetRequest.RequestType.GET);
                } else {
                    request.setRequestType(NetRequest.RequestType.POST);
                }
                request.setRequestListener(new RequestListener<String>() {

                    @Override
                    public void onSuccess(String ret) {
                        // An empty or null response counts as a failure.
                        if (!TextUtils.isEmpty(ret)) {
                            try {
                                // 兼容 ret 是 JsonObject 与 JsonArray 类型
                                JSONObject jsonObject = new JSONObject(ret);
                                dispatchForumOperateCodeAction(jsonObject);	//帖子 operate_code 的统一自动响应逻辑
                                // The operate-code dispatch runs before the page receives the
                                // object.
                                callback.actionDidFinish(null, jsonObject);
                            } catch (JSONException e) {
                                try {
                                    JSONArray result = new JSONArray(ret);
                                    callback.actionDidFinish(null, result);
                                } catch (JSONException e1) {
                                    // Text that is neither a JSON object nor a JSON array is
                                    // passed through unchanged.
                                    callback.actionDidFinish(null, ret);
                                }
                            }
                        } else {
                            HybridActionError error = HybridActionError.getFailedError();
                            callback.actionDidFinish(error, null);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Errors are logged and reported to the page only as a generic failure.
                        ErrorLogger.logException(e);
                        HybridActionError error = HybridActionError.getFailedError();
                        callback.actionDidFinish(error, null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                RequestBlocker.sendRequest(request);
            } catch (JSONException e) {
                HybridActionError error =
                        HybridActionError.getInvalidParamError("query or form, must be Dict");
                // Reached when AjaxRequest's constructor throws while reading query or form.
                callback.actionDidFinish(error, null);
            }
        } else {
            // Direct path: the query string, body and client are all built per call.
            StringBuilder queryString = new StringBuilder();
            OkHttpClient client = new OkHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            if (query!=null) {
                Iterator<String> iterator = query.keys();
                // A separator is added only when the query has at least one key, so an empty query
                // leaves the url untouched.
                if (iterator.hasNext()) {
                    // For example, "/list" with {"q":"a b","n":2} becomes "/list?q=a+b&n=2", and a
                    // url already holding "?" gets "&" instead.
                    if (!url.contains("?")) {
                        url = url + "?";
                    } else {
                        url = url + "&";
                    }
                }

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        String value = String.valueOf(query.get(key));
                        queryString.append(URLEncoder.encode(key, "UTF-8"))
                                .append("=")
                                .append(URLEncoder.encode(value, "UTF-8"));
                        // "&" goes only between pairs, with none after the last.
                        if (iterator.hasNext()) {
                            queryString.append("&");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Final url: base url, then the separator, then the encoded pairs.
            requestBuilder = requestBuilder.url(url + queryString.toString());
            Request request = null;
            if (method.equals("GET")) {
                request = requestBuilder.get().build();
            } else {
                // The form is encoded the same way as the query; a null form gives an empty POST
                // body.
                StringBuilder entityParams = new StringBuilder();
                if (form!=null) {
                    Iterator<String> iterator = form.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        try {
                            String value = String.valueOf(form.get(key));
                            entityParams.append(URLEncoder.encode(key, "UTF-8"))
                                    .append("=")
                                    .append(URLEncoder.encode(value, "UTF-8"));
                            if (iterator.hasNext()) {
                                entityParams.append("&");
                            }
                        } catch (Exception e) {
                            HybridActionError error =
                                    HybridActionError.getFailedError();
                            callback.actionDidFinish(error, null);
                        }
                    }
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), entityParams.toString());
                requestBuilder = requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded");
                request = requestBuilder.post(body).build();
            }

            // OkHttp runs the call asynchronously and invokes these callbacks on its background
            // thread.
            client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    e.printStackTrace();
                    callback.actionDidFinish(new HybridActionError(1, "failed"), null);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The body is read before the status check. Any status outside 200–299 reports
                    // code 1, "failed".
                    String ret = response.body().string();
                    if (!response.isSuccessful()) {
                        callback.actionDidFinish(new HybridActionError(1, "failed"), null);
                        return;
                    }
                    // Unlike the API path, the response text is returned without JSON parsing.
                    callback.actionDidFinish(null, ret);
                }
            });
        }
    }

    /**
     * optInt gives 0 when operate_code is missing or not numeric, so no action is sent. Otherwise
     * operate_data is URL-encoded and appended when present, e.g. 3 and "x y" give
     * "operate_code=3&operate_data=x+y". Every Throwable is swallowed, so a dispatch failure never
     * blocks the reply to the page.
     */
    private void dispatchForumOperateCodeAction(JSONObject data) {
        try {
            int operateCode = data.optInt("operate_code");
            if(operateCode > 0) {
                String operateData = data.optString("operate_data");
                String operateDataStr = "";
                if (!TextUtils.isEmpty(operateData)) {
                    operateDataStr = "&operate_data="+URLEncoder.encode(operateData, "UTF-8");
                }
                ActionRouter.dispatchAction("beibeiaction://minebex/forum_operate_code?operate_code=" + operateCode + operateDataStr);
            }
        } catch (Throwable e) {
        }
    }
}
