/*
 * Runs the login screen, with username and password fields, third-party sign-in buttons and a
 * drop-down of usernames used before. The constructor and onStart put this instance into the
 * static CometOptions fields, and NotifyWnd and other code reach the current screen through them.
 * Saved usernames are kept as one comma-joined string in a private preferences file. setupViews
 * loads that string into nameList for the popup, and onSaveContent adds the typed name after a
 * typed-credential sign-in. Each button handler first passes checkLastClickTime, and the results
 * of Facebook and Google sign-in come back through onActivityResult.
 */
package com.soldevel.passport.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevel.passport.sdk.SDKTxwyPassportEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {

	/**
	 * Usernames in stored order; a position reported by the popup is an index into this list.
	 */
	private List<String> nameList = new ArrayList<String>();
	private SpinerPopWindow mSpinerPopWindow;
	private TextView mTView;
	private ImageButton mBtnDropDown;
	private View mRootView;
	private EditText username;
	/**
	 * Preferences file whose "username" key holds every saved name joined by commas.
	 */
	private static final String FILE_NAME = "saveUserName";
	/**
	 * Static, so it outlives this instance: the auto-login request from the intent is honoured at
	 * most once while the class stays loaded.
	 */
	private static boolean isAutoLogin = true;
	/**
	 * Time in whole seconds (not milliseconds) of the last click that checkLastClickTime accepted;
	 * all handlers share it.
	 */
	public long lastClick = 0;

	/**
	 * Registers the instance before onCreate runs, so the static CometOptions references are set
	 * before any view exists.
	 */
	public MainActivity() {
		CometOptions.appActivity = this;
		CometOptions.mainActivity = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView adds content, so this order
		// cannot change.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Layouts, IDs, strings and drawables are looked up by name in the running package; a name
		// that does not exist resolves to 0.
		setContentView(getIdentifier("activity_txwy_passport_main", "layout"));

		final FrameLayout layout = (FrameLayout) findView("mainLayout", "id");
		// Tapping the background hides the soft keyboard.
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
			}
		});

		// FacebookHelper is driven through onCreate, onStart, onStop and onSaveInstanceState of
		// this activity, so those forwarding calls belong together.
		FacebookHelper.model().onCreate(this, savedInstanceState);
		// Must follow setContentView, because setupViews looks up views in the inflated layout.
		setupViews();
	}

	protected void onStart() {
		// Set again on every start, so that after RegActivity (which takes over this field)
		// closes, toasts show here again.
		CometOptions.appActivity = this;
		super.onStart();

		// A value above 0 is taken as a drawable ID; otherwise the layout's own logo stays.
		if (CometOptions.logoSrcId > 0) {
			ImageView logo = (ImageView) findView("imageLogo", "id");
			logo.setImageDrawable(getResources().getDrawable(CometOptions.logoSrcId));
		}
		
		((EditText) findView("editUsername", "id")).setText(CometPreferences.getUsername());
		((EditText) findView("editPassword", "id")).setText(CometPreferences.getPassword());

		// Locales are compared by identity, so lang must hold these exact objects. Chinese shows
		// QQ and Sina, and every other language shows Facebook and Google with a brand image
		// picked by locale.
		if (CometOptions.lang == Locale.CHINA) { // 中文登录
			// cn default 
			((Button) findView("btnFacebook", "id")).setVisibility(View.INVISIBLE);
			((Button) findView("btnGoogle", "id")).setVisibility(View.INVISIBLE);
			((Button) findView("btnQQLogin", "id")).setVisibility(View.VISIBLE);
			((Button) findView("btnSinaLogin", "id")).setVisibility(View.VISIBLE);
		} else {
			// normal
			if (CometOptions.lang == Locale.ENGLISH) {
				((ImageView) findView("ImageViewTxwy", "id")).setImageDrawable(getResources().getDrawable(
						getIdentifier("txwysdk_txwy_en", "drawable")));
			}else if (CometOptions.lang == Locale.TAIWAN) {
				((ImageView) findView("ImageViewTxwy", "id")).setImageDrawable(getResources().getDrawable(
						getIdentifier("txwysdk_mgplay", "drawable")));
			}else if (CometOptions.lang == CometOptions.TRADITIONAL_CHINESE) {
				((ImageView) findView("ImageViewTxwy", "id")).setImageDrawable(getResources().getDrawable(
						getIdentifier("txwysdk_txwy_tw", "drawable")));
			}else {
				((ImageView) findView("ImageViewTxwy", "id")).setImageDrawable(getResources().getDrawable(
						getIdentifier("txwysdk_txwy", "drawable")));
			}
			((Button) findView("btnFacebook", "id")).setVisibility(View.VISIBLE);
			((Button) findView("btnGoogle", "id")).setVisibility(View.VISIBLE);
			((Button) findView("btnQQLogin", "id")).setVisibility(View.INVISIBLE);
			((Button) findView("btnSinaLogin", "id")).setVisibility(View.INVISIBLE);
		}
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Runs only when the extra is true and the static flag is still set. The flag is
			// cleared and the extra removed, so a later onStart, for example after returning from
			// another screen, does not sign in again.
			if (bundle.getBoolean("autologin", false) && isAutoLogin) {
				isAutoLogin = false;
				intent.removeExtra("autologin");
				autoLogin();
			}
		}

		FacebookHelper.model().onStart();
	}

	public void onStop() {
		super.onStop();
		FacebookHelper.model().onStop();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * The Facebook button is re-enabled for any result. When FacebookHelper reports the result as
	 * not its own, the Google button is re-enabled and GoogleHelper gets the result. Results from
	 * the Splash, WebView and Reg screens, all started with request code 1, pass through here too.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		((Button) findView("btnFacebook", "id")).setEnabled(true);
		if (!FacebookHelper.model().onActivityResult(this, requestCode, resultCode, data)) {
			((Button) findView("btnGoogle", "id")).setEnabled(true);
			GoogleHelper.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed, so back never closes the login screen; repeats from a
		// held key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FacebookHelper.model().onSaveInstanceState(outState);
	}

	protected void onSaveContent() {
		super.onStop();

		// Adds the typed name to the saved list unless it is already there. With "amy,bob" stored,
		// typing "cat" stores "amy,bob,cat", and typing "bob" writes "amy,bob" back unchanged. A
		// name that contains a comma is later split into two entries.
		String userinfos = username.getText().toString();
		SharedPreferences mySharedPreferences = getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		String str = mySharedPreferences.getString("username", "");
		SharedPreferences.Editor editor = mySharedPreferences.edit();

		if (str == "") {
			editor.putString("username", userinfos);
		} else {
			String[] names = str.split(",");
			boolean flag = false;

			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(userinfos)) {
					flag = true;
					break;
				}
			}
			if (flag == false) {
				String info = str + "," + userinfos;
				editor.putString("username", info);
			} else {
				editor.putString("username", str);
			}
		}
		// commit writes to disk before returning. nameList is not refreshed, so the popup shows
		// the new name only after the next setupViews.
		editor.commit();
	}

	/**
	 * A stored type of "fb" signs in with the stored Facebook ID. Otherwise an empty stored
	 * username opens SplashActivity, and stored credentials that pass verifyPassword use device
	 * sign-in; in every other case nothing happens.
	 */
	public void autoLogin() {
		if (CometPreferences.getType().equals("fb")) {
			// facebook sign in
			CometPassport.model().signWithFbid(CometPreferences.getFacebookID());
		} else {
			if (CometPreferences.getUsername().length() == 0) {
				// show splash
				Intent intent = new Intent();
				intent.setClass(this, SplashActivity.class);
				this.startActivityForResult(intent, 1);
			} else if (CometPassport.verifyPassword(CometPreferences.getUsername(), CometPreferences.getPassword())) {
				// device sign in
				CometPassport.model().signWithDevice();
			}
		}
	}

	/**
	 * Empty fields get focus and a toast. Credentials that pass verifyPassword use device sign-in,
	 * and any others go to signIn. Only the signIn branch saves the username.
	 */
	public void onLoginClick(View sender) {
		if (checkLastClickTime() == false) {
			return;
		}

		// These locals hide the username field of the same name; both point to the same EditText.
		EditText username = (EditText) findView("editUsername", "id");
		EditText password = (EditText) findView("editPassword", "id");

		if (username.getText().length() == 0) {
			username.setFocusable(true);
			username.requestFocus();
			// After onStart, CometOptions.appActivity is this activity, so the string comes from
			// this package.
			NotifyWnd.show(CometOptions.appActivity.getString(getIdentifier("MSG_INPUT_USERNAME", "string")));
		} else if (password.getText().length() == 0) {
			password.setFocusable(true);
			password.requestFocus();
			NotifyWnd.show(CometOptions.appActivity.getString(getIdentifier("MSG_INPUT_PASSWORD", "string")));
		} else if (CometPassport.verifyPassword(username.getText().toString(), password.getText().toString())) {
			CometPassport.model().signWithDevice();
		} else {
			CometPassport.model().signIn(username.getText().toString(), password.getText().toString());
			onSaveContent();
		}
	}

	public void onQQLoginClick(View sender) {
		if (checkLastClickTime() == false) {
			return;
		}

		Intent intent = new Intent();
		// The sign-in page URL comes from CometPassport; WebViewActivity gets it as the "url"
		// extra, and its result returns with request code 1.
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
		// The button stays disabled until onActivityResult re-enables it, which blocks a second
		// Facebook flow.
		FacebookHelper.model().doLogin(this);
	}

	public void onGoogleLoginClick(View sender) {
		if (checkLastClickTime() == false) {
			return;
		}

		((Button) findView("btnGoogle", "id")).setEnabled(false);
		// Same disabling as for Facebook; onActivityResult re-enables the button when GoogleHelper
		// is handed the result.
		GoogleHelper.getUsername(this);
	}

	public void onRegClick(View sender) {
		if (checkLastClickTime() == false) {
			return;
		}

		EditText username = (EditText) findView("editUsername", "id");
		EditText password = (EditText) findView("editPassword", "id");

		// If either field is empty, the separate registration screen opens; with both filled, an
		// account is created directly from the typed values.
		if (username.getText().length() == 0 || password.getText().length() == 0) {
			
		Log.i("Facebook Hash Key", SDKTxwyPassportEx.getFacebookHashKey(this));

		Log.i("IABPubKey", CometIabHelper.model().getIABPubKey(PassportHelper.model(CometOptions.appActivity).m_appid));	
			
			Intent intent = new Intent(this, RegActivity.class);
			startActivityForResult(intent, 1);
		} else {
			CometPassport.model().signUp(username.getText().toString(), password.getText().toString());
		}
	}

	public void onClick(View v) {
		// Only the drop-down button has this listener, and the ID check keeps other views from
		// opening the popup.
		if (v.getId() == findView("bt_dropdown", "id").getId()) {
			showSpinWindow();
		}
	}

	public void onItemClick(int pos) {
		setUsername(pos);
	}
	
	/**
	 * Returns 0 when no resource of that name and type exists.
	 */
	private int getIdentifier(String name, String defType) {
		return getApplicationContext().getResources().getIdentifier(name, defType, getPackageName());
	}

	/**
	 * findViewById returns null when no view has the resolved ID.
	 */
	private View findView(String name, String defType) {
		return this.findViewById(this.getIdentifier(name, defType));
	}

	private void setupViews() {

		mRootView = findView("mainLayout", "id");
		mTView = (TextView) findView("editUsername", "id");
		mBtnDropDown = (ImageButton) findView("bt_dropdown", "id");
		mBtnDropDown.setOnClickListener(this);
		
		username = (EditText) findView("editUsername", "id");
		SharedPreferences mySharedPreferences = getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		String str = mySharedPreferences.getString("username", "");

		// Splitting an empty string yields one empty element, so the empty case is handled first
		// to keep a blank name out of the list.
		String[] names = str.length() == 0 ? new String[0] : str.split(",");
		for (int i = 0; i < names.length; i++) {
			nameList.add(names[i]);
		}

		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.refreshData(nameList, 0);
		// Choosing an entry calls onItemClick, which copies the name into the username field.
		mSpinerPopWindow.setItemListener(this);
	}

	private void setUsername(int pos) {
		// Positions outside the list are ignored.
		if (pos >= 0 && pos < nameList.size()) {
			String value = nameList.get(pos);
			mTView.setText(value);
		}
	}

	private void showSpinWindow() {
		// The popup is as wide as the username field it drops down from.
		mSpinerPopWindow.setWidth(mTView.getWidth());
		mSpinerPopWindow.showAsDropDown(mTView);
	}

	/**
	 * Rejects any click less than 3 whole seconds after the last accepted one, and rejected clicks
	 * do not move lastClick. An accepted click at 100.9 s stores 100, so a click at 102.9 s gives
	 * 102 - 100 = 2 and is rejected. A click at 103.0 s gives 3 and is accepted after only 2.1 s.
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
