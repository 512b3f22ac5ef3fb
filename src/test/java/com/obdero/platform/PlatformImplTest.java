/*
 * Tests the Platform implementation for the passport flow: sign-in through the passport's form,
 * switching accounts, web payment with its amount check, the store's product list and purchase,
 * and the user-centre page. Each test starts from a fresh Platform singleton, a Hero built on a GL
 * ES 2.0 device and a reset passport, so sign-in state does not carry over from one test to the
 * next. signIn creates a new account and waits until the platform reports that account's uid. buy
 * builds the map that onBuy receives.
 */
package com.obdero.platform;

import static com.soldevel.passport.model.Passports.await;
import static com.soldevel.passport.model.Passports.click;
import static com.soldevel.passport.model.Passports.newAccount;
import static com.soldevel.passport.model.Passports.newName;
import static com.soldevel.passport.model.Passports.next;
import static com.soldevel.passport.model.Passports.type;
import static com.soldevel.passport.model.Passports.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdero.hero.jjzs.Hero;
import com.obdero.hero.jjzs.Launch;
import com.obdero.hero.jjzs.R;
import com.soldevel.passport.model.CometOptions;
import com.soldevel.passport.model.InventoryActivity;
import com.soldevel.passport.model.MainActivity;
import com.soldevel.passport.model.Passports;
import com.soldevel.passport.model.WebViewActivity;
import com.soldevel.passport.sdk.SDKTxwyPassport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.PlayBillingService;

@RunWith(RobolectricTestRunner.class)
public class PlatformImplTest {
	private Hero hero;
	private Platform platform;

	@Before
	public void startGame() throws Exception {
		// a new process: no platform and no signed-in player yet
		Field instance = Platform.class.getDeclaredField("mInstance");
		// Clearing the static mInstance before Hero is built makes both the platform Hero sets up
		// and the one getInstance returns new for this test.
		instance.setAccessible(true);
		instance.set(null, null);
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(info);
		hero = Robolectric.buildActivity(Hero.class).setup().get();
		// Reset after Hero is built, so any stored passport sign-in is gone before a test asks for
		// a login.
		Passports.reset(hero);
		platform = Platform.getInstance();
	}

	/** Signs a new account in on the passport's form that the platform opened; returns its uid. */
	private int signIn() throws Exception {
		MainActivity main = next(hero, MainActivity.class);
		String name = newName();
		// newAccount returns the uid that the form's sign-in must later produce.
		int uid = newAccount(name, "pw");
		type(main, "editUsername", name);
		type(main, "editPassword", "pw");
		click(main, "signBtn");
		// Sign-in counts as done when the platform's uid string equals the new account's, e.g. uid
		// 57 is awaited as "57".
		await(() -> String.valueOf(uid).equals(platform.getLoginUid()));
		return uid;
	}

	/** The game's buy of this amount on server 7. */
	private static Map<String, String> buy(String totalMoney) {
		Map<String, String> buy = new HashMap<String, String>();
		buy.put("TotalMoney", totalMoney);
		buy.put("ServerId", "7");
		buy.put("PayDescription", "x-7");
		return buy;
	}

