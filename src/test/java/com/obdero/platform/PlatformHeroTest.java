/*
 * Exercises the static PlatformHero entry points that the game calls, each after Hero has started.
 * The areas covered are device facts, one-time event reports and emulator detection, local
 * notifications through the alarm manager, account reporting, guide and URL opening, remote config
 * read from shared preferences, moving a found update zip, and jniCall command strings. Results
 * are checked through Robolectric shadows or through log lines under a fixed tag, and logged is
 * used where the line may come from another thread.
 */
package com.obdero.platform;

import static com.obdero.hero.jjzs.HeroTest.inLog;
import static com.obdero.hero.jjzs.HeroTest.logged;
import static com.obdero.hero.jjzs.HeroTest.startHero;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.obdero.hero.jjzs.Hero;
import com.obdero.hero.jjzs.R;
import com.obdero.util.schedulednotification.AlarmReceiver;
import com.obdero.wiki.PlatformGameGuides;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PlatformHeroTest {

	@Test
	public void deviceFacts() throws Exception {
		Hero hero = startHero().get();
		assertEquals(35, PlatformHero.getSDKlv());
		assertEquals(1, PlatformHero.GetAccountChannel());
		assertEquals("1.0", PlatformHero.appVersion());
		// Only the tail of getLocalInfo is fixed: a comma followed by the Android release.
		assertTrue(PlatformHero.getLocalInfo().endsWith("," + android.os.Build.VERSION.RELEASE));

		// the device as the host sets it: memory, Wi-Fi MAC address and Android id, no device id
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 734003200L;
		shadowOf((ActivityManager) hero.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// The available memory comes back unchanged from the memory info set on the activity
		// manager.
		assertEquals(734003200L, PlatformHero.getSystemAvaialbeMemorySize());
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("a4:5e:60:c1:22:9b");
		shadowOf((WifiManager) hero.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// Android answers the code's System read of android_id from Secure; Robolectric keeps the two
		// apart, so the id is put where that read finds it
		Settings.System.putString(hero.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// With no device id set, the MAC address is answered ahead of the Android id. Clearing the
		// MAC falls back to the Android id. Once a device id is set, it is answered in place of
		// the Android id.
		assertEquals("a4:5e:60:c1:22:9b", PlatformHero.getIMEI());
		shadowOf(wifi).setMacAddress(null);
		assertEquals("9774d56d682e549c", PlatformHero.getIMEI());
		shadowOf((TelephonyManager) hero.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", PlatformHero.getIMEI());
	}

	@Test
	public void eventsAreReportedOncePerInstallAndEmulatorsAreLeft() throws Exception {
		Hero hero = startHero().get();
		PlatformHero.onEvent("FIRST_BATTLE");
		// A second report of the same event must not be logged again, so exactly one matching line
		// is expected.
		PlatformHero.onEvent("FIRST_BATTLE");
		int reports = 0;
		// Counts exact matches only, so other event lines under the same tag do not add to the
		// count.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			reports += item.msg.equals("onEvent FIRST_BATTLE") ? 1 : 0;
		}
		assertEquals(1, reports);

		PlatformHero.reportSimulator();
		// The default build fingerprint does not count as an emulator, so no report appears. A
		// generic sdk_phone fingerprint then does get a report.
		assertFalse(inLog("MobclickAgent", "onEvent ON_SIMULATOR"));
		ShadowBuild.setFingerprint("generic/sdk_phone/generic:15/test-keys");
		PlatformHero.reportSimulator();
		assertTrue(logged("MobclickAgent", "onEvent ON_SIMULATOR"));
		// Once an emulator has been reported, hiding the splash finishes Hero. In HeroTest the
		// same call leaves Hero running.
		PlatformHero.setSplashGone();
		assertTrue(hero.isFinishing());
	}

	@Test
	public void localNotificationShowsItsMessageAndClearCancels() {
		Hero hero = startHero().get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) hero.getSystemService(Context.ALARM_SERVICE));
		// Taken before scheduling, so an alarm 3600 seconds ahead must trigger at least 3,600,000
		// ms after this time.
		long before = System.currentTimeMillis();
		PlatformHero.AddLocalNotification(3600, "Energy is full");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime >= before + 3600 * 1000L);

		// Fires the alarm by hand: the receiver gets the intent saved in the alarm's pending
		// intent.
		new AlarmReceiver().onReceive(hero, shadowOf(alarm.operation).getSavedIntent());
		NotificationManager manager = (NotificationManager) hero.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Energy is full", shown.extras.getString(Notification.EXTRA_TEXT));

		// Clearing removes both the pending alarm and the notification already shown.
		PlatformHero.ClearLocalNotification();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void talkingDataAccount() throws Exception {
		startHero();
		PlatformHero.SetTalkingDataAccount(42);
		// The account number shows up in the log together with a registered account type.
		assertTrue(logged("TalkingDataGA", "account 42 type REGISTERED"));
	}

	@Test
	public void guidesOpenInTheGameAndUrlsInTheBrowser() {
		Hero hero = startHero().get();
		PlatformHero.openWiki("wiki.example/hero");
		Intent guides = shadowOf(hero).getNextStartedActivity();
		assertEquals(PlatformGameGuides.class.getName(), guides.getComponent().getClassName());
		PlatformGameGuides page = Robolectric.buildActivity(PlatformGameGuides.class, guides).setup().get();
		assertEquals("http://wiki.example/hero", shadowOf((WebView) page.findViewById(R.id.guides_webview)).getLastLoadedUrl());
		// The exit button in the title bar closes the guides page.
		page.findViewById(R.id.guides_title_exit).performClick();
		assertTrue(page.isFinishing());

		PlatformHero.openUrl("http://news.example/");
		Intent view = shadowOf(hero).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://news.example/", view.getDataString());
	}

	@Test
	public void remoteConfigIsTheOnlineValueOrEmpty() {
		Hero hero = startHero().get();
		// A key with no stored value answers an empty string, not null. Once a value is written to
		// the online-config preferences file, it is answered as is.
		assertEquals("", PlatformHero.jniGetRemoteConfig("USE_SINA_SSO"));
		hero.getSharedPreferences("umeng_online_config", 0).edit().putString("USE_SINA_SSO", "TRUE").commit();
		assertEquals("TRUE", PlatformHero.jniGetRemoteConfig("USE_SINA_SSO"));
	}

	@Test
	public void foundUpdateZipIsMovedIntoTheApp() throws Exception {
		Hero hero = startHero().get();
		// The zip is looked for under this name on external storage. Once moved, it lives in the
		// app's data folder as update.zip.
		File found = new File(Environment.getExternalStorageDirectory(), "hero_res_update.zip");
		found.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(found)) {
			out.write("zip".getBytes());
		}
		File dest = new File("/data/data/" + hero.getPackageName() + "/update.zip");
		// a folder where the copy goes: the copy fails and the found zip stays
		dest.mkdirs();
		PlatformHero.jniCopyResUpdateZip();
		assertTrue(found.exists());
		// With the folder removed, the copy succeeds: the found zip is deleted and its bytes
		// arrive at the destination.
		dest.delete();
		try {
			PlatformHero.jniCopyResUpdateZip();
			assertFalse(found.exists());
			assertEquals("zip", new String(Files.readAllBytes(dest.toPath())));
		} finally {
			// The destination is deleted even when an assertion fails, so a later run starts
			// without it.
			dest.delete();
		}
	}

	@Test
	public void gameCommands() throws Exception {
		startHero();
		// Commands are pipe-separated key=value pairs, with Cmd naming the action. The user id
		// given here is reused by the later open and exit commands.
		PlatformHero.jniCall("Cmd=PLATFORM_GAME_CMD_QCS_INIT_USER|UserId=7");
		assertTrue(logged("CustomerService", "signed in 7"));
		PlatformHero.jniCall("Cmd=PLATFORM_GAME_CMD_QCS_OPEN_CS");
		assertTrue(logged("CustomerService", "opened for 7"));
		PlatformHero.jniCall("Cmd=PLATFORM_GAME_CMD_EXIT_APP");
		assertTrue(logged("CustomerService", "signed out 7"));
		PlatformHero.jniCall("Cmd=PLATFORM_GAME_CMD_MARKTDPAYINGUSER");
		assertTrue(logged("Hero", "TDMarkPayingUser"));
	}
}
