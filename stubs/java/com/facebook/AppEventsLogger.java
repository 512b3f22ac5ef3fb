// Stand-in for the Facebook SDK's AppEventsLogger (outside code: Facebook's app analytics).
// Called members only; events are logged where the SDK would send them.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";
	private final String applicationId;

	private AppEventsLogger(String applicationId) {
		this.applicationId = applicationId;
	}

	public static AppEventsLogger newLogger(Context context, String applicationId, Session session) {
		return new AppEventsLogger(applicationId);
	}

	public static void activateApp(Context context, String applicationId) {
		Log.d(TAG, "activateApp " + applicationId);
	}

	public void logEvent(String eventName) {
		Log.d(TAG, applicationId + " " + eventName);
	}
}
