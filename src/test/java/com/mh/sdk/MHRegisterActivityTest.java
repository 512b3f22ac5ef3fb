/*
 * Drives the registration screen of the MH sign-in flow under Robolectric. Each test starts the
 * platform's login, taps the register link on the login screen and builds the register activity
 * that the tap started. One test registers a fresh name, then checks the login callback and the
 * saved-user list. The other walks the form's checks in order and checks that no callback ever
 * arrives.
 */
package com.mh.sdk;

import static com.mh.sdk.MHTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;

import com.mh.sdk.platform.MHPlatform;
import com.mh.sdk.service.MHGenericService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MHRegisterActivityTest {
	/**
	 * Opens the login screen through the platform, taps its register link and builds the activity
	 * that tap started. The login screen is asserted to be finishing, so the register screen takes
	 * its place.
	 */
	private MHRegisterActivity openFromLogin(Recorder callback) throws Exception {
		Activity host = host();
		MHPlatform.getMHPlatformInstance().mhPlatformLogin(host, callback);
		MHLoginActivity login = next(host);
		view(login, "login_register").performClick();
		assertTrue(login.isFinishing());
		return next(login);
	}

	@Test
	public void registerByUserNameLogsIn() throws Exception {
		Recorder callback = new Recorder();
		MHRegisterActivity register = openFromLogin(callback);
		// System.nanoTime gives each run a name not used before, e.g. new123456789.
		String name = "new" + System.nanoTime();
		type(register, "register_username", name);
		type(register, "register_password", "pw1234");
		view(register, "register_register").performClick();
		await(() -> register.isFinishing());
		assertEquals(1, callback.calls.size());
		// The uid is whatever digits come back, so only the line's form is checked, e.g. "login
		// 10002 new123456789" matches.
		assertTrue(callback.calls.get(0).matches("login \\d+ " + name));
		// Registering also stores the name on the device, as the only saved user.
		assertEquals(Arrays.asList(name), MHGenericService.getSavedUsers(register));
	}

	@Test
	public void eachMissingStepIsToldAndNothingIsSent() throws Exception {
		Recorder callback = new Recorder();
		MHRegisterActivity register = openFromLogin(callback);
		// Each click shows a dialog for the first requirement still unmet, in a fixed order: user
		// name, password, agreement, network. Between clicks the test satisfies one more
		// requirement.
		view(register, "register_register").performClick();
		assertEquals("请输入注册的用户名", dialogMessage());
		type(register, "register_username", "someone");
		view(register, "register_register").performClick();
		assertEquals("请输入注册的密码", dialogMessage());
		type(register, "register_password", "pw1234");
		((CheckBox) view(register, "mh_agreement")).setChecked(false);
		view(register, "register_register").performClick();
		assertEquals("请同意用户服务协议", dialogMessage());
		((CheckBox) view(register, "mh_agreement")).setChecked(true);
		// With no active network the form stops at the network check, although every field is
		// filled and the agreement is ticked.
		shadowOf((ConnectivityManager) register.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		view(register, "register_register").performClick();
		assertEquals("当前网络不可用,请检查网络设置", dialogMessage());
		// Gives any background call time to reach the callback before the test checks that none
		// did.
		Thread.sleep(300);
		assertTrue(callback.calls.isEmpty());
	}
}
