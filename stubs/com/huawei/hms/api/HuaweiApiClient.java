// Stand-in for the Huawei Mobile Services (HMS 2.x) client (not served by Maven Central; HMS
// cannot be had here): connecting always fails with SERVICE_MISSING, so no token is ever fetched.
package com.huawei.hms.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {

    private final List<OnConnectionFailedListener> failedListeners;

    HuaweiApiClient(Builder builder) {
        failedListeners = builder.failedListeners;
    }

    /** HMS is not on this device: every listener hears the connection fail. */
    public void connect() {
        for (OnConnectionFailedListener listener : failedListeners) {
            listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }
    }

    public boolean isConnected() {
        return false;
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        /** Never called back: no connection succeeds. */
        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
