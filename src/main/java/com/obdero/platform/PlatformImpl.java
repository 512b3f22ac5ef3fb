/*
 * Ties an external passport SDK's sign-in and payment to the platform layer. mUid holds the
 * signed-in user id and is the only login state: onLogin reuses it or signs in to get it,
 * onSwitchAccount clears it and signs in again, and onBuy refuses to pay without it. Each
 * successful login reaches native code through doNativeLogin, which waits one second on the main
 * thread and then queues nativeLogin onto mGLView's thread.
 */
package com.obdero.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.sdk.SDKTxwyPassportInfo;

import java.util.Map;

public class PlatformImpl extends Platform 
{
	private String TXWY_APP_ID ;
	private String TXWY_APP_KEY;
	private String TXWY_GAME_ID;
	
	private static final String TAG = "PlatformTxwy";
	private String mUid;

	/**
	 * Reads the three passport settings by name from the platform config after the base init and
	 * registers them with the SDK.
	 */
	@Override
	public void init(Activity activity) {
		super.init(activity);
		TXWY_APP_ID  = Platform.getConfig("TXWY_APP_ID");
		TXWY_APP_KEY = Platform.getConfig("TXWY_APP_KEY");
		TXWY_GAME_ID = Platform.getConfig("TXWY_GAME_ID");
		SDKTxwyPassport.setAppInfo(mActivity, TXWY_APP_ID, TXWY_APP_KEY, TXWY_GAME_ID);
	}
	
	@Override
	public void onLogin() 
	{
		Log.d(TAG, "onLogin");
		// With a uid already cached, the sign-in screen is skipped and native login is sent again.
		if(mUid!=null){
			doNativeLogin();
			return;
		}
		
		SDKTxwyPassport.signIn(mActivity, new SDKTxwyPassport.SignInDelegete()
			{
				@Override
				public void txwyDidPassport() {
					SDKTxwyPassportInfo passport = SDKTxwyPassport.getPassportInfo(mActivity);
					// A missing passport or a uid of 0 or less leaves the user logged out.
					if(passport!=null && passport.uid>0)
					{
						mUid = String.valueOf(passport.uid);
						doNativeLogin();
					}
				}
			});
	}
	
	@Override
	public void onSwitchAccount() 
	{
		Log.d(TAG, "onSwitchAccount");
		// Cleared before signOut and onLogin run on the UI thread, so onLogin cannot reuse the old
		// uid.
		mUid = null;
		mActivity.runOnUiThread(new  Runnable(){
			@Override
			public void run() 
			{
				SDKTxwyPassport.signOut(mActivity);
				onLogin();
			}
		});
	}
	
	@Override
	public boolean isLogined() 
	{
		return mUid!=null;
	}
	
	@Override
	public String getLoginUid() 
	{
		return mUid;
	}
	
	@Override
	public void onBuy(Map<String, String> buyInfoMap) 
	{
		for (String key : buyInfoMap.keySet()) 
		{
			Log.d(TAG, "["+key+"]:"+buyInfoMap.get(key));
		}
		String uid   = mUid;
		String totalMoney = buyInfoMap.get("TotalMoney");
		String roleId = buyInfoMap.get("RoleId");
		String goodsName = buyInfoMap.get("GoodsName");
		String goodsCount = buyInfoMap.get("GoodsCount");
		String goodsId = buyInfoMap.get("GoodsId");
		String payDescription = buyInfoMap.get("PayDescription");
		String serverId = buyInfoMap.get("ServerId");

		// Without a logged-in uid the purchase is dropped with no message.
		if (null != uid) 
		{
			// A TotalMoney of "6" passes to pay as 6.0; a value the helper maps below zero,
			// including its -1 fallback, shows the toast instead.
			if ((totalMoney != null)
					&& !(Util.getFloatFromString(totalMoney, -1.0f) < 0.0f)) {
				double money = Double.parseDouble(totalMoney);
				SDKTxwyPassport.pay(mActivity, serverId, 0, money, payDescription,
						new SDKTxwyPassport.PayDelegete() {

							@Override
							public void txwyDidPay(String transactionKey, Number price,
									String item_key, Number item_amount) {
							}
							@Override
							public void txwyWillPay(String transactionKey, Number price,
									String item_key, Number item_amount) {
							}
						});
			} 
			else
			{
				Util.showToast(mActivity, "购买数额不正确");
			}
		}
	}
	@Override
	public void onCall(Map<String, String> infoMap) 
	{
		String cmd = infoMap.get("Cmd");
		// Only the PLATFORM_TXWY_JJZS_UCENTER command is handled; it opens the SDK's bug-report
		// screen on the UI thread with server, role name and a fixed "2.0".
		if (cmd != null && cmd.contentEquals("PLATFORM_TXWY_JJZS_UCENTER")){
			final String roleName = infoMap.get("RoleName");
			final String serverId = infoMap.get("ServerId");
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SDKTxwyPassport.bugReport(mActivity, serverId,roleName,"2.0");
				}
			});
		}
	}
	@Override
	public void onUserCenter() {
		Log.d(TAG, "onUserCenter");
	}
	@Override
	public void onExitApp() {
		Log.d(TAG, "onExitApp");
	}

	private void doNativeLogin() 
	{
		Log.d(TAG, "doNativeLogin delayed mUid=" + mUid);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "delayedNativeLogin mUid=" + mUid);
				mGLView.queueEvent(new Runnable() {

					public void run() 
					{
						// mUid is read when this task runs, not when it was scheduled, so a uid
						// cleared within that second reaches nativeLogin as null.
						nativeLogin(mUid);
					}
				});
			}
		}, 1000);
	}
	
	public static void jniPlatformTxwyCreateRole() 
	{
		Log.d(TAG, "jniPlatformTxwyCreateRole");
	}
	
}
