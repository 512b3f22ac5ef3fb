/*
 * Schedules local notifications as wake-up alarms that broadcast to AlarmReceiver. Each alarm
 * takes the next id from a counter in preferences and uses it as its PendingIntent request code.
 * delNotification cancels ids 0 to count-1, resets the counter and clears the notifications
 * already shown.
 */
package com.obdero.util.schedulednotification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/** Local notifications: each is an alarm that AlarmReceiver turns into a notification. */
public class AlarmMgr {
	private static final String PREFS = "AlarmMgr";
	private static final String COUNT = "count";

	public static void addNotification(int secondsFromNow, String msg, Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Distinct request codes keep the alarms separate, so a new message never replaces a
		// pending one.
		int id = pref.getInt(COUNT, 0);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Multiplies in long arithmetic, so 3600 schedules the alarm one hour from now.
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + secondsFromNow * 1000L,
				pendingIntent(context, id, msg));
		pref.edit().putInt(COUNT, id + 1).commit();
	}

	public static void delNotification(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancel matches on request code and intent target, not extras, so a null message still
		// finds each alarm.
		for (int id = 0; id < pref.getInt(COUNT, 0); id++) {
			alarm.cancel(pendingIntent(context, id, null));
		}
		pref.edit().putInt(COUNT, 0).commit();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	private static PendingIntent pendingIntent(Context context, int id, String msg) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra(AlarmReceiver.EXTRA_MSG, msg);
		// FLAG_UPDATE_CURRENT writes the new message into an existing PendingIntent that has the
		// same id.
		return PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
