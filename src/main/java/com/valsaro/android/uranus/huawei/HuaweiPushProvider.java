package com.valsaro.android.uranus.huawei;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.api.b_2;
import com.huawei.hms.api.d;
import com.valsaro.android.uranus.PushCenter;
import com.valsaro.android.uranus.UranusConfig;

public class HuaweiPushProvider {

	/**
	 * One shared client, token and context for the whole process. Each register call replaces all
	 * of them.
	 */
	private static d huaweiClient;
	private static String pushToken;
	private static Context appContext;

	public static final PushCenter.PushProvider pushProvider = new PushCenter.PushProvider() {

		@Override
		public void register(Context context) {
			try {
				// Kept so connectionFailedListener can pass it to PushCenter.switchProvider. It
				// stays null until register runs.
				appContext = context;
				huaweiClient = new d.a_2(context)
						.a(com.huawei.hms.support.api.push.a_2.a)
						.a(connectionCallback)
						.a(connectionFailedListener)
						.a();
				huaweiClient.a();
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
			// Only returns what setToken last stored, so it is null until then. Alias and tag
			// calls below do nothing for this provider.
			return pushToken;
		}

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

	private static final d.b_2 connectionCallback = new d.b_2() {
		@Override
		public void a() {
			// These callbacks log unconditionally, unlike the debug-gated logging in register.
			Log.i("uranus_push", "onConnected");
			fetchToken();
			queryPushState();
		}

		@Override
		public void a(int i) {
			Log.i("uranus_push", "onConnectionSuspended: " + i);
		}
	};

	private static final d.c connectionFailedListener = new d.c() {
		@Override
		public void a(b_2 connectionResult) {
			Log.i("uranus_push", "onConnectionFailed, ErrorCode: " + connectionResult.a());
			// On failure, control passes to another provider via switchProvider with 0.
			PushCenter.switchProvider(appContext, 0);
		}
	};

	private static final com.huawei.hms.api.c.a_2 clientListener = new com.huawei.hms.api.c.a_2() {
	};

	private static void fetchToken() {
		// Does nothing while isConnected is false, including before register has created
		// huaweiClient.
		if (isConnected()) {
			com.huawei.hms.support.api.b.b_2 tokenResult = com.huawei.hms.support.api.push.a_2.b.a(huaweiClient);
			Log.i("uranus_push", "getToken tokenResult: " + tokenResult);
			tokenResult.a(new com.huawei.hms.support.api.b.d<com.huawei.hms.support.api.push.d>() {
				@Override
				public void a(com.huawei.hms.support.api.push.d result) {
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
			// Each call starts a new thread for this request.
			new Thread() {
				@Override
				public void run() {
					com.huawei.hms.support.api.push.a_2.b.b(huaweiClient);
				}
			}.start();
		} else {
			Log.i("uranus_push", "get push state failed, HMS is disconnect.");
		}
	}

	private static boolean isConnected() {
		return huaweiClient != null && huaweiClient.b();
	}

	/**
	 * No connection check here. If this throws, turnOn and turnOff catch and discard the error.
	 */
	private static void setPushEnabled(boolean enable) {
		com.huawei.hms.support.api.push.a_2.b.a(huaweiClient, enable);
	}


}
