/*
 * Plain stand-in for the Urban Airship SDK's AirshipConfigOptions: the take-off settings.
 * This app sets every value in code, so the defaults are plain field values.
 */
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

	public String productionAppKey;
	public String productionAppSecret;
	public String gcmSender;
	public boolean inProduction = false;
	public boolean analyticsEnabled = true;

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}

	/** Only production credentials exist for this app. */
	boolean isValid() {
		return inProduction && productionAppKey != null && !productionAppKey.isEmpty()
				&& productionAppSecret != null && !productionAppSecret.isEmpty();
	}
}
