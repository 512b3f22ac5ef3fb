/*
 * Builds URL-encoded query strings and performs GET requests that return the body as UTF-8 text.
 * "" stands for every failure, so callers check a single value for errors.
 */
package com.mh.sdk.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class MHHttpClient {
	/**
	 * Milliseconds, applied to both connect and read.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 参数拼成查询串：k=v&k=v，键和值都做 URL 编码
	 */
	public static String buildParam(Map<String, String> param) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : param.entrySet()) {
			// "&" goes only between pairs, so an empty map gives "".
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return query.toString();
	}

	private static String encode(String value) {
		try {
			// A null value encodes as empty; for example, "é" becomes "%C3%A9" and a space becomes
			// "+".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * GET 请求，返回应答内容；失败时返回 ""
	 */
	public static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200, including other 2xx codes such as 204, returns "".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which stops the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e("com.mh.sdk", "get " + url + " failed: " + e);
			return "";
		} finally {
			if (conn != null) {
				// Runs after either return and after the catch, so an opened connection is
				// released.
				conn.disconnect();
			}
		}
	}
}
