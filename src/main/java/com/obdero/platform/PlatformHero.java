/*
 * Static helpers that native game code calls through the base Platform's shared mActivity: they
 * read device and app details, send analytics events, schedule notifications, open web pages and
 * move a downloaded resource zip into the app's data folder. Commands from native code arrive as
 * one "key=value|key=value" string: getMap splits it and jniCall runs the action named by its Cmd
 * entry. Methods that cast mActivity to Hero need that activity to be a Hero.
 */
package com.obdero.platform;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obdero.game.qplus.cs.QCSWrap;
import com.obdero.hero.jjzs.Hero;
import com.obdero.util.EnvUtil;
import com.obdero.util.schedulednotification.AlarmMgr;
import com.obdero.wiki.PlatformGameGuides;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class PlatformHero extends Platform {
	private static final String TAG = "PlatformHero";
	private static final String PLATFORM_GAME_CMD_MARKTDPAYINGUSER = "PLATFORM_GAME_CMD_MARKTDPAYINGUSER";
	private static final String PLATFORM_GAME_CMD_QCS_INIT_USER = "PLATFORM_GAME_CMD_QCS_INIT_USER";
	private static final String PLATFORM_GAME_CMD_QCS_OPEN_CS = "PLATFORM_GAME_CMD_QCS_OPEN_CS";
	private static final String PLATFORM_GAME_CMD_EXIT_APP = "PLATFORM_GAME_CMD_EXIT_APP";

	/**
	 * Goes through onEvent, so the simulator event is sent at most once, not on every launch.
	 */
	public static void reportSimulator() {
		if (EnvUtil.isSimulator(mActivity)) {
			onEvent("ON_SIMULATOR");
		}
	}

	/**
	 * Hides the splash first, then runs the simulator check that may end the app.
	 */
	public static void setSplashGone() {
		Hero hero = (Hero) mActivity;
		hero.setSplashGone();
		EnvUtil.exitSimulatorIfNeeded(mActivity);
	}

	public static int getSDKlv() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Falls back step by step: device id, then the Wi-Fi MAC address, then the Android id, and a
	 * fixed text only when all three are null, so the result is never null.
	 */
	public static String getIMEI() throws NoSuchAlgorithmException {
		TelephonyManager tm = (TelephonyManager) mActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI = tm.getDeviceId();
		if (IMEI == null) {
			IMEI = getLocalMacAddress();
			if (IMEI == null) {
				IMEI = getAndroidId();
			}
		}

		if (IMEI == null) {
			IMEI = "Android UNKonw IMEI";
		}
		return IMEI;
	}

	public static String getAndroidId() {
		String androidId = Settings.System.getString(
				mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId;
	}

	public static String getLocalMacAddress() {
		WifiManager wifiMgr = (WifiManager) mActivity
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());

		return info != null ? info.getMacAddress() : null;
	}

	public static String getLocalInfo() {
		String info = Build.MODEL + "," + Build.VERSION.RELEASE;
		Log.d(TAG, "getLocalInfo:" + info);
		return info;
	}

	/**
	 * Result is the system-wide free memory in bytes as reported by ActivityManager, not this
	 * app's own usage.
	 */
	public static long getSystemAvaialbeMemorySize() {
		// 获得MemoryInfo对象
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// 获得系统可用内存，保存在MemoryInfo对象上
		ActivityManager mActivityManager = (ActivityManager) mActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		mActivityManager.getMemoryInfo(memoryInfo);
		long memSize = memoryInfo.availMem;
		return memSize;
	}

	public static String appVersion() throws PackageManager.NameNotFoundException {
		// 获取packagemanager的实例
		PackageManager packageManager = mActivity.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(
				mActivity.getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * Answers 0 when the package lookup fails or the CLIENT_CHANNEL meta-data entry is absent,
	 * because Bundle.getInt defaults to 0.
	 */
	public static int GetAccountChannel() {
		int clientChannel = 0;
		try {
			ApplicationInfo appInfo = mActivity.getPackageManager()
					.getApplicationInfo(mActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			clientChannel = appInfo.metaData
					.getInt("CLIENT_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return clientChannel;
	}

	/**
	 * Each event id is reported to both analytics services at most once until the app's data is
	 * cleared: the id is stored as a true flag in the "UserDefault" preferences, and later calls
	 * with the same id do nothing.
	 */
	public static void onEvent(String event_id) {
		SharedPreferences pref = mActivity.getSharedPreferences("UserDefault",
				Context.MODE_PRIVATE);
		if (!pref.getBoolean(event_id, false)) {
			MobclickAgent.onEvent(mActivity, event_id);
			TalkingDataGA.onEvent(mActivity, event_id, null);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(event_id, true);
			// commit writes synchronously, so the flag is on disk before the method returns.
			editor.commit();
		}
	}

	public static void share(final String str) {
		Hero hero = (Hero) mActivity;
		hero.umengShare(str);
	}

	public static void ClearLocalNotification() {
		AlarmMgr.delNotification(mActivity);
	}

	public static void AddLocalNotification(final int _s_from_now,
			final String msg) {
		Log.d("Hero", "AddLocalNotification _s_from_now = " + _s_from_now);
		AlarmMgr.addNotification(_s_from_now, msg, mActivity);
	}

	public static void SetTalkingDataAccount(final int _account_id) {
		Log.d("Hero", "SetTalkingDataAccount _account_id = " + _account_id);
		TDGAAccount account;
		account = TDGAAccount.setAccount(String.valueOf(_account_id));
		account.setAccountType(TDGAAccount.AccountType.REGISTERED);
	}

	/**
	 * Only logs; jniCall's paying-user command reaches this method.
	 */
	public static void TDMarkPayingUser() {
		Log.d("Hero", "TDMarkPayingUser");
	}

	public static native void feedReward();

	/**
	 * Ignores null or strings shorter than two characters, and starts the guide screen on the UI
	 * thread with the URL in the "URL" extra.
	 */
	public static void openWiki(final String url) {
		Log.d("Hero", "openUrl:" + url);
		if (url == null || url.length() < 2) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				String actualUrl = url;
				// 检查是否以http://或https://开头，没有就自动加上http://
				if (!actualUrl.startsWith("http://") && !actualUrl.startsWith("https://")) {
					actualUrl = "http://" + actualUrl;
				}

				Log.d("Hero", "openUrl: actualUrl=" + actualUrl);
				Intent intent = new Intent(mActivity, PlatformGameGuides.class);
				intent.putExtra("URL", actualUrl);
				mActivity.startActivity(intent);
			}
		});
	}

	/**
	 * Unlike openWiki, does no checks and runs on the caller's thread, handing the parsed URI to
	 * whatever app handles a VIEW intent.
	 */
	public static void openUrl(final String url) {
		Log.d("Hero", "openUrl:" + url);
		final Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		mActivity.startActivity(intent);
	}

	public static String jniGetRemoteConfig(final String key) {
		String value = MobclickAgent.getConfigParams(mActivity, key);
		// Native callers always get a string; a missing remote key becomes "".
		if (value == null) {
			value = "";
		}
		Log.d("Hero", "jniGetRemoteConfig key:" + key + " value:" + value);
		return value;
	}

	public static void jniCopyResUpdateZip() {
		// 约定一个文件名 /hero_res_update.zip
		// 依次检查外存的常见目录，发现这个文件就复制到 /data/data/游戏包名/ 目录下，
		// 命名为固定的文件名 update.zip，复制成功后删除原文件
		Log.d(TAG, "jniCopyResUpdateZip start");
		Context context = mActivity;
		String FILE_NAME = "/hero_res_update.zip";
		// Candidate locations are checked in this order; the first one that is a readable,
		// non-empty regular file wins.
		String[] fileNames = { Environment.getExternalStorageDirectory()
				+ FILE_NAME, "/mnt/sdcard" + FILE_NAME,
				"/mnt/sdcard1" + FILE_NAME, "/mnt/sdcard2" + FILE_NAME,
				"/mnt/sdCard" + FILE_NAME, "/mnt/sdCard1" + FILE_NAME,
				"/mnt/extSdCard" + FILE_NAME,
				"/mnt/externalSdCard" + FILE_NAME, "/storage/sdcard0" + FILE_NAME,
				"/storage/sdcard1" + FILE_NAME, "/storage/extSdCard" + FILE_NAME };

		File file;
		for (String filename : fileNames) {
			file = new File(filename);
			if (file.exists() && file.canRead() && file.isFile()
					&& file.length() > 0) {
				String destFileName = "/data/data/" + context.getPackageName()
						+ "/update.zip";
				File destFile = new File(destFileName);
				Log.d(TAG, "getUpdateResFile HIT:" + filename + " => "
						+ destFileName);
				// The source is deleted only after a full copy, so a failed copy leaves the
				// original for the next call.
				if (copyFile(file, destFile)) {
					file.delete();
				}
				// Stops after the first hit even when the copy fails; later candidates are not
				// tried.
				break;
			} else {
				Log.d(TAG, "getUpdateResFile not found:" + filename);
			}
		}
	}

	/** Copies source to dest; on a failure answers false and leaves no partial dest. */
	private static boolean copyFile(File source, File dest) {
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new FileInputStream(source);
			output = new FileOutputStream(dest);
		} catch (Exception e) {
			// Here only the input can be open; close ignores null when the input itself failed to
			// open.
			close(input);
			return false;
		}
		try {
			byte[] buf = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buf)) > 0) {
				output.write(buf, 0, bytesRead);
			}
			input.close();
			output.close();
			return true;
		} catch (Exception e) {
			close(input);
			close(output);
			// Removes the partly written file so a truncated update.zip is never left behind.
			dest.delete();
			return false;
		}
	}

	/**
	 * Null streams are skipped and close errors are swallowed, so cleanup never throws.
	 */
	private static void close(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Example: "Cmd=X|UserId=7" gives {Cmd=X, UserId=7}. Pieces with no '=' or starting with '='
	 * are skipped, "a=" is dropped because split removes the empty tail, "a=b=c" keeps only a→b,
	 * and a repeated key keeps its last value.
	 */
	private static Map<String, String> getMap(String buyInfoNative) {
		Log.d(TAG, "infoNative=" + buyInfoNative);
		Map<String, String> buyInfoMap = new HashMap<String, String>();
		String[] buyInfo = buyInfoNative.split("\\|");
		for (int i = 0; i < buyInfo.length; i++) {
			int pos = buyInfo[i].indexOf("=");
			if (pos > 0) {
				String[] itemInfo = buyInfo[i].split("=");
				if (itemInfo.length >= 2) {
					buyInfoMap.put(itemInfo[0], itemInfo[1]);
					Log.d(TAG, "[" + itemInfo[0] + "] " + itemInfo[1]);
				}
			}
		}
		return buyInfoMap;
	}

	/**
	 * Input with no Cmd entry or an unknown command is ignored. The exit command only calls
	 * destroy on the QCSWrap singleton.
	 */
	public static void jniCall(String cmdStr) {
		Map<String, String> map = getMap(cmdStr);

		String cmd = map.get("Cmd");
		if (cmd != null) {
			if (cmd.contentEquals(PLATFORM_GAME_CMD_MARKTDPAYINGUSER)) {
				TDMarkPayingUser();
			} else if (cmd.contentEquals(PLATFORM_GAME_CMD_QCS_INIT_USER)) {
				String uid = map.get("UserId");
				QCSWrap.getInstance().initWithName(mActivity, uid);
			} else if (cmd.contentEquals(PLATFORM_GAME_CMD_QCS_OPEN_CS)) {
				QCSWrap.getInstance().openCS(mActivity);
			} else if (cmd.contentEquals(PLATFORM_GAME_CMD_EXIT_APP)) {
				QCSWrap.getInstance().destroy(mActivity);
			}
		}
	}
}
