// Stand-in for TalkingData game analytics (outside code: an analytics service). Called members only.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TalkingDataGA {
	private static final String TAG = "TalkingDataGA";

	public static void onResume(Activity activity) {}
	public static void onPause(Activity activity) {}

	public static void onEvent(Context context, String eventId, Map<String, Object> values) {
		Log.d(TAG, "onEvent " + eventId);
	}
}
