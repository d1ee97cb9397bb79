/*
 * Plain stand-in for the Urban Airship SDK's PushManager: holds the channel id and the
 * notification preferences the app sets.
 */
package com.urbanairship.push;

public class PushManager {

	private final String channelId;
	private boolean soundEnabled = true;
	private boolean vibrateEnabled = true;
	private boolean userNotificationsEnabled = false;

	public PushManager(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	public void setVibrateEnabled(boolean enabled) {
		vibrateEnabled = enabled;
	}

	public void setUserNotificationsEnabled(boolean enabled) {
		userNotificationsEnabled = enabled;
	}

	public boolean getUserNotificationsEnabled() {
		return userNotificationsEnabled;
	}
}
