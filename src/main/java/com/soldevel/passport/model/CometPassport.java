package com.soldevel.passport.model;

import android.app.Activity;

import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.sdk.SDKTxwyPassportEx;
import com.soldevel.passport.sdk.SDKTxwyPassportInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * The passport SDK's model: the signed-in session, the app info and the sign-in and pay flows.
 */
public class CometPassport {
	private static CometPassport mModel;

	public static CometPassport model() {
		if (mModel == null) {
			mModel = new CometPassport();
		}
		return mModel;
	}

	public static String urlencode(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public void setAppInfo(Activity ctx, String appId, String appKey, String fuid) {
		setAppInfo(ctx, appId, appKey, fuid, PassportHelper.model(ctx).m_fackbook_app_id);
	}

	public void setAppInfo(Activity ctx, String appId, String appKey, String fuid, String fbAppId) {
		CometOptions.appActivity = ctx;
		PassportHelper helper = PassportHelper.model(ctx);
		helper.m_appid = appId;
		helper.m_appkey = appKey;
		helper.m_fuid = fuid;
		helper.m_fackbook_app_id = fbAppId;
	}

	// TODO(passport): the members below are written by the passport work.
	public SDKTxwyPassportInfo getPassportInfo(Activity ctx) { return null; }
	public void setPlatform(int platformID) {}
	public void showSignIn(Activity ctx, SDKTxwyPassport.SignInDelegete delegete) {}
	public void signIn(String username, String password) {}
	public void signUp(String username, String password) {}
	public void signWithSid(String sid) {}
	public void signWithFbid(String fbid) {}
	public void signWithDevice() {}
	public static boolean verifyPassword(String username, String password) { return false; }
	public String getThirdURL(String type) { return null; }
	public void signOut(Activity ctx) {}
	public void pay(Activity ctx, String svrId, Integer golds, Double totalfee, String mark,
			SDKTxwyPassport.PayDelegete delegete) {}
	public void thirdPay(Activity ctx, String svrId, Integer golds, Double totalfee, String mark,
			SDKTxwyPassport.PayDelegete delegete) {}
	public void bugReport(Activity ctx, String svrId, String nickname, String version) {}

	public void googleInventory(Activity ctx, String svrId, List<String> sku, String mark,
			SDKTxwyPassportEx.InventoryDelegete delegete) {
		PassportHelper.model(ctx).m_inventory_delegete = delegete;
		CometIabHelper.model().init(ctx, svrId);
		CometIabHelper.model().queryInventory(sku);
	}

	public void googlePay(Activity ctx, String svrId, String sku, String mark,
			SDKTxwyPassport.PayDelegete delegete) {
		PassportHelper.model(ctx).m_pay_delegete = delegete;
		CometIabHelper.model().init(ctx, svrId);
		CometIabHelper.model().pay(sku, mark);
	}

	public static String getHashKey(Activity ctx) { return null; }
	public static void gaTracker(String event, String action, String label, Long value) {}
}
