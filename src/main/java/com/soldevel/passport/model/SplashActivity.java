/*
 * Shows a full-screen sign-in chooser and routes each login button to its own flow: QQ opens
 * WebViewActivity, Facebook goes to FacebookHelper, Google goes to GoogleHelper, and the Txwy
 * button returns RESULT_OK straight to the caller. The layout, views and drawables are looked up
 * by resource name at runtime, so those names must exist in the app's package. onStart chooses
 * which buttons and artwork to show from CometOptions.lang. onActivityResult re-enables the
 * buttons disabled during a login and offers the result to Facebook first, then to Google. A
 * static timestamp throttles clicks across all instances.
 */
package com.soldevel.passport.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class SplashActivity extends Activity {
	/**
	 * Time of the last accepted click, in whole seconds since the epoch; static, so it is shared
	 * by every instance, and 0 lets the first click through.
	 */
	public static long lastClick = 0;
	/**
	 * Registers the instance in CometOptions before onCreate runs, so a newer SplashActivity
	 * replaces an older one in both fields.
	 */
	public SplashActivity() {
		CometOptions.appActivity = this;
		CometOptions.splashActivity = this;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getIdentifier("activity_txwy_passport_splash", "layout"));

		FrameLayout layout = (FrameLayout)findView("splashLayout", "id");
        // Tapping the background hides the soft keyboard.
        layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager inputManager =
		                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputManager.hideSoftInputFromWindow(layout.getWindowToken(), 0);
			}
        });
        
        FacebookHelper.model().onCreate(this, savedInstanceState);
    }

	@Override
	protected void onStart() {
		// Re-registers as appActivity whenever the screen becomes visible; WebViewActivity reads
		// that field for its payment callback.
		CometOptions.appActivity = this;
		super.onStart();
		
		// Only a positive id replaces the logo; otherwise the layout's own image stays.
		if (CometOptions.logoSrcId > 0) {
			ImageView imageViewLogo = (ImageView)findView("imageLogo", "id");
			imageViewLogo.setImageDrawable(getResources()
					.getDrawable(CometOptions.logoSrcId));
		}

		// Compares references with ==, so a Locale equal in value but a different instance falls
		// into the else branch. FB is made INVISIBLE, which keeps its space, while Google is GONE.
		if (CometOptions.lang == Locale.CHINA) {
			((Button)findView("btnFBLogin","id")).setVisibility(View.INVISIBLE);
			((Button)findView("btnGoogleLogin","id")).setVisibility(View.GONE);
			((Button)findView("btnQQLogin","id")).setVisibility(View.VISIBLE);
		} else {
			// Picks the Txwy artwork by language; Taiwan also swaps the Txwy login button's
			// background.
			if (CometOptions.lang == Locale.ENGLISH) {
				((ImageView)findView("ImageViewTxwy", "id"))
				.setImageDrawable(
					getResources().getDrawable(getIdentifier("txwysdk_txwy_en", "drawable")));
			} else if (CometOptions.lang == Locale.TAIWAN) {
				((Button)findView("btnTxwyLogin", "id"))
				.setBackgroundResource(getIdentifier("txwysdk_mgplay_login_tw", "drawable"));
				((ImageView)findView("ImageViewTxwy", "id"))
				.setImageDrawable(
					getResources().getDrawable(getIdentifier("txwysdk_mgplay", "drawable")));
			} else if (CometOptions.lang == CometOptions.TRADITIONAL_CHINESE) {
				((ImageView)findView("ImageViewTxwy", "id"))
				.setImageDrawable(
					getResources().getDrawable(getIdentifier("txwysdk_txwy_tw", "drawable")));
			} else {
				((ImageView)findView("ImageViewTxwy", "id"))
				.setImageDrawable(
					getResources().getDrawable(getIdentifier("txwysdk_txwy", "drawable")));
			}
			
			((Button)findView("btnFBLogin","id")).setVisibility(View.VISIBLE);
			((Button)findView("btnGoogleLogin","id")).setVisibility(View.VISIBLE);
			((Button)findView("btnQQLogin","id")).setVisibility(View.INVISIBLE);
		}

		FacebookHelper.model().onStart();
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

	@Override
    public void onStop() {
        super.onStop();
        
		FacebookHelper.model().onStop();
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		((Button)findView("btnFBLogin","id")).setEnabled(true);
		if (!FacebookHelper.model().onActivityResult(this, requestCode, resultCode, data)) {
			((Button)findView("btnGoogleLogin","id")).setEnabled(true);
			GoogleHelper.onActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    FacebookHelper.model().onSaveInstanceState(outState);
	}
	
	private int getIdentifier(String name, String etype) {
		return getApplicationContext().getResources()
				.getIdentifier(name, etype, getPackageName());
	}

	private View findView(String name, String etype) {
		return this.findViewById(getIdentifier(name, etype));
	}
	
	/**
	 * Request code 1; the web flow's result comes back through onActivityResult.
	 */
	public void onQQLoginClick(View sender) {
		if (checkLastClickTime()) {
			Intent intent = new Intent();
			intent.putExtra("url", CometPassport.model().getThirdURL("qq"));
			intent.setClass(SplashActivity.this, WebViewActivity.class);
			SplashActivity.this.startActivityForResult(intent, 1);
		}
	}
	
	public void onTxwyLoginClick(View sender) {
		if (checkLastClickTime()) {
			Intent intent = new Intent();
			SplashActivity.this.setResult(RESULT_OK, intent);
			SplashActivity.this.finish();
		}
	}
	
	public void onFBLoginClick(View sender) {
		// Stays disabled until onActivityResult re-enables it, so repeated taps cannot start a
		// second login.
		if (checkLastClickTime()) {
			((Button)findView("btnFBLogin","id")).setEnabled(false);
			FacebookHelper.model().doLogin(this);
		}
	}
	
	public void onGoogleLoginClick(View sender) {
		if (checkLastClickTime()) {
			((Button)findView("btnGoogleLogin","id")).setEnabled(false);
			GoogleHelper.getUsername(this);
		}
	}
	
	// Ignores clicks that come within 3 seconds of the last accepted one.
	private boolean checkLastClickTime() {
		// Integer division truncates, so the window is not exactly 3 seconds: a click at 1000.9 s
		// stores 1000, and one at 1003.0 s gives 1003 − 1000 = 3 and passes after only 2.1 s.
		long now = System.currentTimeMillis() / 1000;
		if (now - lastClick < 3) {
			return false;
		}
		lastClick = now;
		return true;
	}
}
