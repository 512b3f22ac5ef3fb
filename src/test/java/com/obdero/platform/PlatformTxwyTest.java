/*
 * Tests PlatformTxwy, the platform built on the MH SDK: login handing the uid to the game,
 * switching accounts, and the charge page that onBuy opens. platform() loads the game's native
 * library, starts the servers and the MH platform through host, then inits the platform with the
 * activity, and only after that gives it a GL view. Results are read from the MH login screens,
 * the started intent and exact log lines.
 */
package com.obdero.platform;

import static com.mh.sdk.MHTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mh.sdk.MHPaymentActivity;
import com.mh.sdk.platform.MHOrderEntity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlatformTxwyTest {
	private Activity activity;

	/** The platform as Hero sets it up: the game's library, init with the activity, then the GL view. */
	private PlatformTxwy platform() throws Exception {
		System.loadLibrary("helloworld");
		activity = host();
		PlatformTxwy platform = new PlatformTxwy();
		platform.init(activity);
		Cocos2dxGLSurfaceView glView = new Cocos2dxGLSurfaceView(activity);
		glView.setEGLContextClientVersion(2);
		glView.setCocos2dxRenderer(new Cocos2dxRenderer());
		platform.setGlView(glView);
		return platform;
	}

	/**
	 * Unlike HeroTest.logged, this checks once without waiting and needs an exact match rather
	 * than a substring.
	 */
	private static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
	}

	@Test
	public void loginHandsTheUidToTheGame() throws Exception {
		PlatformTxwy platform = platform();
		platform.onLogin();
		// Signs in with the sample account, whose uid is 10001.
		logIn(activity, USER, PASSWORD);
		assertTrue(platform.isLogined());
		assertEquals(UID, platform.getLoginUid());
		// Advances the main looper clock by a second so that delayed work runs before the wait for
		// the nativeLogin line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		await(() -> logged("helloworld", "nativeLogin uid=" + UID));
	}

	@Test
	public void switchAccountLogsOutAndInAgain() throws Exception {
		PlatformTxwy platform = platform();
		platform.onLogin();
		logIn(activity, USER, PASSWORD);
		platform.onSwitchAccount();
		assertFalse(platform.isLogined());
		// The logout happens at once, and its log line is already present without any waiting.
		assertTrue(logged("PlatformTxwy", "logout ok"));
		logIn(activity, USER, PASSWORD);
		assertEquals(UID, platform.getLoginUid());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The game gets the same uid again on the second sign-in, so the nativeLogin line must
		// appear twice.
		await(() -> ShadowLog.getLogsForTag("helloworld").stream()
				.filter(item -> item.msg.equals("nativeLogin uid=" + UID)).count() == 2);
	}

	@Test
	public void buyOpensTheChargePageWithTheServerFromPayDescription() throws Exception {
		PlatformTxwy platform = platform();
		Map<String, String> buy = new HashMap<String, String>();
		buy.put("TotalMoney", "6");
		buy.put("GoodsName", "60 gold");
		buy.put("PayDescription", "1024-5");
		platform.onBuy(buy);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MHPaymentActivity.class.getName(), intent.getComponent().getClassName());
		MHOrderEntity order = (MHOrderEntity) intent.getSerializableExtra("order");
		// The server id is the part of PayDescription after the dash, so 1024-5 gives 5. The whole
		// string goes in as the mark, and the game id is jjzs.
		assertEquals("5", order.getSrvid());
		assertEquals("1024-5", order.getMark());
		assertEquals("jjzs", order.getGameid());
		assertEquals("60 gold", order.getSubject());

		buy.put("PayDescription", "1024");
		platform.onBuy(buy);
		// With no dash in PayDescription, the server id falls back to 1.
		assertEquals("1", ((MHOrderEntity) shadowOf(activity).getNextStartedActivity().getSerializableExtra("order")).getSrvid());
	}
}
