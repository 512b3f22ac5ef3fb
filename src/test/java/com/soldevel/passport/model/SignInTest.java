/*
 * Walks the passport's sign-in screens as a user would, against the server Passports.reset starts.
 * It covers the name and password form, automatic sign-in, the saved-name drop-down, registration,
 * the splash choices, third-party pages, and Facebook or Google accounts on the device. open asks
 * the SDK for a sign-in with a delegate that counts calls. awaitSignIn waits for the first call
 * and checks the signed-in name.
 */
package com.soldevel.passport.model;

import static com.soldevel.passport.model.Passports.await;
import static com.soldevel.passport.model.Passports.click;
import static com.soldevel.passport.model.Passports.newAccount;
import static com.soldevel.passport.model.Passports.newName;
import static com.soldevel.passport.model.Passports.next;
import static com.soldevel.passport.model.Passports.text;
import static com.soldevel.passport.model.Passports.type;
import static com.soldevel.passport.model.Passports.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.Session;
import com.soldevel.passport.sdk.SDKTxwyPassport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private Activity game;
	/**
	 * Counts sign-in delegate calls; each test that signs in expects exactly one.
	 */
	private int signedIn;

	@Before
	public void setUp() throws Exception {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Passports.reset(game);
	}

	/** The game asks for a sign-in: the passport's form opens. */
	private MainActivity open() {
		SDKTxwyPassport.signIn(game, () -> signedIn++);
		return next(game, MainActivity.class);
	}

	private void awaitSignIn(String uname) throws InterruptedException {
		await(() -> signedIn == 1);
		assertEquals(uname, SDKTxwyPassport.getPassportInfo(game).uname);
	}

	/**
	 * Sets MainActivity's static isAutoLogin to true through reflection, so the form may sign in
	 * from remembered details on its own.
	 */
	private static void allowAutoLogin() throws Exception {
		Field once = MainActivity.class.getDeclaredField("isAutoLogin");
		once.setAccessible(true);
		once.set(null, true);
	}

	@Test
	public void formSignsInWithTheRightPasswordOnly() throws Exception {
		String name = newName();
		int uid = newAccount(name, "pw");
		MainActivity main = open();
		// An empty form is refused with MSG_INPUT_USERNAME; a name without a password gets
		// MSG_INPUT_PASSWORD.
		click(main, "signBtn");
		assertEquals(text(main, "MSG_INPUT_USERNAME"), ShadowToast.getTextOfLatestToast());
		type(main, "editUsername", name);
		// Zeroing lastClick before each repeated click keeps the earlier click's time from bearing
		// on this one.
		main.lastClick = 0;
		click(main, "signBtn");
		assertEquals(text(main, "MSG_INPUT_PASSWORD"), ShadowToast.getTextOfLatestToast());
		type(main, "editPassword", "wrong");
		main.lastClick = 0;
		click(main, "signBtn");
		// A wrong password fails at the server, so the looper runs until the ERROR_SIGNAUTH_FAILED
		// toast appears, and the delegate is never called.
		await(() -> text(main, "ERROR_SIGNAUTH_FAILED").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, signedIn);

		type(main, "editPassword", "pw");
		main.lastClick = 0;
		click(main, "signBtn");
		awaitSignIn(name);
		assertEquals(uid, SDKTxwyPassport.getPassportInfo(game).uid);
		// Success closes the form and keeps name and password in CometPreferences. The name is
		// added to the saved names, which are one comma-separated string, hence the contains
		// check.
		assertTrue(main.isFinishing());
		assertEquals(name, CometPreferences.getUsername());
		assertEquals("pw", CometPreferences.getPassword());
		assertTrue(game.getSharedPreferences("saveUserName", 0).getString("username", "").contains(name));
	}

	@Test
	public void rememberedNameSignsInAutomatically() throws Exception {
		String name = newName();
		newAccount(name, "pw");
		// Remembered details plus the auto-login flag make the opened form fill in the name and
		// sign in without a click.
		CometPreferences.save(name, "pw", "", "");
		allowAutoLogin();
		MainActivity main = open();
		assertEquals(name, ((TextView) view(main, "editUsername")).getText().toString());
		awaitSignIn(name);
	}

	@Test
	public void savedNamesDropDown() {
		// Two comma-separated names give two drop-down rows. Clicking position 1 puts the second
		// name in the field and closes the popup.
		game.getSharedPreferences("saveUserName", 0).edit().putString("username", "ann,bob").commit();
		MainActivity main = open();
		click(main, "bt_dropdown");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(
				main.getResources().getIdentifier("listview", "id", main.getPackageName()));
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals("bob", ((TextView) view(main, "editUsername")).getText().toString());
		assertFalse(popup.isShowing());
	}

	@Test
	public void registerMakesAnAccount() throws Exception {
		MainActivity main = open();
		click(main, "signUpBtn");
		RegActivity reg = next(main, RegActivity.class);
		click(reg, "RegsignUpBtn");
		assertEquals(text(reg, "MSG_INPUT_USERNAME"), ShadowToast.getTextOfLatestToast());
		String name = newName();
		type(reg, "RegeditUsername", name);
		RegActivity.lastClick = 0;
		click(reg, "RegsignUpBtn");
		assertEquals(text(reg, "MSG_INPUT_PASSWORD"), ShadowToast.getTextOfLatestToast());
		type(reg, "RegeditPassword", "pw");
		RegActivity.lastClick = 0;
		click(reg, "RegsignUpBtn");
		awaitSignIn(name);
		assertTrue(reg.isFinishing() && main.isFinishing());
		// newAccount reads uid with optInt, so a refused signup yields 0. Signing up again with
		// the now-taken name gives that 0.
		assertEquals(0, newAccount(name, "other")); // the name is taken now
	}

	@Test
	public void splashOffersTheWaysIn() throws Exception {
		// With the passport preferences cleared and auto-login allowed, the form passes straight
		// on to SplashActivity.
		game.getSharedPreferences("txwy.passport", 0).edit().clear().commit();
		allowAutoLogin();
		SplashActivity splash = next(open(), SplashActivity.class);
		// Under the Chinese locale from reset, the QQ button shows and the Facebook one is hidden.
		// Under English the reverse holds, and the Google button shows too.
		assertEquals(View.VISIBLE, view(splash, "btnQQLogin").getVisibility());
		assertEquals(View.INVISIBLE, view(splash, "btnFBLogin").getVisibility());
		click(splash, "btnQQLogin");
		WebViewActivity web = next(splash, WebViewActivity.class);
		assertTrue(shadowOf((WebView) view(web, "webView")).getLastLoadedUrl().contains("/api/third?type=qq"));
		SplashActivity.lastClick = 0;
		// Choosing the passport's own sign-in ends the splash with RESULT_OK.
		click(splash, "btnTxwyLogin");
		assertTrue(splash.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());

		CometOptions.lang = Locale.ENGLISH;
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.INVISIBLE, view(splash, "btnQQLogin").getVisibility());
		assertEquals(View.VISIBLE, view(splash, "btnFBLogin").getVisibility());
		assertEquals(View.VISIBLE, view(splash, "btnGoogleLogin").getVisibility());
	}

	@Test
	public void thirdPartyPageSignsInBySid() throws Exception {
		MainActivity main = open();
		click(main, "btnSinaLogin");
		assertTrue(next(main, WebViewActivity.class).getIntent().getStringExtra("url").contains("type=sina"));
		main.lastClick = 0;
		click(main, "btnQQLogin");
		WebViewActivity web = next(main, WebViewActivity.class);
		WebView page = (WebView) view(web, "webView");
		// the user gives a QQ id on the page; the passport answers with the sign-in address
		HttpURLConnection form = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()
				.replace("/api/third?", "/api/third_callback?") + "&openid=42").openConnection();
		// The redirect is not followed, so its Location header, the sign-in address with a sid,
		// can be read.
		form.setInstanceFollowRedirects(false);
		String signIn = form.getHeaderField("Location");
		assertTrue(signIn, signIn.contains("/api_third_signin?sid="));
		// a mail link on the page leaves the page open
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:help@example.com");
		assertFalse(web.isFinishing());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signIn);
		assertTrue(web.isFinishing());
		// Signed-in names take the form type:id, here qq:42.
		awaitSignIn("qq:42");
	}

	@Test
	public void facebookUserOfTheDeviceSignsIn() throws Exception {
		CometOptions.lang = Locale.TAIWAN;
		// Clearing the active session makes the click open a new one. It opens for the device
		// account of Session.ACCOUNT_TYPE, whose name becomes the user id.
		Session.setActiveSession(null);
		shadowOf(AccountManager.get(game)).addAccount(new Account("1000123", Session.ACCOUNT_TYPE));
		MainActivity main = open();
		click(main, "btnFacebook");
		awaitSignIn("facebook:1000123");
		// A Facebook sign-in is remembered with type fb and the Facebook id.
		assertEquals("fb", CometPreferences.getType());
		assertEquals("1000123", CometPreferences.getFacebookID());
	}

	@Test
	public void googleAccountOfTheDeviceSignsIn() throws Exception {
		CometOptions.lang = Locale.ENGLISH;
		MainActivity main = open();
		click(main, "btnGoogle");
		// Without a Google account on the device, the click only shows MSG_GOOGLEPLAY_NOT_LOGIN.
		assertEquals(text(main, "MSG_GOOGLEPLAY_NOT_LOGIN"), ShadowToast.getTextOfLatestToast());
		shadowOf(AccountManager.get(game)).addAccount(new Account("ann@example.com", "com.google"));
		main.lastClick = 0;
		click(main, "btnGoogle");
		// With an account, the click starts an activity for result. Returning the account name as
		// KEY_ACCOUNT_NAME signs in as google: followed by that name.
		Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(choose, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
		awaitSignIn("google:ann@example.com");
	}
}
