/*
 * Receives each alarm set by AlarmMgr and posts a notification titled with the app label and
 * showing the stored message. Tapping the notification opens Hero, and the notification then
 * dismisses itself.
 */
package com.obdero.util.schedulednotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obdero.hero.jjzs.Hero;

/** Shows a local notification's message when its alarm fires; tapping it opens the game. */
public class AlarmReceiver extends BroadcastReceiver {
	static final String EXTRA_MSG = "msg";
	private static final String CHANNEL = "local";

	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra(EXTRA_MSG);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// API 26 and later need a channel; creating one that already exists does not add a
		// duplicate, so doing it on every alarm is harmless.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		// FLAG_IMMUTABLE is required for PendingIntents on recent Android versions; the intent
		// needs no later changes.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, Hero.class),
				PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(msg)
				.setContentIntent(open)
				.setAutoCancel(true);
		// A time-based id makes each alarm post a new notification instead of replacing the last
		// one; the cast keeps the low 32 bits.
		manager.notify((int) System.currentTimeMillis(), builder.build());
	}
}
