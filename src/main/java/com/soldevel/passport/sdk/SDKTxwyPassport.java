package com.soldevel.passport.sdk;

import android.app.Activity;
import android.app.Application;

import com.soldevel.passport.model.CometPassport;

public class SDKTxwyPassport extends Application {

	/**
	 * 取出当前登录用户基本信息。
	 * @param ctx
	 * 		父 Activity
	 */
	static public final SDKTxwyPassportInfo getPassportInfo(Activity ctx) {
		return CometPassport.model().getPassportInfo(ctx);
	}
	
	/**
	 * 设置应用信息。
	 * @param ctx
	 * 		父 Activity
	 * @param appId
	 * 		应用 ID
	 * @param appKey
	 * 		应用密钥
	 * @param fuid
	 * 		fuid
	 */
	static public final void setAppInfo(Activity ctx,
			String appId, 
			String appKey,
			String fuid) 
	{
		CometPassport.model().setAppInfo(ctx, appId, appKey, fuid);
	}
	
	public interface SignInDelegete {
		void txwyDidPassport();
	}
	
	/**
	 * 登录通行证或 Facebook 账号。
	 * 使用时必须先调用 {@link #setAppInfo} 初始化接口。
	 * @param ctx
	 * 		父 Activity
	 * @param delegete
	 * 		登录成功后的回调
	 */
	static public final void signIn(Activity ctx, 
			SignInDelegete delegete) 
	{
		CometPassport.model().showSignIn(ctx, delegete);
	}
	
	public interface PayDelegete {
		void txwyDidPay(String transactionKey, Number price, String item_key, Number item_amount);
		void txwyWillPay(String transactionKey, Number price, String item_key, Number item_amount);
	}
	
	/**
	 * 发起支付。
	 * @param ctx
	 * 		父 Activity
	 * @param svrId
	 * 		游戏所在服 ID
	 * @param golds
	 * 		金币数量
	 * @param totalfee
	 * 		付款金额
	 * @param mark
	 * 		附加标记
	 * @param delegete
	 * 		支付回调 
	 */
	static public final void pay(Activity ctx,
			String svrId,
			Integer golds,
			Double totalfee,
			String mark,
			PayDelegete delegete)
	{
		CometPassport.model().pay(ctx, svrId, golds, totalfee, mark, delegete);
	}
	
	/**
	 * 登出通行证或 Facebook 账号
	 * @param ctx
	 * 		父 Activity
	 */
	static public final void signOut(Activity ctx) {
		CometPassport.model().signOut(ctx);
	}
	
	/**
	 * 提交客服问题
	 * @param ctx
	 * 		父 Activity
	 * @param svrId
	 * 		所在服 ID
	 * @param nickname
	 * 		所在服外号
	 * @param version
	 * 		版本
	 */
	static public final void bugReport(Activity ctx,
			String svrId,
			String nickname,
			String version)
	{
		CometPassport.model().bugReport(ctx, svrId, nickname, version);
	}
}
