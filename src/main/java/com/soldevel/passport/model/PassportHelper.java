/*
 * Keeps the app and account identifiers, session values and the sign-in, pay and inventory
 * callbacks in one process-wide instance. model() creates it on the first call, loading each value
 * from UPreference with "" or 0 as defaults. The fields are public and are changed in place, and
 * save() writes the values back.
 */
package com.soldevel.passport.model;

import android.content.Context;
import android.util.Log;

import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.sdk.SDKTxwyPassportEx;

public class PassportHelper {
	public String m_appid;
	public String m_appkey;
	public String m_fuid;
	public String m_facebook_app_id;
	public String m_uid;
	public String m_uname;
	public String m_sid;
	public int m_third_pay;
	
	/**
	 * The context from the first model() call, kept for the life of the instance.
	 */
	public Context ctx;
	private static PassportHelper mHelper = null;
	
	/**
	 * The callbacks are not loaded by the constructor or written by save(), so they must be set
	 * again in each new process.
	 */
	public SDKTxwyPassport.SignInDelegete m_signin_delegete;
	public SDKTxwyPassport.PayDelegete m_pay_delegete;
	public SDKTxwyPassportEx.InventoryDelegete m_inventory_delegete;
	
	/**
	 * Only the first call's context is used; later calls ignore their argument and return the same
	 * instance.
	 */
	public static PassportHelper model(Context ctx){
		if (mHelper == null)
			mHelper = new PassportHelper(ctx);
		return mHelper;
	}
	
	private PassportHelper(Context context){
		ctx = context;
		m_appid = UPreference.getString(ctx, "m_appid", "");
		m_appkey = UPreference.getString(ctx, "m_appkey", "");
		m_fuid = UPreference.getString(ctx, "m_fuid", "");
		m_facebook_app_id = UPreference.getString(ctx, "m_facebook_app_id", "");
		m_uid = UPreference.getString(ctx, "m_uid", "");
		m_uname = UPreference.getString(ctx, "m_uname", "");
		m_sid = UPreference.getString(ctx, "m_sid", "");
		m_third_pay = UPreference.getInt(ctx, "m_third_pay", 0);
	}
	
	/** Writes the values to the preferences that the constructor reads them from. */
	public void save() {
		Log.d("PassportHelper", "save");
		UPreference.putString(ctx, "m_appid", m_appid);
		UPreference.putString(ctx, "m_appkey", m_appkey);
		UPreference.putString(ctx, "m_fuid", m_fuid);
		UPreference.putString(ctx, "m_facebook_app_id", m_facebook_app_id);
		UPreference.putString(ctx, "m_uid", m_uid);
		UPreference.putString(ctx, "m_uname", m_uname);
		UPreference.putString(ctx, "m_sid", m_sid);
		UPreference.putInt(ctx, "m_third_pay", m_third_pay);
	}
}
