/*
 * Shows a web checkout page for one order and steers its navigation. A redirect that begins with
 * the merchant URL reports the payment result to the platform's callback listener and closes the
 * screen. A redirect to the pay-plugin URL carries an amount, which is handed to the plugin
 * together with the order. Any other URL loads in the same view. The bean the plugin returns is
 * kept so that onActivityResult can match the returned result to this order by merchant order id.
 * Back walks the page history; at its start, or on close, the activity quits the platform.
 */
package com.mh.sdk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mh.sdk.bean.UPPayBean;
import com.mh.sdk.platform.MHOrderEntity;
import com.mh.sdk.platform.MHPlatform;
import com.mh.sdk.plugin.MHUPPayPlugin;
import com.mh.sdk.util.MHPlatformConfig;
import com.mh.sdk.util.MHResourcesUtil;

public class MHPaymentActivity extends MHSDKBaseActivity implements View.OnClickListener {
	private WebView  mWebView;
	private ImageButton backBtn;
	private Button closeBtn;
	private String merchanturl;
	private ProgressDialog dialog;
	/**
	 * Stays null until the plugin's success callback fills it; until then onActivityResult ignores
	 * every result.
	 */
	private UPPayBean orderBean;
	private MHOrderEntity orderEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewByName("mh_payment_activity");
		Intent intent = getIntent();
		merchanturl=intent.getStringExtra("merchanturl");
		orderEntity = (MHOrderEntity)intent.getSerializableExtra("order");
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载");
		dialog.setCanceledOnTouchOutside(false);
		backBtn=(ImageButton)findViewByName("chargecenter_back");
		backBtn.setOnClickListener(this);
		closeBtn=(Button) findViewByName("chargecenter_close");
		closeBtn.setOnClickListener(this);
		mWebView=(WebView)findViewByName("chargecenter_webview");
		setWebView();
		String url="https://i.soldevel.com/mpay/index.aspx?"+orderEntity.toString();
		mWebView.loadUrl(url);
	}
	
	private void setWebView(){
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.clearCache(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				// The merchant URL is checked first, so a merchant URL that also starts with the
				// plugin prefix is treated as a finished payment.
				if (url.startsWith(merchanturl)) {
					MHPlatform.getMHPlatformInstance().getCallBackListener().handlePaymentResult();
					finish();
				}else if(url.startsWith("http://i.soldevel.com/mpay/yinlianurl")){
					dialog.show();
					// The amount is whatever follows the prefix plus one separator character; for
					// example, prefix + "/100" yields "100".
					String money=url.substring("http://i.soldevel.com/mpay/yinlianurl".length()+1);
					MHUPPayPlugin uppayPlugin = new MHUPPayPlugin(MHPaymentActivity.this);
					uppayPlugin.uppay(orderEntity, money, null, new MHUPPayPlugin.AjaxCallBack() {
						
						
						@Override
						public void onSuccess(String response, UPPayBean orderBean) {
							dialog.cancel();
							MHPaymentActivity.this.orderBean=orderBean;
						}

						@Override
						public void onFailure() {
							dialog.cancel();
						}
					});
					
				} else {
					// Returning true below stops the WebView from navigating by itself, so other
					// URLs must be reloaded here explicitly.
					view.loadUrl(url);
				}
				return true;
			}
			 /**
		     * 当页面加载完毕时执行的方法
		     */
			@Override
			public void onPageFinished(WebView view, String url){
				super.onPageFinished(view, url);
				if(dialog!=null){
					if(dialog.isShowing()){
						dialog.cancel();
					}
				}
			}
			 /**
		     * 当页面开始加载时执行的方法
		     */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon){
				super.onPageStarted(view, url, favicon);
				dialog.show();
			}
		});
	}


	@Override
	public void finish() {
		// The dialog is dismissed before the window goes away, so it does not outlive the
		// activity.
		dialog.dismiss();
		super.finish();
     	if(MHPlatformConfig.isAnim){
    		overridePendingTransition(MHResourcesUtil.getAnimId(this, "mh_anim_enter"), MHResourcesUtil.getAnimId(this, "mh_anim_exit"));
    	}
	}

	@Override
	public void onClick(View v){
		if (backBtn.getId() == v.getId()) {
			// With no history left, back acts like close: it quits the platform and finishes.
			if(!mWebView.canGoBack()){
				MHPlatform.getMHPlatformInstance().getCallBackListener().quitMHPlatform();
				finish();
			}else{
				mWebView.goBack();
			}
		}
		if(closeBtn.getId()==v.getId()){
			MHPlatform.getMHPlatformInstance().getCallBackListener().quitMHPlatform();
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data!=null) {
			//返回端
			byte[] xml = data.getExtras().getByteArray("xml");
			UPPayBean uBean = new UPPayBean();
			uBean.xmlParseObject(xml);
			// Results whose merchant order id differs from the stored bean, or that arrive before
			// the bean exists, produce no toast.
			if(orderBean!=null&&orderBean.getMerchantOrderId().equals(uBean.getMerchantOrderId())){
				// Only response code "0000" counts as success; any other code shows the failure
				// toast.
				if ("0000".equals(uBean.getRespCode())) {
					Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "充值失败", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			System.out.println("data is null");
		}
	}
}
