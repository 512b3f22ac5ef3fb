/*
 * Serves as the singleton model behind the passport SDK. It keeps app info and the signed-in
 * session in PassportHelper, picks the language, and drives the sign-in and pay flows. Every
 * sign-in variant goes through auth, which posts a form to the passport host on a background
 * thread. Back on the UI thread, onAuth stores uid, sid and name, saves credentials in
 * CometPreferences, closes the SDK screens and calls the sign-in delegate.
 * CometOptions.appActivity must be set first, through setAppInfo, showSignIn, signOut or pay.
 */
package com.soldevel.passport.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import com.google.analytics.tracking.android.EasyTracker;
import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.sdk.SDKTxwyPassportEx;
import com.soldevel.passport.sdk.SDKTxwyPassportInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

/**
 * The passport SDK's model: the signed-in session, the app info and the sign-in and pay flows.
 */
public class CometPassport {
	private static final String TAG = "CometPassport";
	/**
	 * Created on first call to model().
	 */
	private static CometPassport mModel;

	public static CometPassport model() {
		if (mModel == null) {
			mModel = new CometPassport();
		}
		return mModel;
	}

	public static String urlencode(String text) {
		try {
			// null becomes "", so a missing value sends an empty parameter; for example, "a b&c"
			// encodes to "a+b%26c".
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public void setAppInfo(Activity ctx, String appId, String appKey, String fuid) {
		// Reuses the Facebook app id already held by PassportHelper.
		setAppInfo(ctx, appId, appKey, fuid, PassportHelper.model(ctx).m_facebook_app_id);
	}

	public void setAppInfo(Activity ctx, String appId, String appKey, String fuid, String fbAppId) {
		// auth and getThirdURL later take their context and UI thread from this activity.
		CometOptions.appActivity = ctx;
		PassportHelper helper = PassportHelper.model(ctx);
		helper.m_appid = appId;
		helper.m_appkey = appKey;
		helper.m_fuid = fuid;
		helper.m_facebook_app_id = fbAppId;
		helper.save();
	}

	/** The signed-in session; uid 0 when no one is signed in. */
	public SDKTxwyPassportInfo getPassportInfo(Activity ctx) {
		PassportHelper helper = PassportHelper.model(ctx);
		SDKTxwyPassportInfo info = new SDKTxwyPassportInfo();
		if (helper.m_uid != null && helper.m_uid.length() > 0) {
			// Empty or null leaves uid at 0; a non-numeric uid makes parseInt throw
			// NumberFormatException.
			info.uid = Integer.parseInt(helper.m_uid);
		}
		info.sid = helper.m_sid;
		info.uname = helper.m_uname;
		return info;
	}

	/** Each platform's passport and pay hosts and art go with one locale (CometOptions.getHost, the screens). */
	public void setPlatform(int platformID) {
		// An unmatched platform id leaves the current language unchanged.
		if (platformID == SDKTxwyPassportEx.TXWY_PLATFORM_MGPLAY) {
			CometOptions.lang = Locale.TAIWAN;
		} else if (platformID == SDKTxwyPassportEx.TXWY_PLATFORM_TXWY) {
			CometOptions.lang = Locale.CHINA;
		} else if (platformID == SDKTxwyPassportEx.TXWY_PLATFORM_COMETID) {
			CometOptions.lang = CometOptions.TRADITIONAL_CHINESE;
		} else if (platformID == SDKTxwyPassportEx.TXWY_PLATFORM_COMETPASSPORT) {
			CometOptions.lang = Locale.ENGLISH;
		}
	}

	public void showSignIn(Activity ctx, SDKTxwyPassport.SignInDelegete delegete) {
		CometOptions.appActivity = ctx;
		// After any later successful sign-in, onAuth calls txwyDidPassport on this delegate.
		PassportHelper.model(ctx).m_signin_delegete = delegete;
		Intent intent = new Intent(ctx, MainActivity.class);
		intent.putExtra("autologin", true);
		ctx.startActivity(intent);
	}

	public void signIn(String username, String password) {
		// The username and password reach onAuth to be saved; type "" marks a plain account
		// sign-in, and a null fbid selects the plain waiting text.
		auth("signin", "username=" + urlencode(username) + "&password=" + urlencode(password), username, password, "", null);
	}

	public void signUp(String username, String password) {
		auth("signup", "username=" + urlencode(username) + "&password=" + urlencode(password), username, password, "", null);
	}

	/** Signs in with the sid that a third-party sign-in page handed back. */
	public void signWithSid(String sid) {
		// No username is passed here, so onAuth saves the server's uname with an empty password
		// and type "sid".
		auth("sid", "sid=" + urlencode(sid), null, "", "sid", null);
	}

	public void signWithFbid(String fbid) {
		// Only this path passes fbid, which switches the waiting text and makes onAuth save the
		// Facebook id.
		auth("facebook", "fbid=" + urlencode(fbid), null, "", "fb", fbid);
	}

	/** Signs in with the Google account chosen on the device (GoogleHelper). */
	public void signWithGoogle(String account) {
		auth("google", "account=" + urlencode(account), null, "", "google", null);
	}

	/** Signs in with the credentials remembered on this device. */
	public void signWithDevice() {
		// Replays the remembered username and password through signIn, so success saves them
		// again.
		signIn(CometPreferences.getUsername(), CometPreferences.getPassword());
	}

	/** Whether these are the credentials remembered on this device. */
	public static boolean verifyPassword(String username, String password) {
		// An empty password never matches.
		return password.length() > 0 && username.equals(CometPreferences.getUsername())
				&& password.equals(CometPreferences.getPassword());
	}

	/** The passport's sign-in page for a third-party site (qq, sina, facebook); it ends at api_third_signin?sid=. */
	public String getThirdURL(String type) {
		return String.format(Locale.CHINESE, "http://%s/api/third?type=%s&appid=%s", CometOptions.getHost(),
				urlencode(type), urlencode(PassportHelper.model(CometOptions.appActivity).m_appid));
	}

	public void signOut(Activity ctx) {
		CometOptions.appActivity = ctx;
		PassportHelper helper = PassportHelper.model(ctx);
		// Uses empty strings, so getPassportInfo afterwards reports uid 0.
		helper.m_uid = "";
		helper.m_sid = "";
		helper.m_uname = "";
		helper.save();
		CometPreferences.clearPassword();
		NotifyWnd.show(getString(ctx, "MSG_BYE"));
	}

	public void pay(Activity ctx, String svrId, Integer golds, Double totalfee, String mark,
			SDKTxwyPassport.PayDelegete delegete) {
		CometOptions.appActivity = ctx;
		// With enable_iab the in-app inventory screen handles payment; otherwise the web pay page
		// does.
		if (CometOptions.enable_iab) {
			PassportHelper.model(ctx).m_pay_delegete = delegete;
			Intent intent = new Intent(ctx, InventoryActivity.class);
			intent.putExtra("svrId", svrId);
			// Unboxing throws NullPointerException when golds or totalfee is null.
			intent.putExtra("golds", golds.intValue());
			intent.putExtra("totalfee", totalfee.doubleValue());
			intent.putExtra("mark", mark);
			ctx.startActivity(intent);
		} else {
			thirdPay(ctx, svrId, golds, totalfee, mark, delegete);
		}
	}

	/** The pay server's web pay page; it ends at comet://sdk_payment_callback (WebViewActivity). */
	public void thirdPay(Activity ctx, String svrId, Integer golds, Double totalfee, String mark,
			SDKTxwyPassport.PayDelegete delegete) {
		PassportHelper helper = PassportHelper.model(ctx);
		helper.m_pay_delegete = delegete;
		// The session is read fresh; when no one is signed in, uid is 0.
		SDKTxwyPassportInfo info = getPassportInfo(ctx);
		// golds 100 and totalfee 6.5 give golds=100&totalfee=6.50; Locale.CHINESE keeps the
		// decimal separator a dot.
		openWeb(ctx, String.format(Locale.CHINESE,
				"http://%s/pay/?appid=%s&svrid=%s&uid=%d&uname=%s&sid=%s&golds=%d&totalfee=%.2f&mark=%s",
				CometOptions.getPayHost(), urlencode(helper.m_appid), urlencode(svrId), info.uid,
				urlencode(info.uname), urlencode(info.sid), golds, totalfee, urlencode(mark)));
	}

	/** The customer-service question page; it ends at comet://sdk_question_callback (WebViewActivity). */
	public void bugReport(Activity ctx, String svrId, String nickname, String version) {
		CometOptions.appActivity = ctx;
		PassportHelper helper = PassportHelper.model(ctx);
		openWeb(ctx, CometOptions.getBugUrl(svrId, nickname, version, helper.m_appid, helper.m_fuid));
	}

	public void googleInventory(Activity ctx, String svrId, List<String> sku, String mark,
			SDKTxwyPassportEx.InventoryDelegete delegete) {
		PassportHelper.model(ctx).m_inventory_delegete = delegete;
		// Initialised before each request with this activity and server id.
		CometIabHelper.model().init(ctx, svrId);
		CometIabHelper.model().queryInventory(sku);
	}

	public void googlePay(Activity ctx, String svrId, String sku, String mark,
			SDKTxwyPassport.PayDelegete delegete) {
		PassportHelper.model(ctx).m_pay_delegete = delegete;
		CometIabHelper.model().init(ctx, svrId);
		CometIabHelper.model().pay(sku, mark);
	}

	/** The app's signing certificate hash (SHA-1) in base64; empty when the app has no signature. */
	@SuppressWarnings("deprecation")
	public static String getHashKey(Activity ctx) {
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures != null && info.signatures.length > 0) {
				// Hashes only the first signature; "SHA" names SHA-1 in the standard providers.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(info.signatures[0].toByteArray());
				// NO_WRAP keeps the output on one line: 28 characters for the 20-byte digest.
				return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getHashKey", e);
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "getHashKey", e);
		}
		return "";
	}

