package com.valsaro.minebex.module.hybird;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.utils.Logger;

import java.io.File;
import java.io.IOException;

/**
 * The offline copies of web pages: a page's files kept under the app's "hybrid" folder by host
 * and path are served in place of the network. Also puts page addresses in the form the
 * WebViews load.
 */
public class HybridCache {

    private static File root() {
        Context app = MinebexApp.getApplication();
        return app == null ? null : new File(app.getFilesDir(), "hybrid");
    }

    /**
     * The address as a WebView loads it: trimmed, "//host/..." given https, and a web address on
     * the host the app is pointed at (Logger.targetHost, as its API requests are) when one is set.
     */
    public static String processUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        url = url.startsWith("//") ? "https:" + url : url;
        if (!TextUtils.isEmpty(Logger.targetHost) && !Logger.isTestEnv && url.startsWith("http")) {
            Uri uri = Uri.parse(url);
            if (uri.getAuthority() != null && !Logger.targetHost.equals(uri.getAuthority())) {
                url = uri.buildUpon().scheme("http").encodedAuthority(Logger.targetHost).build().toString();
            }
        }
        return url;
    }

    public static String resolveUrl(String url) {
        return processUrl(url);
    }

    /**
     * "file://..." of the offline copy of this http(s) address, or null when none is kept.
     */
    public static String getLocalPath(String url) {
        File root = root();
        if (root == null || TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) {
            return null;
        }
        String path = TextUtils.isEmpty(uri.getPath()) || uri.getPath().endsWith("/")
                ? (uri.getPath() == null ? "/" : uri.getPath()) + "index.html" : uri.getPath();
        File file = new File(new File(root, uri.getHost()), path);
        try {
            if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file.isFile() ? "file://" + file.getAbsolutePath() : null;
    }

    public static String getMimeType(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = TextUtils.isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "text/html";
    }

    /**
     * Drops every offline copy.
     */
    public static void clear() {
        File root = root();
        if (root != null) {
            delete(root);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
