/*
 * Drives SDKTxwyPassportEx.googlePay through the Google Play purchase path for the signed-in
 * player that PlayStoreFixture sets up, and checks the toasts and the pay delegate. Each test
 * reaches the purchase screen through paidAnswer. It then either hands the store's answer to
 * handleActivityResult or feeds a verified result straight to CometIabHelper's purchase or
 * inventory listener. The field paid is the only trace of a completed payment, so it stays null
 * when a purchase is refused.
 */
package com.soldevel.passport.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.obdero.hero.jjzs.R;
import com.soldevel.passport.model.billing.IabResult;
import com.soldevel.passport.model.billing.PlayStoreFixture;
import com.soldevel.passport.model.billing.Purchase;
import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.sdk.SDKTxwyPassportEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PlayBillingService;

@RunWith(RobolectricTestRunner.class)
public class CometIabHelperTest {
	private Activity act;
	private PlayBillingService store;
	private String paid;

	/**
	 * Records each completed payment as its four arguments joined by spaces, so one txwy60 at 30.0
	 * TWD reads "txwy60 30.0 TWD 1". The before-payment call is ignored.
	 */
	private final SDKTxwyPassport.PayDelegete pay = new SDKTxwyPassport.PayDelegete() {
		public void txwyDidPay(String sku, Number price, String cur, Number n) {
			paid = sku + " " + price + " " + cur + " " + n;
		}

		public void txwyWillPay(String sku, Number price, String cur, Number n) {}
	};

	@Before
	public void setUp() throws Exception {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		store = PlayStoreFixture.setUp(act);
	}

	/**
	 * Formats the ERROR_PAY_FAILED resource in the locale CometOptions.lang, with this code or
	 * server message filled in.
	 */
	private String failed(String code) {
		return String.format(CometOptions.lang, act.getString(R.string.ERROR_PAY_FAILED), code);
	}

	/** googlePay up to the store's purchase screen, then the screen's answer once the test says it was paid. */
	private Intent paidAnswer() throws Exception {
		SDKTxwyPassportEx.googlePay(act, "1", "txwy60", "m", pay);
		// The purchase screen is requested asynchronously, so the main looper runs until an
		// IntentSender request appears. Only then does the store report the purchase with this
		// signature.
		Passports.await(() -> shadowOf(act).getLastIntentSenderRequest() != null);
		store.reportPurchase("bm90IHRoZSBzdG9yZSdzIHNpZ25hdHVyZQ==");
		Instrumentation.ActivityResult answer = store.answer();
		assertEquals(Activity.RESULT_OK, answer.getResultCode());
		return answer.getResultData();
	}

	private static Purchase purchase(Intent answer) throws Exception {
		return new Purchase(answer.getStringExtra("INAPP_PURCHASE_DATA"), answer.getStringExtra("INAPP_DATA_SIGNATURE"));
	}

	@Test
	public void purchaseWithWrongSignatureIsRefused() throws Exception {
		Intent answer = paidAnswer();
		// Given unchanged, the answer carries the signature the store reported. The helper refuses
		// it with code 02 and never calls the delegate.
		SDKTxwyPassportEx.handleActivityResult(130014, Activity.RESULT_OK, answer);
		assertEquals(failed("02"), ShadowToast.getTextOfLatestToast());
		assertNull(paid);
	}

	@Test
	public void purchaseBehindCheckIsSubmittedConsumedAndReported() throws Exception {
		Purchase purchase = purchase(paidAnswer());
		// Calls the finished listener directly with result code 0, so the purchase goes on past
		// the signature check that refuses it above.
		CometIabHelper.model().mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "verified"), purchase);
		Passports.await(() -> paid != null);
		assertEquals("txwy60 30.0 TWD 1", paid);
		// An empty in-app purchase list after payment shows that the purchase was consumed.
		assertEquals(0, store.getPurchases(3, act.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size());
	}

	@Test
	public void ownedPurchaseIsSubmittedAgain() throws Exception {
		Purchase owned = purchase(paidAnswer());
		// An inventory that already owns the purchase makes the helper show ERROR_PAY_RETRY and
		// submit it again, ending in the same delegate call.
		CometIabHelper.mGotInventoryListener.onQueryInventoryFinished(new IabResult(0, "verified"),
				PlayStoreFixture.owning(CometIabHelper.model().m_Inventory.getSkuDetails("txwy60"), owned));
		assertEquals(act.getString(R.string.ERROR_PAY_RETRY), ShadowToast.getTextOfLatestToast());
		Passports.await(() -> paid != null);
		assertEquals("txwy60 30.0 TWD 1", paid);
	}

	@Test
	public void failedServerOrderShowsItsMessage() throws Exception {
		// An empty server id makes the server's order fail, and the server's message takes the
		// place of the code.
		SDKTxwyPassportEx.googlePay(act, "", "txwy60", "m", pay);
		Passports.await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(failed("no such game server"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedSetupShowsCode01() throws Exception {
		// With nothing left to resolve the billing bind intent, setup fails at once, so code 01 is
		// shown without waiting on the looper.
		shadowOf(act.getPackageManager()).removeResolveInfosForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), "com.android.vending");
		SDKTxwyPassportEx.googlePay(act, "1", "txwy60", "m", pay);
		assertEquals(failed("01"), ShadowToast.getTextOfLatestToast());
	}
}
