package com.valsaro.minebex.webview;

import android.content.Context;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Response;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.netlibrary.NetRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A page resource that is fetched only when the engine first reads it, so that the thread asking
 * for it does not wait: an image from the image loader's download cache when it is cacheable,
 * else through the app's network client.
 */
final class ResourceStream extends InputStream {

    private final Context context;
    private final String url;
    private final boolean cacheable;
    private InputStream in;

    ResourceStream(WebView view, String url, boolean cacheable) {
        this.context = view.getContext().getApplicationContext();
        this.url = url;
        this.cacheable = cacheable;
    }

    private InputStream open() throws IOException {
        if (in == null) {
            if (cacheable) {
                try {
                    in = new FileInputStream(Glide.with(context).downloadOnly().load(url).submit().get());
                    return in;
                } catch (Exception e) {
                    // fetched below
                }
            }
            Response response = NetClient.executeSync(new NetRequest().url(url).type(NetRequest.RequestType.GET).cacheTime(-1));
            if (response == null || response.body() == null) {
                throw new IOException("not loaded: " + url);
            }
            in = response.body().byteStream();
        }
        return in;
    }

    @Override
    public int read() throws IOException {
        return open().read();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return open().read(buffer, offset, count);
    }

    @Override
    public void close() throws IOException {
        if (in != null) {
            in.close();
        }
    }
}
