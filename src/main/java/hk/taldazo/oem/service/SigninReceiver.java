/*
 * Each broadcast reads the title and text from resources, makes a PendingIntent for ShakeActivity,
 * and posts the notification under one fixed id. On Android O and later the post goes to a channel
 * created just before.
 */
package hk.taldazo.oem.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import hk.taldazo.oem.R;
import hk.taldazo.oem.more.ShakeActivity;

/**
 * 签到提醒：the sign-in reminder alarms set by the shake pages end here. It posts a notification
 * that opens the daily sign-in (ShakeActivity) when tapped; a later reminder replaces it.
 */
public class SigninReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "signin_remind";
	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.signin_remind_title);
		Intent shake = new Intent(context, ShakeActivity.class);
		// A receiver's context has no activity task, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		shake.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across reminders;
		// Android 12 and later require a mutability flag such as FLAG_IMMUTABLE.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, shake,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists leaves it unchanged, so this can run on every
			// broadcast; the reminder title also serves as the channel name.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Auto cancel removes the notification once it is tapped.
		builder.setSmallIcon(R.drawable.shake_logo_up)
				.setContentTitle(title)
				.setContentText(context.getString(R.string.signin_remind_content))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
