/*
 * Checks the SDK's public calls outside billing: app info and platform switching, a session kept
 * in preferences until sign-out, paying, and the device facts it reports. Payment goes through the
 * product list, or through the web pay page when in-app billing is off. Each test starts from
 * Passports.reset, which clears session and delegates, sets the Chinese locale and turns in-app
 * billing on.
 */
package com.soldevel.passport.model;

import static com.soldevel.passport.model.Passports.await;
import static com.soldevel.passport.model.Passports.next;
import static com.soldevel.passport.model.Passports.text;
import static com.soldevel.passport.model.Passports.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.sdk.SDKTxwyPassportEx;
import com.soldevel.passport.sdk.SDKTxwyPassportInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CometPassportTest {
	private Activity game;

	@Before
	public void setUp() throws Exception {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Passports.reset(game);
	}

	@Test
	public void appInfoAndPlatform() {
		// setAppInfo overwrites the app id, key and fuid set by setAppInfoEx but takes no Facebook
		// app id. So fb1 stays, and the model reads "2002 key2 fuid2 fb1".
		SDKTxwyPassportEx.setAppInfoEx(game, "2001", "key1", "fuid1", "fb1");
		SDKTxwyPassport.setAppInfo(game, "2002", "key2", "fuid2");
		PassportHelper helper = PassportHelper.model(game);
		assertEquals("2002 key2 fuid2 fb1", helper.m_appid + " " + helper.m_appkey + " " + helper.m_fuid + " "
				+ helper.m_facebook_app_id);
		// Each platform sets the language and the hosts the SDK uses: MGPLAY gives the Taiwan
		// locale, and TXWY goes back to China.
		SDKTxwyPassportEx.setPlatform(SDKTxwyPassportEx.TXWY_PLATFORM_MGPLAY);
		assertEquals(Locale.TAIWAN, CometOptions.lang);
		assertEquals("p.site-b.example", CometOptions.getHost());
		SDKTxwyPassportEx.setPlatform(SDKTxwyPassportEx.TXWY_PLATFORM_COMETPASSPORT);
		assertEquals("i.site-a.example", CometOptions.getPayHost());
		SDKTxwyPassportEx.setPlatform(SDKTxwyPassportEx.TXWY_PLATFORM_COMETID);
		assertEquals("www.account-c.example i.site-c.example", CometOptions.getHost() + " " + CometOptions.getPayHost());
		// On COMETID, user pages and bug reports are built on the same user host.
		assertTrue(CometOptions.getUserHost("s").startsWith("http://users.site-c.example/"));
		assertTrue(CometOptions.getBugUrl("7", "ann", "1.0", "130014", "jjzs").startsWith("http://users.site-c.example/"));
		SDKTxwyPassportEx.setPlatform(SDKTxwyPassportEx.TXWY_PLATFORM_TXWY);
		assertEquals(Locale.CHINA, CometOptions.lang);
	}

	@Test
	public void passportInfoUntilSignOut() throws Exception {
		SDKTxwyPassportEx.signInWithFacebookID(game, "77");
		// Sign-in is asynchronous, so the looper runs until a uid is known.
		await(() -> SDKTxwyPassport.getPassportInfo(game).uid > 0);
		SDKTxwyPassportInfo info = SDKTxwyPassport.getPassportInfo(game);
		assertEquals("facebook:77", info.uname);
		assertEquals(32, info.sid.length());
		// the process starts again: the session is read back from the preferences
		Passports.newProcess();
		assertEquals(info.sid, SDKTxwyPassport.getPassportInfo(game).sid);
		SDKTxwyPassport.signOut(game);
		// Sign-out zeroes the uid, empties the saved sign-in type and shows the MSG_BYE toast.
		assertEquals(0, SDKTxwyPassport.getPassportInfo(game).uid);
		assertEquals("", CometPreferences.getType());
		assertEquals(text(game, "MSG_BYE"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payWithoutGooglePlayEndsAtTheWebCallback() {
		// A one-element array lets the anonymous delegate count calls, since it can only capture
		// effectively final locals.
		final int[] paid = {0};
		SDKTxwyPassport.PayDelegete delegate = new SDKTxwyPassport.PayDelegete() {
			public void txwyDidPay(String transactionKey, Number price, String itemKey, Number itemAmount) {
				paid[0]++;
			}

			public void txwyWillPay(String transactionKey, Number price, String itemKey, Number itemAmount) {
			}
		};
		// With in-app billing on, pay opens InventoryActivity carrying the gold amount and the
		// fee. The zero delta makes the fee check exact.
		SDKTxwyPassport.pay(game, "7", 60, 6.0, "m", delegate);
		Intent inventory = shadowOf(game).getNextStartedActivity();
		assertEquals(InventoryActivity.class.getName(), inventory.getComponent().getClassName());
		assertEquals(60, inventory.getIntExtra("golds", 0));
		assertEquals(6.0, inventory.getDoubleExtra("totalfee", 0), 0);

		// With billing off, the same call opens WebViewActivity on the pay page for the app id set
		// in reset and server 7.
		CometOptions.enable_iab = false;
		SDKTxwyPassport.pay(game, "7", 60, 6.0, "m", delegate);
		WebViewActivity web = next(game, WebViewActivity.class);
		WebView page = (WebView) view(web, "webView");
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://i.site-d.example/pay/?appid=130014&svrid=7"));
		// Loading the payment callback URL makes the page's client finish the activity and report
		// exactly one payment.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "comet://sdk_payment_callback?ok=1");
		assertTrue(web.isFinishing());
		assertEquals(1, paid[0]);
	}

	@Test
	public void deviceFacts() throws Exception {
		// The package has one signature, the bytes 1, 2, 3. The Facebook hash key must equal the
		// Base64 SHA-1 digest of those bytes.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
				new Signature[] {new Signature(new byte[] {1, 2, 3})};
		String hash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(new byte[] {1, 2, 3}));
		assertEquals(hash, SDKTxwyPassportEx.getFacebookHashKey(game));

		// The device id comes from Settings.Secure.ANDROID_ID, and the MAC address from the Wi-Fi
		// manager's connection info.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", SDKTxwyPassportEx.getDeviceID());

		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
		shadowOf((WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("02:11:22:33:44:55", SDKTxwyPassportEx.getMacAddress());
	}
}
