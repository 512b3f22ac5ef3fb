// Stand-in for Umeng analytics and online config (outside code: an analytics service). Called members only.
// Events are logged under the tag "MobclickAgent". Online config values are those the service has
// delivered to the device: the SharedPreferences file "umeng_online_config".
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
		return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).getString(key, null);
	}
}
