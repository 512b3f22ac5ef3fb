/*
 * Serves as the game's singleton entry point. Init stores the app credentials in MHPlatformConfig,
 * and login and payment start the SDK screens. Each flow stores the caller's callback, so screens
 * and services can report back through getCallBackListener. The logged-in username lives here: the
 * account service sets it on success and it is read when an order is built. The expected order is
 * init, then login, then payment, since an order made before login carries a null username.
 */
package com.mh.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.mh.sdk.MHLoginActivity;
import com.mh.sdk.MHPaymentActivity;
import com.mh.sdk.util.MHPlatformConfig;

public class MHPlatform {
	/**
	 * 充值完成后充值页面跳转的商户地址
	 */
	private static final String MERCHANT_URL = "http://i.soldevel.com/mpay/return.aspx";

	private static MHPlatform instance;

	/**
	 * Holds only the latest flow's callback; each login or payment call replaces it.
	 */
	private MHPlatformCallBack callBack;
	private String username;

	public static void mhPlatformInit(String appId, String appKey) {
		MHPlatformConfig.appId = appId;
		MHPlatformConfig.appKey = appKey;
	}

	/**
	 * Synchronized so that two concurrent first calls still create a single instance.
	 */
	public static synchronized MHPlatform getMHPlatformInstance() {
		if (instance == null) {
			instance = new MHPlatform();
		}
		return instance;
	}

	/**
	 * 打开登录界面；结果交给 callBack
	 */
	public void mhPlatformLogin(Activity activity, MHPlatformCallBack callBack) {
		this.callBack = callBack;
		activity.startActivity(new Intent(activity, MHLoginActivity.class));
	}

	/**
	 * 注销当前用户，再打开登录界面
	 */
	public void mhPlatformChangeUser(Activity activity, MHPlatformCallBack callBack) {
		setLoginUser(null);
		// Logout is reported through the callback passed here, before mhPlatformLogin stores it as
		// the current one.
		callBack.handleUserLogout();
		mhPlatformLogin(activity, callBack);
	}

	/**
	 * 为当前用户下单，打开充值界面
	 */
	public void mhPlatformPayment(Activity activity, String subject, String gameid, String srvid, String mark,
			MHPlatformCallBack callBack) {
		this.callBack = callBack;
		Intent intent = new Intent(activity, MHPaymentActivity.class);
		// Uses whatever setLoginUser last stored; before any login it is null and the order's
		// query carries an empty username.
		intent.putExtra("order", new MHOrderEntity(subject, username, gameid, srvid, mark));
		intent.putExtra("merchanturl", MERCHANT_URL);
		activity.startActivity(intent);
	}

	/**
	 * 当前流程的回调
	 */
	public MHPlatformCallBack getCallBackListener() {
		return callBack;
	}

	/**
	 * 记下登录的用户；null 表示没有用户登录
	 */
	public void setLoginUser(String username) {
		this.username = username;
	}
}
