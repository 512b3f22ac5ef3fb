package com.obdero.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

/** Tells whether the game runs on an emulator. */
public class EnvUtil {
	private static final String TAG = "EnvUtil";

	public static boolean isSimulator(Context context) {
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.contains("goldfish")
				|| Build.HARDWARE.contains("ranchu")
				|| "google_sdk".equals(Build.PRODUCT)
				|| "sdk".equals(Build.PRODUCT);
	}

	/** Leaves the game when it runs on an emulator. */
	public static void exitSimulatorIfNeeded(Activity activity) {
		if (isSimulator(activity)) {
			Log.d(TAG, "running on an emulator: leaving");
			activity.finish();
		}
	}
}
