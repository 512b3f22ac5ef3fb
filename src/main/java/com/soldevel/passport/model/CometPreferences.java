/*
 * Persists the signed-in account in the private shared-preferences file "txwy.passport", opened
 * through CometOptions.appActivity, so that activity must be set before any call. Getters return
 * an empty string for a key that was never written. save writes username, password, bind and type
 * together, and saveFacebookID records the Facebook id and forces the type to "fb". clearPassword
 * blanks the password, Facebook id and type, but keeps the username and bind.
 */
package com.soldevel.passport.model;

import android.content.Context;
import android.content.SharedPreferences;

public class CometPreferences {
	public static String getUsername() {

		return CometOptions.appActivity.getSharedPreferences("txwy.passport", Context.MODE_PRIVATE).getString("txwy.u", "");
	}

	public static String getPassword() {
		
		return CometOptions.appActivity.getSharedPreferences("txwy.passport", Context.MODE_PRIVATE).getString("txwy.p", "");
	}
	public static String getBind() {
		
		return CometOptions.appActivity.getSharedPreferences("txwy.passport", Context.MODE_PRIVATE).getString("txwy.b", "");
	}
	public static String getFacebookID() {
		
		return CometOptions.appActivity.getSharedPreferences("txwy.passport", Context.MODE_PRIVATE).getString("txwy.fbid", "");
	}
	public static String getType() {
		
		return CometOptions.appActivity.getSharedPreferences("txwy.passport", Context.MODE_PRIVATE).getString("txwy.t", "");
	}
	
	public static void save(String uname, String password,String bind,String type) {
		
		SharedPreferences.Editor pref = CometOptions.appActivity.getSharedPreferences("txwy.passport", Context.MODE_PRIVATE).edit();
		
		pref.putString("txwy.u", uname);
		pref.putString("txwy.p", password);
		pref.putString("txwy.b", bind);
		pref.putString("txwy.t", type);
		
		// commit writes to disk before returning, unlike apply.
		pref.commit();
	}
	
	public static void saveFacebookID(String fbid) {
		
		SharedPreferences.Editor pref = CometOptions.appActivity.getSharedPreferences("txwy.passport", Context.MODE_PRIVATE).edit();
		
		pref.putString("txwy.fbid", fbid);
		pref.putString("txwy.t", "fb");
		pref.commit();
	}
	
	public static void clearPassword() {
		
		SharedPreferences.Editor pref = CometOptions.appActivity.getSharedPreferences("txwy.passport", Context.MODE_PRIVATE).edit();		
		
		pref.putString("txwy.p", "");
		pref.putString("txwy.fbid", "");
		pref.putString("txwy.t", "");
		pref.commit();
	}

}
