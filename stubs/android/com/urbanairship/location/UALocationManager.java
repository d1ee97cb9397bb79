/*
 * Plain stand-in for the Urban Airship SDK's UALocationManager: keeps the two location switches
 * (this stand-in never requests locations).
 */
package com.urbanairship.location;

public class UALocationManager {

	private boolean backgroundLocationAllowed;
	private boolean locationUpdatesEnabled;

	public void setBackgroundLocationAllowed(boolean allowed) {
		backgroundLocationAllowed = allowed;
	}

	public void setLocationUpdatesEnabled(boolean enabled) {
		locationUpdatesEnabled = enabled;
	}
}
