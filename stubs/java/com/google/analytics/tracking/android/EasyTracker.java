// Stand-in for Google Analytics' EasyTracker (outside code: an analytics service). Called members only.
package com.google.analytics.tracking.android;

public class EasyTracker {
	private static final Tracker TRACKER = new Tracker();

	public static Tracker getTracker() {
		return TRACKER;
	}
}
