/*
 * Talks to the account server and keeps the device's saved accounts. Login, register and
 * third-party login each build parameters and call requestUser. requestUser signs the query,
 * fetches it on a new thread and handles the JSON reply on the UI thread. On success it saves the
 * name and password in private preferences, sets the platform's current user, hands uid and name
 * to the stored callback and finishes the calling screen.
 */
package com.mh.sdk.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mh.sdk.platform.MHPlatform;
import com.mh.sdk.util.MHGenericUtil;
import com.mh.sdk.util.MHHttpClient;
import com.mh.sdk.util.MHPlatformConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MHGenericService {
	private static final String ACCOUNT_URL = "https://p.soldevel.com/api/";
	private static final String PREFERENCES = "mh_users";
	private static final String USERS = "users";
	/**
	 * Each saved password is stored under this prefix plus the username, for example the key
	 * "password_user1".
	 */
	private static final String PASSWORD = "password_";

	public static AlertDialog createAlertDialog(Context context, String message) {
		return new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).create();
	}

	/**
	 * 用户名密码登录
	 */
	public static void login(Activity activity, String username, String password) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("username", username);
		param.put("password", password);
		// The password also travels separately so that a successful reply can save it.
		requestUser(activity, "login", param, password);
	}

	/**
	 * 在后台线程向账号服务器请求用户（action 为接口名，请求带 appid 和签名）。
	 * 成功时记下用户（有密码时连同密码），交给平台回调并关闭界面；否则提示服务器的消息。
	 */
	static void requestUser(final Activity activity, String action, Map<String, String> param, final String password) {
		// Adds appid and device_id into the caller's own map.
		param.put("appid", MHPlatformConfig.appId);
		param.put("device_id", MHPlatformConfig.getDeviceId(activity));
		String query = MHHttpClient.buildParam(param);
		// The sign hashes the encoded query exactly as it is sent, followed by appKey, so the
		// HashMap's unspecified parameter order does not matter; sign itself is outside the hashed
		// text.
		final String url = ACCOUNT_URL + action + "?" + query + "&sign=" + MHGenericUtil.md5(query + MHPlatformConfig.appKey);
		new Thread() {
			@Override
			public void run() {
				final String response = MHHttpClient.get(url);
				// Dialogs and finishing must run on the main thread, hence the hop back before
				// handling the reply.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleUser(activity, response, password);
					}
				});
			}
		}.start();
	}

	private static void handleUser(Activity activity, String response, String password) {
		try {
			// MHHttpClient.get returns "" on failure, and new JSONObject("") throws JSONException,
			// so a network failure ends in the connection-failure dialog.
			JSONObject json = new JSONObject(response);
			// Any nonzero code shows the server's msg and keeps the screen open; a missing code,
			// msg, uid or username key also throws and shows the connection-failure dialog.
			if (json.getInt("code") != 0) {
				createAlertDialog(activity, json.getString("msg")).show();
				return;
			}
			String uid = json.getString("uid");
			String username = json.getString("username");
			// Third-party login passes null here, so that account is not added to the saved list.
			if (password != null) {
				saveUser(activity, username, password);
			}
			MHPlatform platform = MHPlatform.getMHPlatformInstance();
			platform.setLoginUser(username);
			platform.getCallBackListener().handleLoginResult(uid, username);
			activity.finish();
		} catch (JSONException e) {
			createAlertDialog(activity, "网络连接失败,请稍后再试").show();
		}
	}

	/**
	 * 保存过的用户，最近登录的在前
	 */
	public static List<String> getSavedUsers(Context context) {
		List<String> users = new ArrayList<String>();
		// Names are stored as one newline-joined string; empty pieces are skipped, so a missing
		// value gives an empty list.
		for (String name : preferences(context).getString(USERS, "").split("\n")) {
			if (name.length() > 0) {
				users.add(name);
			}
		}
		return users;
	}

	/**
	 * 保存的密码；没有时为 ""
	 */
	public static String getSavedPassword(Context context, String username) {
		return preferences(context).getString(PASSWORD + username, "");
	}

	private static void saveUser(Context context, String username, String password) {
		List<String> users = getSavedUsers(context);
		// Moves the account to the front. For example, saved [b, a] followed by a login as a gives
		// [a, b].
		users.remove(username);
		users.add(0, username);
		// Both keys go in one edit; commit writes synchronously.
		preferences(context).edit().putString(USERS, TextUtils.join("\n", users))
				.putString(PASSWORD + username, password).commit();
	}

	/**
	 * 清除保存的用户的密码，用户名仍保留
	 */
	public static void cleanUserPassword(Context context, String username) {
		// The name stays in the users list, and getSavedPassword then returns "" for it.
		preferences(context).edit().remove(PASSWORD + username).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
