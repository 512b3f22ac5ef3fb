// Stand-in for Umeng analytics and online config (outside code: an analytics service). Called members only.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void setSessionContinueMillis(long millis) {}
	public static void onError(Context context) {}
	public static void updateOnlineConfig(Context context) {}
	public static void onResume(Context context) {}
	public static void onPause(Context context) {}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "onEvent " + eventId);
	}

	public static String getConfigParams(Context context, String key) {
		return null;
	}
}
