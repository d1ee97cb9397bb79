/*
 * Broadcast receiver that, for any broadcast delivered to it, logs the event and starts the push
 * notification service so the service runs without the app being opened.
 */
package com.valnomex.wl.global.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnomex.wl.global.StLog;

public class Autostart extends BroadcastReceiver {

	private static final String TAG = "Autostart";

	@Override
	public void onReceive(Context context, Intent intent) {
		StLog.log(TAG, "Autostart started.");
		context.startService(new Intent(context, ValnomexPushNotificationService.class));
	}

}
