/*
 * Plain stand-in for the Urban Airship SDK's PlayServicesUtils. This host has no Google Play
 * store, so there is never a Play Services error to resolve.
 */
package com.urbanairship.google;

import android.app.Activity;

public class PlayServicesUtils {

	public static boolean isGooglePlayStoreAvailable() {
		return false;
	}

	public static void handleAnyPlayServicesError(Activity activity) {
	}
}
