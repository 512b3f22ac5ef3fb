package com.soldevel.passport.model;

import org.json.JSONObject;

// TODO(passport): written by the passport work.
public class HttpHelper {
	public static JSONObject post(String url, String body) {
		return new JSONObject();
	}
}
