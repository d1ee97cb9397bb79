/*
 * Plain stand-in for the Urban Airship SDK's BaseIntentReceiver: onReceive hands the stand-in's
 * push intents (actions below, extras EXTRA_*) to the callbacks an app's receiver overrides.
 */
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseIntentReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.standin.RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.standin.OPENED";
	public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.standin.DISMISSED";
	public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.standin.REGISTRATION";

	/** int; absent for a push that shows no notification (background push) */
	public static final String EXTRA_NOTIFICATION_ID = "notification_id";
	/** String; absent when the registration failed */
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	/** String; set when a button of the notification was tapped */
	public static final String EXTRA_ACTION_ID = "action_id";
	/** boolean; whether that button brings the app to the foreground */
	public static final String EXTRA_FOREGROUND = "foreground";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null) {
			return;
		}
		PushMessage message = new PushMessage(intent.getExtras());
		int id = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
		switch (action) {
			case ACTION_PUSH_RECEIVED:
				if (id == -1) {
					onBackgroundPushReceived(context, message);
				} else {
					onPushReceived(context, message, id);
				}
				break;
			case ACTION_NOTIFICATION_OPENED:
				String buttonId = intent.getStringExtra(EXTRA_ACTION_ID);
				if (buttonId == null) {
					onNotificationOpened(context, message, id);
				} else {
					onNotificationActionOpened(context, message, id, buttonId, intent.getBooleanExtra(EXTRA_FOREGROUND, true));
				}
				break;
			case ACTION_NOTIFICATION_DISMISSED:
				onNotificationDismissed(context, message, id);
				break;
			case ACTION_CHANNEL_UPDATED:
				String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
				if (channelId == null) {
					onChannelRegistrationFailed(context);
				} else {
					onChannelRegistrationSucceeded(context, channelId);
				}
				break;
			default:
				break;
		}
	}

	protected abstract void onChannelRegistrationSucceeded(Context context, String channelId);

	protected abstract void onChannelRegistrationFailed(Context context);

	protected abstract void onPushReceived(Context context, PushMessage message, int notificationId);

	protected abstract void onBackgroundPushReceived(Context context, PushMessage message);

	protected abstract boolean onNotificationOpened(Context context, PushMessage message, int notificationId);

	protected abstract boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId, String actionId, boolean isForegroundAction);

	protected abstract void onNotificationDismissed(Context context, PushMessage message, int notificationId);
}
