/*
 * Holds process-wide settings read by the SDK screens and services: the animation switch, the app
 * credentials and the device id sent with account requests.
 */
package com.mh.sdk.util;

import android.content.Context;
import android.provider.Settings;

public class MHPlatformConfig {
	/**
	 * 界面切换时是否播放 mh_anim_enter / mh_anim_exit 动画
	 */
	public static boolean isAnim = true;

	/**
	 * 由 MHPlatform.mhPlatformInit 设置
	 */
	public static String appId;
	public static String appKey;

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null; "" keeps device_id present but empty.
		return id == null ? "" : id;
	}
}
