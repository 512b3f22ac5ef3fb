/*
 * Opens a third-party sign-in web page whose query carries the screen width and height, the "fuid"
 * string resource, the device id and, if present, a type from the intent. The WebViewClient
 * watches each navigation. A sign-in redirect has its sid taken from the URL and passed to
 * MHOtherLoginService.getUserInfo. Other URLs load in the same view. A progress dialog shows while
 * pages load, and both back paths return to the login activity.
 */
package com.mh.sdk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.mh.sdk.service.MHOtherLoginService;
import com.mh.sdk.util.MHHttpClient;
import com.mh.sdk.util.MHPlatformConfig;
import com.mh.sdk.util.MHResourcesUtil;

import java.util.HashMap;
import java.util.Map;

public class MHThirdPlatformLoginActivity extends MHSDKBaseActivity implements View.OnClickListener {
	private WebView  mWebView;
	private ImageButton backBtn;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewByName("mh_thirdplatform_activity");
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载");
		dialog.setCanceledOnTouchOutside(false);
		backBtn=(ImageButton)findViewByName("thirdplatform_back");
		backBtn.setOnClickListener(this);
		mWebView=(WebView)findViewByName("thirdplatform_webview");
		setWebViewSetting();
		
		WindowManager wm = this.getWindowManager();  
		  
		// Width and height are the default display's size in pixels, read through the older
		// Display getters.
		int width = wm.getDefaultDisplay().getWidth();  
		int height = wm.getDefaultDisplay().getHeight();
		Map<String, String> param=new HashMap<String, String>();
		param.put("w", String.valueOf(width));
		param.put("h", String.valueOf(height));
		param.put("fuid", getResources().getString(findStringIDByName("fuid")));
		param.put("device_id", MHPlatformConfig.getDeviceId(this));
		Intent intent=getIntent();
		// The "t" parameter is added only when the launching intent has a "type" extra.
		if(intent.hasExtra("type")){
			param.put("t", intent.getStringExtra("type"));
		}
		String url="https://p.soldevel.com/api/third?"+MHHttpClient.buildParam(param).trim();
		System.out.println("url => "+url);
		mWebView.loadUrl(url);
	}
	
	
	
	private void setWebViewSetting() {
		 mWebView.getSettings().setJavaScriptEnabled(true);
		 mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		 mWebView.clearCache(true);
		 mWebView.setWebViewClient(new WebViewClient(){
			 /**
			  * 页面调转事件
			  */
			 @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 super.shouldOverrideUrlLoading(view, url);
				 if(url.startsWith("http://p.soldevel.com/api_third_signin")){
					 dialog.cancel();
					 String sidPrefix="http://p.soldevel.com/api_third_signin?sid=";
					 // The sid is everything after "sid="; for example, "...?sid=abc" gives "abc".
					 // Any later parameters would stay part of the sid.
					 String sid=url.substring(sidPrefix.length());
					 MHOtherLoginService otherLoginService=new MHOtherLoginService(MHThirdPlatformLoginActivity.this);
					 otherLoginService.getUserInfo(sid);
				 }else{
					 view.loadUrl(url);
				 }
				return true;
			 }
			 /**
		       * 当页面加载完毕时执行的方法
		       */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				 dialog.cancel();
			}
			 /**
		       * 当页面开始加载时执行的方法
		       */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				dialog.show();
			}
		 });
	}




	@Override
	public void finish() {
		// The dialog may still be showing from onPageStarted, so it is dismissed before the window
		// closes.
		dialog.dismiss();
		super.finish();
     	if(MHPlatformConfig.isAnim){
    		overridePendingTransition(MHResourcesUtil.getAnimId(this, "mh_anim_enter"), MHResourcesUtil.getAnimId(this, "mh_anim_exit"));
    	}
	}

	@Override
	public void onClick(View v) {
		if (backBtn.getId() == v.getId()) {
					Intent intent = new Intent(MHThirdPlatformLoginActivity.this,MHLoginActivity.class);
					startActivity(intent);
					finish();
				
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent=new Intent(this,MHLoginActivity.class);
		startActivity(intent);
		finish();
	}
}
