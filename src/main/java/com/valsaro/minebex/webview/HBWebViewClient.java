/*
 * Serves a WebView's http and https requests itself when the config enables interception.
 * Main-frame pages are fetched synchronously through NetClient and returned as text/html. Images,
 * css and js from listed hosts are picked by URL suffix in buildInterceptInfo. Resources are
 * returned as ResourceStream-backed responses until WeakClientHandler gets message 1 carrying the
 * threadId recorded by interceptMainRequest. After that they are fetched on the calling thread,
 * with images tried first through Glide's download cache. mHandler is handed to
 * NetResponseConverter with every converted response.
 */
package com.valsaro.minebex.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Response;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

public class HBWebViewClient extends WebViewClient {


    /**
     * intercept decides whether the API 21 path serves a request. cacheable decides it for the
     * legacy path and also whether Glide's cache is tried. mimeType labels the response.
     */
    static final class InterceptInfo {
        boolean intercept;
        boolean cacheable;
        String mimeType;

        private InterceptInfo(boolean intercept, boolean cacheable, String mimeType) {
            this.intercept = intercept;
            this.cacheable = cacheable;
            this.mimeType = mimeType;
        }

    }

    /**
     * The thread that ran the latest main-page request, compared against message payloads in the
     * handler.
     */
    private volatile long threadId;
    /**
     * Once set true, nothing in this class sets it back.
     */
    private volatile boolean interceptInWorkThread = false;
    /**
     * Used only by the legacy overload, where the first http(s) request is treated as the main
     * page.
     */
    private volatile boolean firstRequest = true;
    private Handler mHandler;
    private static final String TAG = "HBWebViewClient";

    /**
     * Static, so every instance shares it and each constructor overwrites it. Interception is on
     * unless the config sets open_h5_request_interceptor to other than 1.
     */
    private static volatile boolean shouldIntercept;

    public HBWebViewClient() {
        super();
        ConfigManager configManager = ConfigManager.getInstance();
        shouldIntercept = configManager.isOpenH5RequestInterceptor();
        // The no-argument Handler binds to the current thread's Looper, so the client must be
        // built on a thread that has one.
        mHandler = new WeakClientHandler(this);
        Logger.debug(TAG, "intercept request:" + shouldIntercept);
    }


    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (!shouldIntercept) {
            return null;
        }
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;//非http/https请求不拦截
        }
        if (firstRequest) {
            firstRequest = false;
            return interceptMainRequest(url, null);
        }
        // The legacy callback carries no method, so every request is classified as a GET.
        InterceptInfo interceptInfo = buildInterceptInfo("get", url);
        if (interceptInfo.cacheable) {
            return interceptResourceRequest(view, url, null, interceptInfo);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (!shouldIntercept) {
            return null;
        }
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        // Main-frame GET loads are fetched here.
        if (request.isForMainFrame() && "GET".equalsIgnoreCase(request.getMethod())) {
            return interceptMainRequest(url, request.getRequestHeaders());
        }
        InterceptInfo interceptInfo = buildInterceptInfo(request.getMethod(), url);
        if (interceptInfo.intercept) {
            return interceptResourceRequest(view, url, request.getRequestHeaders(), interceptInfo);
        }
        // Returning null lets the WebView load the request itself.
        return null;
    }

    /**
     * 处理HTML请求数据
     */
    @Nullable
    private WebResourceResponse interceptMainRequest(String url, Map<String, String> headers) {
        // Records which thread served the page, for the handler's comparison.
        threadId = Thread.currentThread().getId();
        NetRequest req = new NetRequest();
        req.url(url).type(NetRequest.RequestType.GET).cacheTime(-1);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                req.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Blocks the interception thread until the response arrives. A null response or body
        // returns null, so the WebView loads the page itself.
        Response response = NetClient.executeSync(req);//拦截请求数据必须同步请求所以这里使用单线程同步请求
        if (response != null && response.body() != null) {
            return NetResponseConverter.convert(response, "text/html", true, mHandler);
        }
        return null;
    }

    /**
     * 处理Resource请求数据
     */
    @Nullable
    private WebResourceResponse interceptResourceRequest(WebView view, String url, Map<String, String> headers, InterceptInfo interceptInfo) {
        // Images are tried through Glide's download cache first, blocking on get(). Any failure
        // falls through to the network fetch, and css and js go straight to the network.
        if (interceptInWorkThread) {//在子线程处理图片js和css
            if (interceptInfo.cacheable) {
                try {
                    File cacheFile = Glide.with(view.getContext()).downloadOnly().load(url).submit().get();
                    // UTF-8 is declared for images as well.
                    return new WebResourceResponse(interceptInfo.mimeType, "UTF-8", new FileInputStream(cacheFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            NetRequest req = new NetRequest();
            req.url(url).type(NetRequest.RequestType.GET).cacheTime(-1);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    req.addHeader(entry.getKey(), entry.getValue());
                }
            }
            Response response = NetClient.executeSync(req);
            if (response != null && response.body() != null) {
                return NetResponseConverter.convert(response, interceptInfo.mimeType, false, mHandler);
            }
            return null;
        }
        // Returns at once, and the stream object is given the view, URL and cacheable flag to
        // produce the body.
        return new WebResourceResponse(interceptInfo.mimeType, "UTF-8", new ResourceStream(view, url, interceptInfo.cacheable));//在主线在处理图片js和css
    }

    @NonNull
    private InterceptInfo buildInterceptInfo(String httpMethod, String url) {
        // Suffixes are matched against the whole URL, so a query string prevents a match, for
        // example "a.png?v=1" is not intercepted.
        if ("get".equalsIgnoreCase(httpMethod)) {
            if (url.endsWith(".jpg")) {
                return new InterceptInfo(true, true, "image/jpeg");
            } else if (url.endsWith(".webp")) {
                return new InterceptInfo(true, true, "image/webp");
            } else if (url.endsWith(".png")) {
                return new InterceptInfo(true, true, "image/png");
            } else if (url.endsWith(".js")) {
                // Scripts are served only from listed hosts and are never cacheable.
                boolean maybeCacheable = isInternalHost(url);
                return new InterceptInfo(maybeCacheable, false, "application/javascript");
            } else if (url.endsWith(".css")) {
                return new InterceptInfo(true, false, "text/css");
            }
        }
        // Non-GET methods and any other suffix are not intercepted and get an empty MIME type.
        return new InterceptInfo(false, false, "");
    }

    /**
     * Matches the names anywhere in the URL, so a path or query containing one also counts. It is
     * protected so a subclass can replace the list.
     */
    protected boolean isInternalHost(String url) {
        if (url.contains("alpha.example")
                || url.contains("bravo.example")
                || url.contains("charlie.example")
                || url.contains("delta.example")
                || url.contains("echo.example")
                || url.contains("cdn-one.example")
                || url.contains("cdn-two.example")) {
            return true;
        }
        return false;
    }

    /**
     * Holds the client weakly so queued messages don't keep it alive, and drops messages once it
     * is collected.
     */
    static final class WeakClientHandler extends Handler {

        private WeakReference<HBWebViewClient> clientRef;

        private WeakClientHandler(HBWebViewClient client) {
            super();
            clientRef = new WeakReference<>(client);
        }

        @Override
        public void handleMessage(Message msg) {
            HBWebViewClient client = clientRef.get();
            if (client == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // msg.obj must be a Long; what values other than 1 are ignored.
                    long resumeThreadId = (long) msg.obj;
                    if (resumeThreadId == client.threadId) {
                        client.interceptInWorkThread = true;
                    }
                    break;
            }
        }
    }
}
