/*
 * Shows short custom-layout toasts and one modal progress dialog, both tied to whichever activity
 * CometOptions.appActivity holds when called, so that field must be set first.
 */
package com.soldevel.passport.model;

import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class NotifyWnd {

	/**
	 * Only one dialog is tracked: a second showWait replaces the reference, and hideWait then
	 * dismisses only the newest dialog.
	 */
	private static ProgressDialog m_wait_dialog = null;

	public static void show(String msg) {
		LayoutInflater inflater = CometOptions.appActivity.getLayoutInflater();
		View layout = inflater
				.inflate(
						CometOptions.appActivity
								.getApplicationContext()
								.getResources()
								.getIdentifier("txwy_passport_toast_layout",
										"layout",
										CometOptions.appActivity
												.getPackageName()),
						(ViewGroup) CometOptions.appActivity
								.findViewById(CometOptions.appActivity
										.getApplicationContext().getResources()
										.getIdentifier("toast_layout_root",
												"id",
												CometOptions.appActivity
														.getPackageName())));

		TextView text = (TextView) layout.findViewById(CometOptions.appActivity
				.getApplicationContext()
				.getResources()
				.getIdentifier("toast_text", "id",
						CometOptions.appActivity.getPackageName()));
		text.setText(msg);
		text.setTextSize(15f);

		// The text given to makeText is replaced when setView installs the inflated layout; the
		// message shows through toast_text.
		Toast toast = Toast.makeText(CometOptions.appActivity, msg,
				Toast.LENGTH_SHORT);
		// Centered horizontally at the top, offset 24 pixels down.
		toast.setGravity(Gravity.CENTER | Gravity.TOP, 0, 24);
		toast.setView(layout);
		toast.show();
	}

	public static void showWait(String msg) {
		m_wait_dialog = ProgressDialog.show(CometOptions.appActivity, msg, "");
	}

	public static void hideWait() {
		if (m_wait_dialog != null) {
			if (m_wait_dialog.isShowing()) {
				m_wait_dialog.dismiss();
			}
			// Cleared whether or not the dialog was showing, so a second hideWait does nothing.
			m_wait_dialog = null;
		}
	}
}
