/*
 * Reports a promotion registration by reading id, amount, action id, award type and a key from the
 * ad.properties asset and adding the package name, device id and a fixed os value. It signs these
 * fields with an MD5 digest and sends them as a GET query on a background thread. The key lives in
 * a static field that postRegisterAD fills before generateSign reads it. A missing or unreadable
 * asset prints the stack trace and sends nothing.
 */
package com.mh.sdk.service;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.mh.sdk.util.MHEncryptUtil;
import com.mh.sdk.util.MHHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MHAdvertiseService {

	private static final String ADVERTISEURL = "http://mjoy.91.com/index.php/awardaction/actionaward";
	
	/**
	 * Replaced from the properties file on every postRegisterAD call and used only inside the
	 * signature.
	 */
	private static String KEY = "";
	
	/**
	 * 推广统计
	 * @param context
	 */
	public static void postRegisterAD( Context context ){
		try {
			InputStream inputStream = context.getAssets().open("ad.properties");
			Properties properties = new Properties();
			properties.load(inputStream);
			
			String id = properties.getProperty("id", "");
			// Missing entries default to empty strings, except amount, which defaults to "0".
			String amount = properties.getProperty("amount", "0");
			String action_id = properties.getProperty("action_id", "");
			String award_type = properties.getProperty("award_type", "");
			KEY = properties.getProperty("key", "");
			
			String app_key = context.getPackageName();
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telephonyManager.getDeviceId();
			String os = "4";
			
			// The signature covers the same values that are sent below, plus the key.
			String sign = generateSign(id, app_key, imei, amount, action_id, award_type, os);
			inputStream.close();
			
			Map<String, String> param = new HashMap<String, String>();
			param.put("id", id);
			param.put("amount", amount);
			param.put("action_id", action_id);
			param.put("award_type", award_type);
			param.put("app_key", app_key);
			param.put("imei", imei);
			param.put("os", os);
			param.put("sign", sign);
			// The server's reply is not checked.
			exec(MHHttpClient.buildParam(param).trim());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Concatenates the values with no separators in the order id, app_key, imei, amount,
	 * action_id, award_type, os, then the key, and hashes the result; the server must use the same
	 * order to verify it.
	 */
	private static String generateSign(String id, String app_key, String imei, String amount, String action_id, String award_type, String os){
		StringBuilder signBuilder = new StringBuilder();
		signBuilder.append(id)
					.append(app_key)
					.append(imei)
					.append(amount)
					.append(action_id)
					.append(award_type)
					.append(os)
					.append(KEY);
		return MHEncryptUtil.toMd5(signBuilder.toString());
	}
	
	private static void exec( final String params ){
		
		final String url = ADVERTISEURL + "?" + params;
		
		// Fire-and-forget: the response is discarded and the caller does not wait.
		Thread thread = new Thread(){
			public void run() {
				MHHttpClient.get(url);
			};
		};
		thread.start();
	}
}
