/*
 * Loads the URL from the "url" extra into a full-screen WebView with JavaScript on, and watches
 * navigations for sign-in and SDK callbacks. A path containing api_third_signin finishes with
 * RESULT_OK and passes the sid query parameter to CometPassport. The payment and question callback
 * schemes also finish, and the payment one calls the pay delegate on PassportHelper. Any other URL
 * is loaded in the same view.
 */
package com.soldevel.passport.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

@SuppressWarnings("deprecation")
@SuppressLint("Registered")
public class WebViewActivity extends Activity {
	
	@SuppressLint("SetJavaScriptEnabled") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getIdentifier("activity_txwy_passport_web", "layout"));
        
        // A final reference so the anonymous WebViewClient can finish this activity.
        final Activity activity = this;

        Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		WebView webView = ((WebView)findView("webView", "id"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Uri uri = Uri.parse(url);
				// Matches anywhere in the path, ignoring case, so /user/API_Third_Signin?sid=abc
				// matches; the query string is not searched.
				if (uri.getPath() != null && uri.getPath().toLowerCase(Locale.CHINESE).indexOf("api_third_signin") != -1) {
					
					Intent intent = new Intent();
					activity.setResult(RESULT_OK, intent);
					activity.finish();

					// Runs after finish(), which only schedules the close, so this call still
					// executes.
					CometPassport.model().signWithSid(uri.getQueryParameter("sid"));
				} else if (uri.toString()
						.toLowerCase(Locale.CHINESE).indexOf("comet://sdk_payment_callback") == 0) {
					
					Intent intent = new Intent();
					activity.setResult(RESULT_OK, intent);
					activity.finish();
					
					Context ctx = CometOptions.appActivity;
					// The delegate gets empty strings and zeros, not transaction data.
					PassportHelper.model(ctx).m_pay_delegete.txwyDidPay("", 0, "", 0);
				} else if (uri.toString()
						.toLowerCase(Locale.CHINESE).indexOf("comet://sdk_question_callback") == 0) {
					
					Intent intent = new Intent();
					activity.setResult(RESULT_OK, intent);
					activity.finish();
				} else {
					view.loadUrl(url);
				}
				// Returning true stops the WebView from loading on its own, which is why the else
				// branch calls loadUrl itself.
				return true;
			}
		});
		
		// Needs the "url" extra that SplashActivity puts in the intent.
		webView.loadUrl(bundle.getString("url"));
    }
    

	private int getIdentifier(String name, String etype) {
		return getApplicationContext().getResources()
				.getIdentifier(name, etype, getPackageName());
	}

	private View findView(String name, String etype) {
		return this.findViewById(getIdentifier(name, etype));
	}
}
