/*
 * Adapts Huawei HMS push to PushCenter.PushProvider using shared static state: the API client, the
 * cached token and the context from register. register must run first, because it builds and
 * connects the client. The connection callback then requests the token and queries push state once
 * connected. A failed connection hands control back to PushCenter.switchProvider. Alias and tag
 * operations do nothing. getToken returns whatever setToken last stored, since the token callback
 * here only logs.
 */
package com.valsaro.android.uranus.huawei;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.valsaro.android.uranus.PushCenter;
import com.valsaro.android.uranus.UranusConfig;

public class HuaweiPushProvider {

	/**
	 * Null until register runs; isConnected checks this before any request that needs a live
	 * connection.
	 */
	private static HuaweiApiClient huaweiClient;
	private static String pushToken;
	/**
	 * Kept so the connection-failure listener, which receives no context, can still call
	 * PushCenter.switchProvider.
	 */
	private static Context appContext;

	public static final PushCenter.PushProvider pushProvider = new PushCenter.PushProvider() {

		@Override
		public void register(Context context) {
			try {
				// Assigned before building the client so the context is available if connection
				// fails right away.
				appContext = context;
				huaweiClient = new HuaweiApiClient.Builder(context)
						.addApi(HuaweiPush.PUSH_API)
						.addConnectionCallbacks(connectionCallback)
						.addOnConnectionFailedListener(connectionFailedListener)
						.build();
				huaweiClient.connect();
			} catch (Throwable e) {
				if (UranusConfig.debug) Log.i("uranus_push", e.getMessage(), e);
			}
		}

		@Override
		public void turnOn(Context context) {
			try {
				setPushEnabled(true);
			} catch (Throwable e) {
				if (UranusConfig.debug) Log.i("uranus_push", e.getMessage(), e);
			}
		}

		@Override
		public void turnOff(Context context) {
			try {
				setPushEnabled(false);
			} catch (Throwable e) {
				if (UranusConfig.debug) Log.i("uranus_push", e.getMessage(), e);
			}
		}

		@Override
		public String getToken(Context context) {
			// Returns null until setToken has been called; in this file pushToken is assigned only
			// there.
			return pushToken;
		}

		// Aliases and tags are not supported by this provider, so these calls are silent no-ops.
		@Override
		public void bindAlias(Context context, String name) {
		}

		@Override
		public void unbindAlias(Context context, String name) {
		}

		@Override
		public void setTag(Context context, String name) {
		}

	};

	private static final HuaweiApiClient.ConnectionCallbacks connectionCallback = new HuaweiApiClient.ConnectionCallbacks() {
		@Override
		public void onConnected() {
			Log.i("uranus_push", "onConnected");
			// Runs only after a successful connect, which is why neither request here is issued
			// from register itself.
			fetchToken();
			queryPushState();
		}

		@Override
		public void onConnectionSuspended(int i) {
			Log.i("uranus_push", "onConnectionSuspended: " + i);
		}
	};

	private static final HuaweiApiClient.OnConnectionFailedListener connectionFailedListener = new HuaweiApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			Log.i("uranus_push", "onConnectionFailed, ErrorCode: " + connectionResult.getErrorCode());
			// Passes the context saved in register; if register never ran, this context is null.
			PushCenter.switchProvider(appContext, 0);
		}
	};

	private static final HuaweiApiAvailability.OnUpdateListener clientListener = new HuaweiApiAvailability.OnUpdateListener() {
	};

	private static void fetchToken() {
		if (isConnected()) {
			// The token request is asynchronous; the result callback below only logs and does not
			// store the token.
			PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(huaweiClient);
			Log.i("uranus_push", "getToken tokenResult: " + tokenResult);
			tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
				@Override
				public void onResult(TokenResult result) {
					Log.i("uranus_push", "getToken onResult: " + result);
				}
			});
		}
	}

	static void setToken(String token) {
		pushToken = token;
	}


	static void queryPushState() {
		if (isConnected()) {
			// Each call starts a new thread, so the state query does not run on the thread that
			// delivered onConnected.
			new Thread() {
				@Override
				public void run() {
					HuaweiPush.HuaweiPushApi.getPushState(huaweiClient);
				}
			}.start();
		} else {
			Log.i("uranus_push", "get push state failed, HMS is disconnect.");
		}
	}

	private static boolean isConnected() {
		return huaweiClient != null && huaweiClient.isConnected();
	}

	private static void setPushEnabled(boolean enable) {
		// No connection check is made here; turnOn and turnOff wrap this call and swallow any
		// exception it throws.
		HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(huaweiClient, enable);
	}


}
