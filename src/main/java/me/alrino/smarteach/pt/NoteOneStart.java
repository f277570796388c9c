/*
 * Posts the daily reminder when its alarm broadcast arrives: the notification carries the app name
 * and reminder text, starts Choice when tapped and clears itself then. From Android 8 a
 * notification needs a channel, so the "reminder" channel is created on each broadcast before the
 * builder is made; older versions use the builder without a channel.
 */
package me.alrino.smarteach.pt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The daily reminder that Choice sets with AlarmManager: posts a notification whose tap opens
 * Choice.
 */
public class NoteOneStart extends BroadcastReceiver {

	static final String CHANNEL = "reminder";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, Choice.class), 0);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.reminder), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.reminder_text))
				.setContentIntent(open)
				.setAutoCancel(true);
		// The id is fixed at 1, so a reminder still showing is replaced rather than stacked.
		manager.notify(1, builder.build());
	}
}
