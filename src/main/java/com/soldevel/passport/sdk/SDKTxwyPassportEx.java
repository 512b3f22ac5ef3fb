package com.soldevel.passport.sdk;

import android.app.Activity;
import android.content.Intent;

import com.soldevel.passport.model.CometIabHelper;
import com.soldevel.passport.model.CometPassport;
import com.soldevel.passport.model.DeviceHelper;
import com.soldevel.passport.model.billing.SkuDetails;

import java.util.List;

/**
 * The Extended Interface of SDK Passport for Developer.
 */
public class SDKTxwyPassportEx extends SDKTxwyPassport {

	static public int TXWY_PLATFORM_MGPLAY = 1;
	static public int TXWY_PLATFORM_TXWY = 2;
	static public int TXWY_PLATFORM_COMETID = 3;
	static public int TXWY_PLATFORM_COMETPASSPORT = 4;

	/**
	 * Set passport platform type
	 * 
	 * @param platformID
	 */
	static public final void setPlatform(int platformID) {
		CometPassport.model().setPlatform(platformID);
	}

	/**
	 * Set app info, including the Facebook app id
	 * 
	 * @param ctx
	 * @param appId
	 * @param appKey
	 * @param fuid
	 * @param fb_appid
	 */
	static public final void setAppInfoEx(Activity ctx, String appId,
			String appKey, String fuid, String fb_appid) {
		CometPassport.model().setAppInfo(ctx, appId, appKey, fuid, fb_appid);
	}

	/**
	 * 使用 Facebook ID 登录账号通行证
	 * 
	 * @param ctx
	 * @param fbid
	 */
	static public final void signInWithFacebookID(Activity ctx, String fbid) {
		CometPassport.model().signWithFbid(fbid);
	}
	
	public interface InventoryDelegete {
		
		/**
		 * @param inventory
		 */
		public abstract void txwyDidInventory(List<SkuDetails> inventory);
	}
	
	/**
	 * Get list of product from google play 
	 * 
	 * @param ctx
	 * @param svrId
	 * @param sku
	 * @param mark
	 * @param delegete
	 */
	static public final void googleInventory(Activity ctx, String svrId,
			List<String> sku, String mark, InventoryDelegete delegete) {
		CometPassport.model().googleInventory(ctx, svrId, sku, mark,
				delegete);
	}
	
	/**
	 * pay with google play
	 * 
	 * @param ctx
	 * @param svrId
	 * @param sku
	 * @param mark
	 * @param delegete
	 */
	static public final void googlePay(Activity ctx, String svrId,
			String sku, String mark, SDKTxwyPassport.PayDelegete delegete) {
		CometPassport.model().googlePay(ctx, svrId, sku, mark, delegete);
	}

	/**
	 * Get Facebook Hash Key for Facebook developer center to check if the
	 * package is valid.
	 * 
	 * @param ctx
	 * @return
	 */
	static public final String getFacebookHashKey(Activity ctx) {
		return CometPassport.getHashKey(ctx);
	}

	/**
	 * 更新 GA 计数
	 * 
	 * @param event
	 * @param action
	 * @param label
	 * @param value
	 */
	static public final void gaTracker(String event, String action,
			String label, Long value) {
		CometPassport.gaTracker(event, action, label, value);
	}

	/**
	 * 空实现，不做任何事
	 * 
	 * @param event
	 * @param actions
	 */
	static public final void umentTracker(String event, String actions) {
	}

	/**
	 * 硬件设备 id
	 * 
	 * @return
	 */
	static public final String getDeviceID() {
		return DeviceHelper.getDeviceID();
	}

	/**
	 * 网卡MAC地址
	 * 
	 * @return
	 */
	static public final String getMacAddress() {
		return DeviceHelper.getMac();
	}

	static public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return CometIabHelper.model().handleActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Facebook Login callback
	 */
	public interface SignInDelegeteEx extends SDKTxwyPassport.SignInDelegete {
		void txwyFacebookLogin();
	}
}
