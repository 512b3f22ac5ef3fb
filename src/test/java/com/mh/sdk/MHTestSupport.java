package com.mh.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mh.sdk.platform.MHPlatform;
import com.mh.sdk.platform.MHPlatformCallBack;
import com.mh.sdk.util.MHResourcesUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the MH tests: the stand-in servers, the screens' views, waiting for the background calls. */
public final class MHTestSupport {
	/** The stand-in account server's sample account. */
	public static final String USER = "mhplayer", PASSWORD = "mh123456", UID = "10001";

	/** A platform callback that records what it is told. */
	public static class Recorder extends MHPlatformCallBack {
		public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

		public void handleLoginResult(String uid, String username) { calls.add("login " + uid + " " + username); }
		public void handleUserLogout() { calls.add("logout"); }
		public void handlePaymentResult() { calls.add("payment"); }
		public void quitMHPlatform() { calls.add("quit"); }
	}

	/** Starts the servers and the platform (with the manifest's app id and key); answers a host activity. */
	public static Activity host() throws Exception {
		standin.StandInServers.start();
		MHPlatform.mhPlatformInit("130014", "jjzs-app-key");
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Builds the activity that from started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	public static View view(Activity a, String name) {
		return a.findViewById(MHResourcesUtil.getViewID(a, name));
	}

	public static void type(Activity a, String name, String text) {
		((TextView) view(a, name)).setText(text);
	}

	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	public static String dialogMessage() {
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		return String.valueOf(dialog.getMessage());
	}

	/** Logs in on the login screen that from opened last; waits for the screen to close. */
	public static MHLoginActivity logIn(Activity from, String user, String password) throws Exception {
		MHLoginActivity login = next(from);
		type(login, "login_username", user);
		type(login, "login_password", password);
		view(login, "login_login").performClick();
		await(() -> login.isFinishing());
		return login;
	}
}
