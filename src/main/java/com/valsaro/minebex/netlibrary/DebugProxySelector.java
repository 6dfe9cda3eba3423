package com.valsaro.minebex.netlibrary;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * Debug builds send traffic through the proxy named by the system properties http.proxyHost and
 * http.proxyPort, or directly when none is set.
 */
public class DebugProxySelector extends ProxySelector {

    public static Proxy getDebugProxy() {
        String host = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        int port = 8888;
        try {
            port = Integer.parseInt(System.getProperty("http.proxyPort"));
        } catch (NumberFormatException e) {
            // default port
        }
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }

    @Override
    public List<Proxy> select(URI uri) {
        Proxy proxy = getDebugProxy();
        return Collections.singletonList(proxy == null ? Proxy.NO_PROXY : proxy);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
    }
}
