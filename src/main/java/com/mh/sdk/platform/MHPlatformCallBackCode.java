/*
 * Integer result codes for platform callbacks: initialization failure, success and login error.
 */
package com.mh.sdk.platform;

public final class MHPlatformCallBackCode {

	/**
	 * 初始化失败
	 */
	public final static int INITERROR = 1;

	/**
	 * 成功
	 */
	public final static int SUCCESS = 2;

	/**
	 * 登陆出错
	 */
	public final static int LOGINERROR = 3;

}
