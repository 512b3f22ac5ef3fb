/*
 * Robolectric tests of the login screen that the platform's login call opens from a host activity,
 * driven by MHTestSupport helpers such as host, next, type, view and await. They check a refused
 * and then accepted password, the saved-user list filling the form, clearing a saved password, and
 * that back quits. Each outcome is checked through the calls a Recorder callback collects.
 */
package com.mh.sdk;

import static com.mh.sdk.MHTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mh.sdk.platform.MHPlatform;
import com.mh.sdk.service.MHGenericService;
import com.mh.sdk.util.MHResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MHLoginActivityTest {
	@Test
	public void rightPasswordLogsInAndWrongOneIsRefused() throws Exception {
		Activity host = host();
		Recorder callback = new Recorder();
		MHPlatform.getMHPlatformInstance().mhPlatformLogin(host, callback);
		MHLoginActivity login = next(host);
		type(login, "login_username", USER);
		type(login, "login_password", "wrong");
		view(login, "login_login").performClick();
		// The test waits for the alert to appear instead of checking right after the click. The
		// refused login leaves the screen open.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("用户名或密码错误", dialogMessage());
		assertFalse(login.isFinishing());

		type(login, "login_password", PASSWORD);
		view(login, "login_login").performClick();
		await(() -> login.isFinishing());
		// The right password gives exactly one login call with the uid and user name, and the user
		// is then in the saved list.
		assertEquals(Arrays.asList("login " + UID + " " + USER), callback.calls);
		assertEquals(Arrays.asList(USER), MHGenericService.getSavedUsers(login));
	}

	@Test
	public void savedUserFillsTheFormAndItsPasswordCanBeCleared() throws Exception {
		Activity host = host();
		MHPlatform.getMHPlatformInstance().mhPlatformLogin(host, new Recorder());
		// A first login saves USER and its password, so the second login screen has one saved row.
		logIn(host, USER, PASSWORD);
		MHPlatform.getMHPlatformInstance().mhPlatformLogin(host, new Recorder());
		MHLoginActivity login = next(host);
		ListView users = (ListView) view(login, "login_users");
		view(login, "login_users_button").performClick();
		assertEquals(View.VISIBLE, users.getVisibility());
		View row = users.getAdapter().getView(0, null, users);
		assertEquals(USER, ((TextView) row.findViewById(MHResourcesUtil.getViewID(login, "show_username"))).getText().toString());

		// Picking the row fills both fields from the saved entry and hides the list again.
		users.performItemClick(row, 0, 0);
		assertEquals(USER, ((TextView) view(login, "login_username")).getText().toString());
		assertEquals(PASSWORD, ((TextView) view(login, "login_password")).getText().toString());
		assertEquals(View.GONE, users.getVisibility());

		// The row's clear button empties the password field and the stored password, but the user
		// stays in the saved list.
		row.findViewById(MHResourcesUtil.getViewID(login, "clean_user_password")).performClick();
		assertEquals("", ((TextView) view(login, "login_password")).getText().toString());
		assertEquals("", MHGenericService.getSavedPassword(login, USER));
		assertEquals(Arrays.asList(USER), MHGenericService.getSavedUsers(login));
	}

	@Test
	public void backQuitsThePlatform() throws Exception {
		Activity host = host();
		Recorder callback = new Recorder();
		MHPlatform.getMHPlatformInstance().mhPlatformLogin(host, callback);
		MHLoginActivity login = next(host);
		// Back on the login screen finishes it and reports quit, not a login.
		login.onBackPressed();
		assertTrue(login.isFinishing());
		assertEquals(Arrays.asList("quit"), callback.calls);
	}
}