	@Test
	public void loginHandsUidToGame() throws Exception {
		platform.onLogin();
		int uid = signIn();
		assertTrue(platform.isLogined());
		// Advances the main looper clock by a second so that work posted with a delay runs before
		// the wait for the nativeLogin line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		await(() -> ShadowLog.getLogsForTag("helloworld").stream()
				.anyMatch(log -> log.msg.equals("nativeLogin uid=" + uid)));
		// asked again while signed in: the game gets the uid again and no sign-in opens
		platform.onLogin();
		// A null next-started activity shows that the second onLogin opened no form.
		assertNull(shadowOf(hero).getNextStartedActivity());
	}

	@Test
	public void switchAccountSignsOutAndInAgain() throws Exception {
		platform.onLogin();
		signIn();
		// Switching signs out at once: the platform reports no login and the passport's stored uid
		// becomes 0 before the next form is filled.
		platform.onSwitchAccount();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(platform.isLogined());
		assertEquals(0, SDKTxwyPassport.getPassportInfo(hero).uid);
		int uid = signIn();
		assertEquals(String.valueOf(uid), platform.getLoginUid());
	}

	@Test
	public void buyOpensWebPayOrToastsABadAmount() throws Exception {
		platform.onLogin();
		int uid = signIn();
		// With in-app billing turned off, onBuy takes the web payment path.
		CometOptions.enable_iab = false;
		platform.onBuy(buy("abc"));
		// A TotalMoney that does not parse as an amount shows a toast and starts no activity.
		assertEquals("购买数额不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(hero).getNextStartedActivity());

		platform.onBuy(buy("6"));
		String page = next(hero, WebViewActivity.class).getIntent().getStringExtra("url");
		assertTrue(page, page.startsWith("http://" + CometOptions.getPayHost() + "/pay/?"));
		// The amount is written with two decimals, so 6 becomes totalfee=6.00. PayDescription
		// travels as mark, next to the server id and the uid.
		assertTrue(page, page.contains("svrid=7&uid=" + uid + "&") && page.contains("totalfee=6.00&mark=x-7"));
	}

	@Test
	public void buyListsAppProductsAndTapOrdersAndStartsPurchaseThatUnpaidEnds() throws Exception {
		// Stocks the device's store with the app's five products before the purchase list asks for
		// them.
		PlayBillingService store = Launch.store(hero.getApplication());
		platform.onLogin();
		signIn();
		platform.onBuy(buy("30"));
		InventoryActivity list = next(hero, InventoryActivity.class);
		ListView products = (ListView) view(list, "center_list");
		// The list reaches six rows for the five stocked products. The first product, txwy60, is
		// row 1, not row 0.
		await(() -> products.getCount() == 6);
		View row = products.getAdapter().getView(1, null, products);
		// Row text is reshaped from the store's: the title loses its parenthesised part and keeps
		// the space before it, and the price NT$30.00 shows as NT$30.
		assertEquals("60 元寶 ", ((TextView) row.findViewById(R.id.pay_get_id)).getText().toString());
		assertEquals("NT$30", ((TextView) row.findViewById(R.id.pay_pay_id)).getText().toString());
		assertEquals(View.VISIBLE, view(list, "other_pay_id").getVisibility());

		InventoryActivity.lastClick = 0;
		int toasts = ShadowToast.shownToastCount();
		row.findViewById(R.id.pay_btn_id).performClick();
		// The purchase starts through an intent sender, so the test waits for that request and
		// reads its request code.
		await(() -> shadowOf(list).getLastIntentSenderRequest() != null);
		int request = shadowOf(list).getLastIntentSenderRequest().requestCode;
		// The request code is 130014, the same number the app is set up with.
		assertEquals(130014, request);
		// The store answers the pending purchase as unpaid, and that result is passed back to the
		// list through onActivityResult.
		Instrumentation.ActivityResult unpaid = store.answer();
		list.onActivityResult(request, unpaid.getResultCode(), unpaid.getResultData());
		// After the unpaid answer, lastClick is back at 0 and no toast was added, judged against
		// the count taken before the tap.
		assertEquals(0, InventoryActivity.lastClick);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void userCentreCommandOpensQuestionPageUntilItsCallback() throws Exception {
		Map<String, String> call = new HashMap<String, String>();
		call.put("Cmd", "PLATFORM_TXWY_JJZS_UCENTER");
		call.put("RoleName", "Ann");
		call.put("ServerId", "7");
		// The command map carries Cmd plus its arguments; here the role name and server go to the
		// user centre.
		platform.onCall(call);
		shadowOf(Looper.getMainLooper()).idle();
		WebViewActivity web = next(hero, WebViewActivity.class);
		WebView page = (WebView) view(web, "webView");
		String url = shadowOf(page).getLastLoadedUrl();
		// The role name sits inside the URL-encoded continue parameter, so it appears as
		// nickname%3DAnn, where %3D is an encoded equals sign.
		assertTrue(url, url.startsWith("http://users.site-d.example/login?continue=") && url.contains("nickname%3DAnn"));
		// Navigating to the comet callback URL closes the page.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "comet://sdk_question_callback");
		assertTrue(web.isFinishing());
	}
}
