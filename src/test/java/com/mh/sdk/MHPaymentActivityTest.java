/*
 * Robolectric tests of the payment screen that the platform's payment call opens for a logged-in
 * user. A web view loads the charge page, and the screen acts on the URLs the page moves to.
 * Reaching the return page reports the payment, and a yinlianurl address starts the payment plugin
 * with the amount. Back and close each finish the screen and report quit.
 */
package com.mh.sdk;

import static com.mh.sdk.MHTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.mh.sdk.platform.MHPlatform;
import com.unionpay.upomp.lthj.util.PluginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MHPaymentActivityTest {
	/**
	 * Shared by every pay() call within one test, which is why the close check expects two quit
	 * entries.
	 */
	private Recorder callback = new Recorder();

	private MHPaymentActivity pay() throws Exception {
		Activity host = host();
		MHPlatform.getMHPlatformInstance().setLoginUser(USER);
		MHPlatform.getMHPlatformInstance().mhPlatformPayment(host, "60 gold", "jjzs", "7", "order-7", callback);
		return next(host);
	}

	private static WebView web(Activity pay) {
		return (WebView) view(pay, "chargecenter_webview");
	}

	@Test
	public void chargePageReachingTheMerchantUrlReportsThePayment() throws Exception {
		MHPaymentActivity pay = pay();
		// The subject, user, game, server and order mark are url-encoded into the query, so the
		// space in "60 gold" becomes a plus sign.
		assertEquals("https://i.soldevel.com/mpay/index.aspx?subject=60+gold&username=mhplayer&gameid=jjzs&srvid=7&mark=order-7",
				shadowOf(web(pay)).getLastLoadedUrl());
		// Another page of the charge site loads in the same web view and triggers no callback.
		shadowOf(web(pay)).getWebViewClient().shouldOverrideUrlLoading(web(pay), "http://i.soldevel.com/mpay/other.aspx");
		assertEquals("http://i.soldevel.com/mpay/other.aspx", shadowOf(web(pay)).getLastLoadedUrl());
		assertTrue(callback.calls.isEmpty());
		// The return page ends the flow with one payment call, and the screen finishes.
		shadowOf(web(pay)).getWebViewClient().shouldOverrideUrlLoading(web(pay), "http://i.soldevel.com/mpay/return.aspx?r=1");
		assertEquals(Arrays.asList("payment"), callback.calls);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void unionPayOrderStartsThePluginAndItsResultIsShown() throws Exception {
		MHPaymentActivity pay = pay();
		shadowOf(web(pay)).getWebViewClient().shouldOverrideUrlLoading(web(pay), "http://i.soldevel.com/mpay/yinlianurl/100");
		ShadowActivity shadow = shadowOf(pay);
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// The test keeps polling the started activities until one carries the plugin's request
		// code, since other activities may be started first.
		await(() -> {
			ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
			if (next != null && next.requestCode == PluginHelper.REQUEST_CODE) {
				started[0] = next;
			}
			return started[0] != null;
		});
		Intent plugin = started[0].intent;
		assertEquals(PluginHelper.ACTION, plugin.getAction());
		// The amount 100, the last path segment of the URL, reaches the plugin inside the xml
		// extra.
		assertTrue(new String(plugin.getByteArrayExtra("xml"), "UTF-8").contains("<merchantOrderAmt>100</merchantOrderAmt>"));

		// The same plugin intent is answered twice: the first result shows the failure toast, and
		// after payNext the second shows the success toast.
		shadow.receiveResult(plugin, Activity.RESULT_OK, PluginHelper.result(plugin));
		assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
		PluginHelper.payNext();
		shadow.receiveResult(plugin, Activity.RESULT_OK, PluginHelper.result(plugin));
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAndCloseQuitThePlatform() throws Exception {
		MHPaymentActivity pay = pay();
		view(pay, "chargecenter_back").performClick();
		assertTrue(pay.isFinishing());
		assertEquals(Arrays.asList("quit"), callback.calls);
		// A second payment screen uses the same recorder, so close adds a second quit.
		MHPaymentActivity other = pay();
		view(other, "chargecenter_close").performClick();
		assertTrue(other.isFinishing());
		assertEquals(Arrays.asList("quit", "quit"), callback.calls);
	}
}
