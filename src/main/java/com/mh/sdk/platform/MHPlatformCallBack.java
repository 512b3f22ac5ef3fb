/*
 * Provides the default platform callback, whose methods only write a debug log line. Games
 * subclass it and pass an instance to MHPlatform's login, change-user or payment calls.
 */
package com.mh.sdk.platform;

import android.util.Log;

/**
 * 平台回调：调用方覆盖需要的方法，并调用 super
 */
public class MHPlatformCallBack {
	private static final String TAG = "com.mh.sdk";

	/**
	 * 登录（或注册）成功，平台已记下该用户
	 */
	public void handleLoginResult(String uid, String username) {
		Log.d(TAG, "login uid=" + uid + " username=" + username);
	}

	/**
	 * 当前用户已注销
	 */
	public void handleUserLogout() {
		Log.d(TAG, "logout");
	}

	/**
	 * 充值页面到达了商户地址
	 */
	public void handlePaymentResult() {
		Log.d(TAG, "payment result");
	}

	/**
	 * 用户离开了平台界面
	 */
	public void quitMHPlatform() {
		Log.d(TAG, "quit");
	}
}
