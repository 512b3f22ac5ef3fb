/*
 * Reads two device identifiers for the passport: the Android ID from secure settings and the Wi-Fi
 * MAC address. Both go through CometOptions.appActivity, which must be set before either call.
 */
package com.soldevel.passport.model;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/** Facts about the device the passport reports, read through the SDK's current activity. */
public class DeviceHelper {
	public static String getDeviceID() {
		return Settings.Secure.getString(CometOptions.appActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMac() {
		WifiManager wifi = (WifiManager) CometOptions.appActivity.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// With no Wi-Fi service or no connection info, the MAC comes back as an empty string
		// rather than null.
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null ? "" : info.getMacAddress();
	}
}
