/*
 * Tests the game's Hero activity under Robolectric: the splash and platform setup at start, the
 * share reward, where the back key goes, and how resume waits for window focus behind a lock.
 * startHero, inLog and logged are also used by the platform tests. Those tests read results from
 * log lines that other threads may write, so logged waits with a bound instead of checking once.
 */
package com.obdero.hero.jjzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obdero.platform.Platform;
import com.obdero.platform.PlatformHero;
import com.soldevel.passport.model.PassportHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HeroTest {

	/** Starts Hero on a device with OpenGL ES 2.0, as the host would. */
	public static ActivityController<Hero> startHero() {
		ConfigurationInfo info = new ConfigurationInfo();
		// The major version sits in the upper 16 bits, so 0x20000 is 2.0. The device reports it
		// before the activity is built.
		info.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(info);
		return Robolectric.buildActivity(Hero.class).setup();
	}

	/** Whether a log line under the tag holds the text, once the main looper is idle. */
	public static boolean inLog(String tag, String text) {
		// Idles the main looper first so that log lines written by posted work are included.
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Waits (bounded) for such a log line, e.g. from another thread. */
	public static boolean logged(String tag, String text) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart (about five seconds), then checks once more so the
		// result reflects the final state.
		for (int i = 0; i < 100 && !inLog(tag, text); i++) {
			Thread.sleep(50);
		}
		return inLog(tag, text);
	}

	private static View splash(Hero hero) {
		// Takes the first child of the content view as the root and reads its last child as the
		// splash. This relies on the splash being added after the root's other views.
		ViewGroup root = (ViewGroup) ((ViewGroup) hero.findViewById(android.R.id.content)).getChildAt(0);
		return root.getChildAt(root.getChildCount() - 1);
	}

	@Test
	public void startShowsSplashAndSetsUpPlatformUntilTheGameHidesIt() {
		Hero hero = startHero().get();
		assertEquals(View.VISIBLE, splash(hero).getVisibility());
		assertEquals("130014", PassportHelper.model(hero).m_appid);
		assertEquals("jjzs", Platform.getConfig("TXWY_GAME_ID"));

		// The looper is idled so that any hiding posted to the main thread has run before
		// visibility is checked.
		PlatformHero.setSplashGone();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, splash(hero).getVisibility());
		assertFalse(hero.isFinishing());
	}

	@Test
	public void shareGrantsRewardOnSuccess() throws Exception {
		startHero();
		PlatformHero.share("I play");
		assertTrue(logged("helloworld", "feedReward"));
	}

	@Test
	public void backKeyGoesToTheGlThread() throws Exception {
		Hero hero = startHero().get();
		// dispatchKeyEvent answers false for the back key. The key instead shows up in the GL
		// view's log as code 4, the value of KEYCODE_BACK, together with the thread's name.
		assertFalse(hero.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(logged("Cocos2dxGLSurfaceView", "game key down 4 on GLThread"));
	}

	@Test
	public void resumeBehindLockWaitsForFocus() throws Exception {
		ActivityController<Hero> controller = startHero();
		// With the keyguard in restricted input mode, resume alone does not resume the GL view;
		// only the later focus change does.
		shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
				.setinRestrictedInputMode(true);
		// Clearing the log drops the lines from the first start, so only lines written after the
		// pause and resume are checked.
		ShadowLog.clear();
		controller.pause().resume();
		assertFalse(inLog("Hero", "mGLView resume onWindowFocusChanged"));
		controller.windowFocusChanged(true);
		assertTrue(logged("Hero", "mGLView resume onWindowFocusChanged"));
	}
}
