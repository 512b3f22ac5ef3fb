/*
 * Registers through the account server's "register" action. On success the shared path logs the
 * account in, saves its name and password, and finishes the activity given to the constructor.
 */
package com.mh.sdk.service;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class MHRegisterService {
	private Activity activity;

	public MHRegisterService(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 注册并登录：成功时交给平台回调 handleLoginResult
	 */
	public void registerUser(String username, String password) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("username", username);
		param.put("password", password);
		MHGenericService.requestUser(activity, "register", param, password);
	}
}
