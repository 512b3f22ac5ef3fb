/*
 * Runs Google sign-in in two steps. getUsername opens the system account chooser, limited to
 * Google accounts. The host activity must then pass its onActivityResult through here, where the
 * picked account name goes to the passport model's signWithGoogle.
 */
package com.soldevel.passport.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

/** Google sign-in: the user picks a Google account of the device, the passport signs it in. */
public class GoogleHelper {
	private static final int REQUEST_ACCOUNT = 0x600d;
	private static final String ACCOUNT_TYPE = "com.google";

	public static void getUsername(Activity activity) {
		Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
		// With no Google account on the device, a notice is shown instead of the chooser, so no
		// result for REQUEST_ACCOUNT ever arrives.
		if (accounts.length == 0) {
			NotifyWnd.show(CometPassport.getString(activity, "MSG_GOOGLEPLAY_NOT_LOGIN"));
			return;
		}
		Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[] {ACCOUNT_TYPE}, false,
				null, null, null, null);
		activity.startActivityForResult(intent, REQUEST_ACCOUNT);
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Results for other request codes, a cancel, or a reply without an account name are
		// ignored, and nothing is signed in.
		if (requestCode == REQUEST_ACCOUNT && resultCode == Activity.RESULT_OK && data != null) {
			String account = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			if (account != null) {
				CometPassport.model().signWithGoogle(account);
			}
		}
	}
}
