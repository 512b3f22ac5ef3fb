/*
 * Runs the registration screen, which repeats the login screen's third-party buttons,
 * language-dependent branding and FacebookHelper lifecycle forwarding, with its own Reg-prefixed
 * fields. The constructor sets CometOptions.appActivity and regActivity, and onStart sets
 * appActivity again, so toasts appear here. onRegClick creates an account through signUp once both
 * fields are filled. onLoginClick signs in with the typed values, or, when both fields are empty,
 * returns RESULT_OK to the caller and closes. Every button handler goes through a click throttle
 * kept in a static field.
 */
package com.soldevel.passport.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Locale;

public class RegActivity extends Activity {

	/**
	 * Static, so the throttle time carries over to later instances of this screen; it is separate
	 * from MainActivity's own field.
	 */
	public static long lastClick = 0;
	
	public RegActivity() {
		CometOptions.appActivity = this;
		CometOptions.regActivity = this;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Called after super.onCreate but before setContentView, the order a window feature
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getIdentifier("activity_txwy_passport_reg", "layout"));

		final FrameLayout layout = (FrameLayout) findView("mainLayout", "id");
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
			}
		});

		FacebookHelper.model().onCreate(this, savedInstanceState);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Works as on the login screen: Facebook is re-enabled for any result, and Google gets the
	 * result only when FacebookHelper does not handle it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		((Button) findView("btnFacebook", "id")).setEnabled(true);
		if (!FacebookHelper.model().onActivityResult(this, requestCode, resultCode, data)) {
			((Button) findView("btnGoogle", "id")).setEnabled(true);
			GoogleHelper.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	protected void onStart() {
		// Set on every start, so messages from NotifyWnd appear on this screen while it is
		// visible.
		CometOptions.appActivity = this;
		super.onStart();

		if (CometOptions.logoSrcId > 0) {
			ImageView logo = (ImageView) findView("imageLogo", "id");
			logo.setImageDrawable(getResources().getDrawable(CometOptions.logoSrcId));
		}

		// Identity comparison of Locale objects; the Chinese branch shows the Reg-prefixed QQ and
		// Sina buttons, and every other language shows Facebook and Google with a locale-specific
		// brand image.
		if (CometOptions.lang == Locale.CHINA) { // 中文登录
			// cn default
			((Button) findView("btnFacebook", "id")).setVisibility(View.INVISIBLE);
			((Button) findView("btnGoogle", "id")).setVisibility(View.INVISIBLE);
			((Button) findView("RegbtnQQLogin", "id")).setVisibility(View.VISIBLE);
			((Button) findView("RegbtnSinaLogin", "id")).setVisibility(View.VISIBLE);
		} else {
			// normal
			if (CometOptions.lang == Locale.ENGLISH) {
				((ImageView) findView("ImageViewRegTxwy", "id")).setImageDrawable(getResources().getDrawable(
						getIdentifier("txwysdk_txwy_en", "drawable")));
			}else if (CometOptions.lang == Locale.TAIWAN) {
				((ImageView) findView("ImageViewRegTxwy", "id")).setImageDrawable(getResources().getDrawable(
						getIdentifier("txwysdk_mgplay", "drawable")));
			}else if (CometOptions.lang == CometOptions.TRADITIONAL_CHINESE) {
				((ImageView) findView("ImageViewRegTxwy", "id")).setImageDrawable(getResources().getDrawable(
						getIdentifier("txwysdk_txwy_tw", "drawable")));
			}else {
				((ImageView) findView("ImageViewRegTxwy", "id")).setImageDrawable(getResources().getDrawable(
						getIdentifier("txwysdk_txwy", "drawable")));
			}
			((Button) findView("btnFacebook", "id")).setVisibility(View.VISIBLE);
			((Button) findView("btnGoogle", "id")).setVisibility(View.VISIBLE);
			((Button) findView("RegbtnQQLogin", "id")).setVisibility(View.INVISIBLE);
			((Button) findView("RegbtnSinaLogin", "id")).setVisibility(View.INVISIBLE);
		}

		FacebookHelper.model().onStart();
	}

	public void onStop() {
		super.onStop();
		FacebookHelper.model().onStop();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FacebookHelper.model().onSaveInstanceState(outState);
	}

	public void onLoginClick(View sender) {
		if (checkLastClickTime() == false) {
			return;
		}
		
		EditText username = (EditText) findView("RegeditUsername", "id");
		EditText password = (EditText) findView("RegeditPassword", "id");
		// Both fields empty means going back to login: RESULT_OK is returned, which MainActivity
		// receives under request code 1 when it opened this screen, and the screen closes.
		if (username.getText().length() == 0 && password.getText().length() == 0) {
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (username.getText().length() == 0) {
			username.setFocusable(true);
			username.requestFocus();
			NotifyWnd.show(getString(getIdentifier("MSG_INPUT_USERNAME", "string")));
		} else if (password.getText().length() == 0) {
			password.setFocusable(true);
			password.requestFocus();
			NotifyWnd.show(getString(getIdentifier("MSG_INPUT_PASSWORD", "string")));
		} else {
			// Unlike the login screen, there is no verifyPassword check and the username is not
			// saved here.
			CometPassport.model().signIn(username.getText().toString(), password.getText().toString());
		}
	}

	public void onQQLoginClick(View sender) {
		if (checkLastClickTime() == false) {
			return;
		}

		Intent intent = new Intent();
		// The page URL comes from CometPassport and opens in WebViewActivity with request code 1.
		intent.putExtra("url", CometPassport.model().getThirdURL("qq"));
		intent.setClass(this, WebViewActivity.class);
		this.startActivityForResult(intent, 1);
	}

	public void onSinaLoginClick(View sender) {
		if (checkLastClickTime() == false) {
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("url", CometPassport.model().getThirdURL("sina"));
		intent.setClass(this, WebViewActivity.class);
		this.startActivityForResult(intent, 1);
	}

	public void onFBLoginClick(View sender) {
		if (checkLastClickTime() == false) {
			return;
		}

		((Button) findView("btnFacebook", "id")).setEnabled(false);
		// The button stays disabled until onActivityResult re-enables it.
		FacebookHelper.model().doLogin(this);
	}

	public void onGoogleLoginClick(View sender) {
		if (checkLastClickTime() == false) {
			return;
		}

		((Button) findView("btnGoogle", "id")).setEnabled(false);
		// The Google button is re-enabled in onActivityResult only when FacebookHelper passes on
		// the result.
		GoogleHelper.getUsername(this);
	}

	public void onRegClick(View sender) {
		if (checkLastClickTime() == false) {
			return;
		}

		EditText username = (EditText) findView("RegeditUsername", "id");
		EditText password = (EditText) findView("RegeditPassword", "id");
		// Each empty field gets focus and a toast, username first; signUp runs only with both
		// fields filled.
		if (username.getText().length() == 0) {
			username.setFocusable(true);
			username.requestFocus();
			NotifyWnd.show(getString(getIdentifier("MSG_INPUT_USERNAME", "string")));
		} else if (password.getText().length() == 0) {
			password.setFocusable(true);
			password.requestFocus();
			NotifyWnd.show(getString(getIdentifier("MSG_INPUT_PASSWORD", "string")));
		} else {
			CometPassport.model().signUp(username.getText().toString(), password.getText().toString());
		}
	}

	/**
	 * Returns 0 when no resource of that name and type exists in this package.
	 */
	private int getIdentifier(String name, String defType) {
		return getApplicationContext().getResources().getIdentifier(name, defType, getPackageName());
	}

	private View findView(String name, String defType) {
		return this.findViewById(this.getIdentifier(name, defType));
	}

	/**
	 * Same rule as on the login screen: a click within 3 whole seconds of the last accepted one is
	 * rejected and leaves lastClick unchanged.
	 */
	private boolean checkLastClickTime() {
		long currentTime = System.currentTimeMillis() / 1000;
		if (currentTime - lastClick < 3) {
			return false;
		} else {
			lastClick = currentTime;
			return true;
		}
	}
}
