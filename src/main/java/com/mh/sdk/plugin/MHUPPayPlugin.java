/*
 * Places a UnionPay order with the backend on a background thread and, when the reply carries a
 * merchant order id, launches the UnionPay plugin with that reply. uppay stores the order, amounts
 * and callback in fields and then starts a thread that runs run, so those fields are shared with
 * that thread. The callback gets onFailure when there is no order or the reply is empty, and
 * otherwise gets onSuccess with the raw reply and its parsed bean.
 */
package com.mh.sdk.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.mh.sdk.bean.UPPayBean;
import com.mh.sdk.platform.MHOrderEntity;
import com.mh.sdk.util.MHHttpClient;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 银联支付：后台下单，成功后启动银联插件
 */
public class MHUPPayPlugin implements Runnable{
	/**
	 * Sent to the plugin as its action_cmd value.
	 */
	private static final String CMD_PAY_PLUGIN = "cmd_pay_plugin";
	
	private MHOrderEntity orderEntity;
	private String totalfee;
	private String gold;
    private Activity activity; 
	
	private AjaxCallBack callBack;
	
	public MHUPPayPlugin(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Returns at once; each call starts a new thread for the request.
	 */
	public void uppay(MHOrderEntity orderEntity,String totalfee,String gold,AjaxCallBack callBack){
		this.orderEntity = orderEntity;
		this.totalfee = totalfee;
		this.gold = gold;
		this.callBack = callBack;
		Thread thread = new Thread(this);
		thread.start();
	}


	@Override
	public void run() {
		// Without an order no request is made.
		if (orderEntity == null) {
			if ( callBack != null ) {
				callBack.onFailure();
			}
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("subject", orderEntity.getSubject());
			params.put("username", orderEntity.getUsername());
			params.put("gameid", orderEntity.getGameid());
			params.put("srvid", orderEntity.getSrvid());
			params.put("mark", orderEntity.getMark());
			// totalfee and gold are added to the query only when they are not null.
			if(totalfee != null){
				params.put("totalfee",totalfee);
			}
			if(gold != null){
				params.put("gold",gold);
			}
			String uppayOrderUrl = "https://pay.example/pay/cupmobile/order.ashx?" + MHHttpClient.buildParam(params);
			System.out.println("uppayOrderUrl => " + uppayOrderUrl);
			String response = MHHttpClient.get(uppayOrderUrl);
			System.out.println("uppayplugin order => " + response);
			// With no callback the reply is fetched but never parsed, and the plugin is not
			// launched.
			if ( callBack != null ) {
				// An empty reply is treated as a failed order.
				if ( response.length() == 0 ) {
					callBack.onFailure();
				}else{
					UPPayBean uppayBean = new UPPayBean();
					uppayBean.xmlParseObject(response);
					callBack.onSuccess(response, uppayBean);
					// onSuccess runs before the plugin is launched, and the launch happens only
					// when the parsed merchant order id is not empty.
					if ( !"".equals( uppayBean.getMerchantOrderId() ) ) {
						startUPPayClient(response);
					}
				}
			}
		}
	}
	
	private void startUPPayClient(String orderString){
		Bundle mBundle = new Bundle();
		// The raw reply is passed as bytes in the platform default charset.
		mBundle.putByteArray("xml", orderString.getBytes());
		mBundle.putString("action_cmd", CMD_PAY_PLUGIN);
		/**
		 * 如果是测试模式
		 */ 
		mBundle.putBoolean("test", false); 
		PluginHelper.LaunchPlugin(activity, mBundle);
	}
	
	
	/**
	 * Both methods are called on the worker thread, not the UI thread.
	 */
	public interface AjaxCallBack{
		abstract void onSuccess( String orderString,UPPayBean paybean );
		abstract void onFailure();
	}
}
