/*
 * Plain stand-in for the Urban Airship SDK's UAirship (not obtainable here). No push network:
 * takeOff checks the options, makes the airship fly, gives it a channel id derived from the app key,
 * tells the app's receiver about the channel and calls the ready callback.
 */
package com.urbanairship;

import android.app.Application;
import android.content.Intent;

import com.urbanairship.location.UALocationManager;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UAirship {

	public interface OnReadyCallback {
		void onAirshipReady(UAirship airship);
	}

	private static UAirship shared;
	private static boolean takingOff;

	private final AirshipConfigOptions options;
	private final PushManager pushManager;
	private final UALocationManager locationManager = new UALocationManager();

	private UAirship(AirshipConfigOptions options, String channelId) {
		this.options = options;
		this.pushManager = new PushManager(channelId);
	}

	public static synchronized void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback callback) {
		if (shared != null || takingOff) {
			return;
		}
		if (application == null || options == null || !options.isValid()) {
			throw new IllegalArgumentException("UAirship: no valid production app key and secret");
		}
		takingOff = true;
		try {
			String channelId = UUID.nameUUIDFromBytes((application.getPackageName() + ":" + options.productionAppKey)
					.getBytes(StandardCharsets.UTF_8)).toString();
			UAirship airship = new UAirship(options, channelId);
			if (callback != null) {
				callback.onAirshipReady(airship);
			}
			shared = airship;
			application.sendBroadcast(new Intent(BaseIntentReceiver.ACTION_CHANNEL_UPDATED)
					.setPackage(application.getPackageName())
					.putExtra(BaseIntentReceiver.EXTRA_CHANNEL_ID, channelId));
		} finally {
			takingOff = false;
		}
	}

	public static synchronized boolean isFlying() {
		return shared != null;
	}

	public static synchronized boolean isTakingOff() {
		return takingOff;
	}

	public static synchronized UAirship shared() {
		return shared;
	}

	/** Stand-in only: grounds the airship so a test starts without one. */
	public static synchronized void land() {
		shared = null;
	}

	public AirshipConfigOptions getAirshipConfigOptions() {
		return options;
	}

	public PushManager getPushManager() {
		return pushManager;
	}

	public UALocationManager getLocationManager() {
		return locationManager;
	}
}
