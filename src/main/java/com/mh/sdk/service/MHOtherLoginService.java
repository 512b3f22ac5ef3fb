/*
 * Finishes a third-party login by asking the account server's "user" action for the account behind
 * a sid. The null password keeps that account out of the saved list.
 */
package com.mh.sdk.service;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录：第三方页面登录后给出 sid，凭 sid 取用户
 */
public class MHOtherLoginService {
	private Activity activity;

	public MHOtherLoginService(Activity activity) {
		this.activity = activity;
	}

	public void getUserInfo(String sid) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("sid", sid);
		MHGenericService.requestUser(activity, "user", param, null);
	}
}