	public static void gaTracker(String event, String action, String label, Long value) {
		EasyTracker.getTracker().sendEvent(event, action, label, value);
	}

	/** Posts the form to the passport server's end point off the UI thread, then ends the sign-in on it. */
	private void auth(String api, final String params, final String username, final String password,
			final String type, final String fbid) {
		// Captured once so the whole request keeps the activity set when it began, even if
		// appActivity changes meanwhile.
		final Activity ctx = CometOptions.appActivity;
		final String url = String.format(Locale.CHINESE, "http://%s/api/%s", CometOptions.getHost(), api);
		// Posting puts the wait notice on the UI thread whichever thread calls auth.
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				NotifyWnd.showWait(getString(ctx, fbid == null ? "MSG_AUTHING" : "MSG_LOAD_FACEBOOK"));
			}
		});
		new Thread() {
			public void run() {
				final JSONObject obj = HttpHelper.post(url, params);
				ctx.runOnUiThread(new Runnable() {
					public void run() {
						// Hides the wait notice first, whatever the outcome, before any error or
						// welcome message.
						NotifyWnd.hideWait();
						onAuth(ctx, obj, username, password, type, fbid);
					}
				});
			}
		}.start();
	}

	private void onAuth(Activity ctx, JSONObject obj, String username, String password, String type, String fbid) {
		// An object with no keys is treated as no answer from the server.
		if (obj.length() == 0) {
			NotifyWnd.show(getString(ctx, "ERROR_NETWORD_FAILED"));
			return;
		}
		// A missing "ret" defaults to -1 and counts as a refusal; the server's msg goes only to
		// the log, and the user sees a generic text.
		if (obj.optInt("ret", -1) != 0) {
			Log.w(TAG, "sign-in refused: " + obj.optString("msg"));
			NotifyWnd.show(getString(ctx, "ERROR_SIGNAUTH_FAILED"));
			return;
		}
		PassportHelper helper = PassportHelper.model(ctx);
		// optString gives "" for a missing key, which getPassportInfo reads as uid 0.
		helper.m_uid = obj.optString("uid");
		helper.m_sid = obj.optString("sid");
		helper.m_uname = obj.optString("uname");
		helper.m_third_pay = obj.optInt("third_pay");
		helper.save();

		// The sid, Google and Facebook sign-ins pass a null username, so the server's uname is
		// saved instead with an empty password.
		CometPreferences.save(username == null ? helper.m_uname : username, password, "", type);
		if (fbid != null) {
			CometPreferences.saveFacebookID(fbid);
		}
		// Closes whichever SDK screens are open and skips null entries.
		for (Activity screen : new Activity[] {CometOptions.mainActivity, CometOptions.regActivity,
				CometOptions.splashActivity}) {
			if (screen != null) {
				screen.finish();
			}
		}
		// MSG_WELCOME is a format string filled with uname.
		NotifyWnd.show(String.format(getString(ctx, "MSG_WELCOME"), helper.m_uname));
		// Reached only on success; every failure above returns before this without calling the
		// delegate.
		if (helper.m_signin_delegete != null) {
			helper.m_signin_delegete.txwyDidPassport();
		}
	}

	private static void openWeb(Activity ctx, String url) {
		Intent intent = new Intent(ctx, WebViewActivity.class);
		intent.putExtra("url", url);
		ctx.startActivity(intent);
	}

	/** The text of the app's string resource with this name. */
	static String getString(Context ctx, String name) {
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException.
		return ctx.getString(ctx.getResources().getIdentifier(name, "string", ctx.getPackageName()));
	}
}
