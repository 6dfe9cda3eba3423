package com.valsaro.minebex.webview;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebResourceResponse;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Response;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Hands an answer the app fetched to the WebView as its response. The main document's stream,
 * once read to its end or closed, tells the client's handler (message 1, the id of the thread that
 * fetched it) that the page's resources may now be fetched on the engine's own thread.
 */
final class NetResponseConverter {

    private NetResponseConverter() {
    }

    static WebResourceResponse convert(Response response, String mimeType, boolean mainDocument, final Handler handler) {
        MediaType type = response.body().contentType();
        String charset = type == null || type.charset() == null ? "UTF-8" : type.charset().name();
        InputStream data;
        try {
            data = response.body().byteStream();
        } catch (IOException e) {
            // the engine loads it itself
            return null;
        }
        if (mainDocument) {
            final long threadId = Thread.currentThread().getId();
            data = new FilterInputStream(data) {
                private boolean told;

                private int tellAtEnd(int read) {
                    if (read < 0) {
                        tell();
                    }
                    return read;
                }

                private void tell() {
                    if (!told) {
                        told = true;
                        handler.sendMessage(Message.obtain(handler, 1, threadId));
                    }
                }

                @Override
                public int read() throws IOException {
                    return tellAtEnd(super.read());
                }

                @Override
                public int read(byte[] buffer, int offset, int count) throws IOException {
                    return tellAtEnd(super.read(buffer, offset, count));
                }

                @Override
                public void close() throws IOException {
                    super.close();
                    tell();
                }
            };
        }
        return new WebResourceResponse(mimeType, charset, data);
    }
}
