// Stand-in for Umeng update (outside code: an update service). Called members only.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static UmengDownloadListener mListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {}
	public static void update(Context context) {}

	public static void setDownloadListener(UmengDownloadListener listener) {
		mListener = listener;
	}
}
