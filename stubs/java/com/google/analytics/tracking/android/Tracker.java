// Stand-in for Google Analytics' Tracker (outside code: an analytics service). Called members only;
// an event is logged where the service would receive it.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	public void sendEvent(String category, String action, String label, Long value) {
		Log.d("Tracker", "event " + category + " " + action + " " + label + " " + value);
	}
}
