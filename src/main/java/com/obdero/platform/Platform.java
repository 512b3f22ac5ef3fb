package com.obdero.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import java.util.Map;

/**
 * The game's bridge to the account/payment platform. Hero forwards its lifecycle here; the
 * platform in use overrides the calls it needs.
 */
public class Platform {
	protected static Activity mActivity;
	protected static Cocos2dxGLSurfaceView mGLView;
	private static Platform mInstance;

	public static Platform getInstance() {
		if (mInstance == null) {
			mInstance = new PlatformImpl();
		}
		return mInstance;
	}

	/** Reads the application meta-data the platform is configured with; null when missing. */
	public static String getConfig(String key) {
		try {
			ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(
					mActivity.getPackageName(), PackageManager.GET_META_DATA);
			Object value = appInfo.metaData == null ? null : appInfo.metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Hands the logged-in uid to the game; call it on the GL thread. */
	public static native void nativeLogin(String uid);

	public void init(Activity activity) {
		mActivity = activity;
	}

	public void setGlView(Cocos2dxGLSurfaceView glView) {
		mGLView = glView;
	}

	public void onCreate(Bundle savedInstanceState) {}
	public void onNewIntent(Intent intent) {}
	public void onStart() {}
	public void onRestart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}
	public void onSaveInstanceState(Bundle outState) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void onLogin() {}
	public void onSwitchAccount() {}
	public boolean isLogined() { return false; }
	public String getLoginUid() { return null; }
	public void onBuy(Map<String, String> buyInfoMap) {}
	public void onCall(Map<String, String> infoMap) {}
	public void onUserCenter() {}
	public void onExitApp() {}
}
