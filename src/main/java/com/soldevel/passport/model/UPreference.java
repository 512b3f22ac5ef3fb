/*
 * Reads and writes single values in one private SharedPreferences file opened by the same name on
 * every call. Each write uses commit, which writes the file synchronously and blocks the calling
 * thread until it is done.
 */
package com.soldevel.passport.model;

import android.content.Context;
import android.content.SharedPreferences;

/** Strings and ints kept in the app's preferences. */
public class UPreference {
	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("txwy.passport.helper", Context.MODE_PRIVATE);
	}

	public static String getString(Context ctx, String key, String defValue) {
		return prefs(ctx).getString(key, defValue);
	}

	public static int getInt(Context ctx, String key, int defValue) {
		return prefs(ctx).getInt(key, defValue);
	}

	public static void putString(Context ctx, String key, String value) {
		prefs(ctx).edit().putString(key, value).commit();
	}

	public static void putInt(Context ctx, String key, int value) {
		prefs(ctx).edit().putInt(key, value).commit();
	}
}
