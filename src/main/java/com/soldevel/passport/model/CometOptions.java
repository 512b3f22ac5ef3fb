/*
 * Holds process-wide static settings and activity references that the rest of the package reads,
 * and turns the selected locale into region-specific hosts and support-page URLs. Each URL method
 * picks one of four branches by comparing lang by reference against Locale.ENGLISH, Locale.TAIWAN
 * and TRADITIONAL_CHINESE; every other value, including the default Locale.CHINA, takes the last
 * branch. appActivity must be assigned before getBugUrl, CometPreferences or FacebookHelper are
 * used, because they read it directly. InventoryActivity assigns it when it is constructed and
 * again in onStart.
 */
package com.soldevel.passport.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class CometOptions {
	public static int logoSrcId = 0;
	public static int version = 2;
	public static boolean enable_iab = true;
	
	// 語系
	public static Locale lang = Locale.CHINA;
	// 繁體中文 (CometID): Locale.TRADITIONAL_CHINESE is the same object as Locale.TAIWAN
	public static final Locale TRADITIONAL_CHINESE = Locale.forLanguageTag("zh-Hant");
	
	public static boolean enableAdvertise = false;
	
	// 關聯
	public static Activity appActivity = null;
	public static Activity mainActivity = null;
	public static Activity regActivity = null;
	public static Activity splashActivity = null;
	public static Activity inventoryActivity = null;
	
	//取得網址
	public static String getHost() {
		String host = "";

		// The checks use ==, so lang must hold these exact constant objects; an equal Locale built
		// elsewhere, such as new Locale("en"), falls through to the last branch.
		if (CometOptions.lang == Locale.ENGLISH) {
			host = "www.account-a.example";
		} else if (CometOptions.lang == Locale.TAIWAN) {
			host = "p.site-b.example";
		} else if (CometOptions.lang == TRADITIONAL_CHINESE) {
			host = "www.account-c.example";
		} else {
			host = "p.site-d.example";
		}

		return host;
	}

	public static String getPayHost() {
		String host = "";

		// Uses the same four-way choice as getHost, but maps each branch to a payment host.
		if (CometOptions.lang == Locale.ENGLISH) {
			host = "i.site-a.example";
		} else if (CometOptions.lang == Locale.TAIWAN) {
			host = "pay.site-b.example";
		} else if (CometOptions.lang == TRADITIONAL_CHINESE) {
			host = "i.site-c.example";
		} else {
			host = "i.site-d.example";
		}

		return host;
	}
	/**
	 * Builds a login URL whose continue parameter carries the support-question URL for the given
	 * session id.
	 */
	public static String getUserHost(String sid) {
		String urls = "";
		try {
			// sid is encoded here and then again along with the whole inner URL, so it ends up
			// encoded twice: "a b" becomes "a+b", then "a%2Bb" in the result.
			String encodedSid = URLEncoder.encode(sid, "UTF-8");

			if (CometOptions.lang == Locale.ENGLISH) {
				// Encoding the inner URL keeps its ? and & from being read as parameters of the
				// login URL itself.
				urls = "http://users.site-a.example/login?continue="
						+ URLEncoder.encode(String.format(Locale.CHINESE,
								"http://cs.site-a.example/Question/?type=p&sid=%s", encodedSid),
								"UTF-8");
			} else if (CometOptions.lang == Locale.TAIWAN) {
				urls = "http://users.site-b.example/login?continue="
						+ URLEncoder.encode(String.format(Locale.CHINESE,
								"http://cs.site-b.example/Question/?type=p&sid=%s", encodedSid),
								"UTF-8");
			} else if (CometOptions.lang == TRADITIONAL_CHINESE) {
				urls = "http://users.site-c.example/login?continue="
						+ URLEncoder.encode(String.format(Locale.CHINESE,
								"http://cs.site-c.example/Question/?type=p&sid=%s", encodedSid),
								"UTF-8");
			} else {
				urls = "http://users.site-d.example/login?continue="
						+ URLEncoder.encode(String.format(Locale.CHINESE,
								"http://cs.site-d.example/Question/?type=p&sid=%s", encodedSid),
								"UTF-8");
			}

		} catch (UnsupportedEncodingException e1) {
		}

		// Stays empty only when encoding throws UnsupportedEncodingException, which the catch
		// ignores.
		return urls;
	}
	
	/**
	 * Builds the same login-then-question URL as getUserHost, adding the app id, server id,
	 * nickname and a device report gathered through appActivity.
	 */
	public static String getBugUrl(String svrId, String nickname, String version,
			String m_appid, String m_fuid) {
		String urls = "";
		try {
			String encodedNickname = URLEncoder.encode(nickname, "UTF-8");
			DisplayMetrics dm = new DisplayMetrics();
			// Reads the size of appActivity's default display, so appActivity must already be set.
			appActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			// For example, a 1080x1920 display gives "1080_1920".
			String fbl = String.format(Locale.CHINESE, "%d_%d", screenWidth,
					screenHeight);
			String os = String.format(Locale.CHINESE, "%s %s(%s)",
					android.os.Build.MODEL, android.os.Build.VERSION.RELEASE,
					android.os.Build.VERSION.CODENAME);
			String cpu = String.format(Locale.CHINESE, "%s",
					android.os.Build.CPU_ABI);
			ActivityManager am = (ActivityManager) appActivity.getSystemService(Context.ACTIVITY_SERVICE);
		    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		    // availMem is the free system memory, in bytes, at the moment of this call.
		    am.getMemoryInfo(mi);
		    // The fields are joined with | as name=value pairs; the string is encoded once here
		    // and once more along with the inner URL.
		    String ios = String.format(Locale.CHINESE, "system=ANDROID|fbl=%s|deviceID=%s|fuid=%s|os=%s|cpu=%s|mem=%s|ver=%s",
		    		fbl, DeviceHelper.getDeviceID(), m_fuid, os, cpu, mi.availMem, version);
		    String iosUrl = URLEncoder.encode(ios, "UTF-8");
		    
			if (CometOptions.lang == Locale.ENGLISH) {
				// m_appid and svrId are inserted without encoding, unlike nickname and the device
				// report.
				urls = "http://users.site-a.example/login?continue="
						+ URLEncoder.encode(String.format(Locale.CHINESE,
								"http://cs.site-a.example/Question/?type=p&t=%s&s=%s&nickname=%s&ios=%s",
								m_appid, svrId, encodedNickname, iosUrl),
								"UTF-8");
			} else if (CometOptions.lang == Locale.TAIWAN) {
				urls = "http://users.site-b.example/login?continue="
						+ URLEncoder.encode(String.format(Locale.CHINESE,
								"http://cs.site-b.example/Question/?type=p&t=%s&s=%s&nickname=%s&ios=%s",
								m_appid, svrId, encodedNickname, iosUrl),
								"UTF-8");
			} else if (CometOptions.lang == TRADITIONAL_CHINESE) {
				urls = "http://users.site-c.example/login?continue="
						+ URLEncoder.encode(String.format(Locale.CHINESE,
								"http://cs.site-c.example/Question/?type=p&t=%s&s=%s&nickname=%s&ios=%s",
								m_appid, svrId, encodedNickname, iosUrl),
								"UTF-8");
			} else {
				urls = "http://users.site-d.example/login?continue="
						+ URLEncoder.encode(String.format(Locale.CHINESE,
								"http://cs.site-d.example/Question/?type=p&t=%s&s=%s&nickname=%s&ios=%s",
								m_appid, svrId, encodedNickname, iosUrl),
								"UTF-8");
			}

		} catch (UnsupportedEncodingException e1) {
		}

		return urls;
	}
}
