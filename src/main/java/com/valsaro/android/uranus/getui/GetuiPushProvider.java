/*
 * Adapts the Getui push SDK to PushCenter.PushProvider through one shared static instance. Every
 * method forwards to the PushManager singleton and catches any Throwable. The Throwable is logged
 * only when UranusConfig.debug is set, so SDK errors never reach the caller. getToken reports the
 * Getui client id.
 */
package com.valsaro.android.uranus.getui;

import android.content.Context;
import android.util.Log;

import com.valsaro.android.uranus.PushCenter;
import com.valsaro.android.uranus.UranusConfig;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

/**
 * 个推推送适配
 */
public class GetuiPushProvider {

	public static final PushCenter.PushProvider pushProvider = new PushCenter.PushProvider() {

		@Override
		public void register(Context context) {
			try {
				PushManager.getInstance().initialize(context);
			} catch (Throwable e) {
				if (UranusConfig.debug) Log.d("uranus_push", e.getMessage(), e);
			}
		}

		@Override
		public void turnOn(Context context) {
			try {
				PushManager.getInstance().turnOnPush(context);
			} catch (Throwable e) {
				if (UranusConfig.debug) Log.d("uranus_push", e.getMessage(), e);
			}
		}

		@Override
		public void turnOff(Context context) {
			try {
				PushManager.getInstance().turnOffPush(context);
			} catch (Throwable e) {
				if (UranusConfig.debug) Log.d("uranus_push", e.getMessage(), e);
			}
		}

		@Override
		public String getToken(Context context) {
			// Stays null when the SDK throws, so callers must handle a null token.
			String token = null;
			try {
				token = PushManager.getInstance().getClientid(context);
			} catch (Throwable e) {
				if (UranusConfig.debug) Log.d("uranus_push", e.getMessage(), e);
			}
			return token;
		}

		@Override
		public void bindAlias(Context context, String uid) {
			try {
				PushManager.getInstance().bindAlias(context, uid);
			} catch (Throwable e) {
				if (UranusConfig.debug) Log.d("uranus_push", e.getMessage(), e);
			}
		}

		@Override
		public void unbindAlias(Context context, String uid) {
			try {
				PushManager.getInstance().unBindAlias(context, uid, true);
			} catch (Throwable e) {
				if (UranusConfig.debug) Log.d("uranus_push", e.getMessage(), e);
			}
		}

		@Override
		public void setTag(Context context, String key) {
			try {
				// The single key becomes a one-element Tag array, because the SDK takes tags as an
				// array.
				Tag tag = new Tag();
				tag.setName(key);
				// The application context is passed rather than the caller's context.
				PushManager.getInstance().setTag(context.getApplicationContext(), new Tag[]{tag}, "");
			} catch (Throwable e) {
				if (UranusConfig.debug) Log.d("uranus_push", e.getMessage(), e);
			}
		}

	};

}
