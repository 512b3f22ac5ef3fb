/*
 * Provides tolerant float parsing and toasts that can be requested from any thread.
 */
package com.obdero.platform;

import android.app.Activity;
import android.widget.Toast;

public class Util {
	public static float getFloatFromString(String str, float defaultValue) {
		try {
			// For example, "1.5" gives 1.5, while unparsable text such as "abc" returns
			// defaultValue.
			return Float.parseFloat(str);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static void showToast(final Activity activity, final String msg) {
		// Toasts must be shown on the UI thread, so the work is posted there.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
