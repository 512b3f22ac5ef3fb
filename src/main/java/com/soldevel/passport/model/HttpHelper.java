/*
 * Sends a url-encoded form body by HTTP POST and parses the reply as one JSON object. A connection
 * failure, a 15-second timeout, a missing body or a non-JSON reply is logged and turned into an
 * empty JSONObject. Callers therefore test for missing keys instead of catching exceptions.
 */
package com.soldevel.passport.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Form posts to the passport and pay servers. */
public class HttpHelper {
	private static final String TAG = "HttpHelper";
	private static final int TIMEOUT = 15000;

	/** Posts the url-encoded form body and returns the JSON reply; an empty object when there is none. */
	public static JSONObject post(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write((body == null ? "" : body).getBytes("UTF-8"));
			out.close();

			// Codes of 400 and above carry their body on the error stream. That body is still
			// parsed, so a server's JSON error reply reaches the caller.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				return new JSONObject();
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				reply.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(reply.toString("UTF-8"));
		} catch (IOException e) {
			Log.w(TAG, url + ": " + e);
		} catch (JSONException e) {
			Log.w(TAG, url + ": " + e);
		} finally {
			// The finally block runs on every path, including the early empty-object return and
			// both logged failures.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return new JSONObject();
	}
}
