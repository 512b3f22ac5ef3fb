package com.soldevel.passport.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.soldevel.passport.sdk.SDKTxwyPassport;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Shared steps of the passport tests: the stand-in servers, accounts, screens and waiting. */
public final class Passports {
	private static int count;

	/** Starts the stand-in servers; the SDK gets the program's options and app info, no session, no delegates. */
	public static void reset(Activity host) throws Exception {
		standin.StandInServers.start();
		CometOptions.lang = Locale.CHINA;
		CometOptions.enable_iab = true;
		RegActivity.lastClick = 0;
		SplashActivity.lastClick = 0;
		newProcess();
		SDKTxwyPassport.setAppInfo(host, "130014", "jjzs-app-key", "jjzs");
		PassportHelper helper = PassportHelper.model(host);
		helper.m_uid = "";
		helper.m_signin_delegete = null;
		helper.m_pay_delegete = null;
	}

	/** As in a new process: the SDK's model is made again from the preferences. */
	public static void newProcess() throws Exception {
		Field model = PassportHelper.class.getDeclaredField("mHelper");
		model.setAccessible(true);
		model.set(null, null);
	}

	/** A new user name, unique in this run. */
	public static String newName() {
		return "user" + System.nanoTime() % 100000 + "_" + ++count;
	}

	/** Makes an account on the passport stand-in and returns its uid. */
	public static int newAccount(String name, String password) {
		return HttpHelper.post("http://" + CometOptions.getHost() + "/api/signup",
				"username=" + name + "&password=" + password).optInt("uid");
	}

	/** Runs the main looper until the condition holds (at most 5 s). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("condition not met in 5 s");
	}

	/** Starts the screen that this activity started last, checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static View view(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	public static void type(Activity activity, String id, String text) {
		((TextView) view(activity, id)).setText(text);
	}

	public static void click(Activity activity, String id) {
		view(activity, id).performClick();
	}

	/** The text of the string resource with this name. */
	public static String text(Activity activity, String name) {
		return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
	}
}
