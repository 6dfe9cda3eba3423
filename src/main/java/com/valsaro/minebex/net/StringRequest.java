package com.valsaro.minebex.net;

import com.squareup.okhttp.Response;
import com.valsaro.minebex.netlibrary.NetExecutor;
import com.valsaro.minebex.netlibrary.NetRequest;

import java.io.IOException;

/**
 * A GET of an address whose answer is read as text, on the calling thread.
 */
public class StringRequest extends NetRequest {

    public StringRequest(String url) {
        url(url);
    }

    /**
     * The answer's text; throws when the call fails or the server answers with an error status.
     */
    public Object execute() throws IOException {
        Response response = NetExecutor.executeSync(this);
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("HTTP " + response.code());
        }
        return response.body().string();
    }
}
