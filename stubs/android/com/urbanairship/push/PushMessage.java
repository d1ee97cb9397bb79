/*
 * Plain stand-in for the Urban Airship SDK's PushMessage: the extras of a push intent.
 */
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {

	public static final String EXTRA_ALERT = "alert";

	private final Bundle extras;

	public PushMessage(Bundle extras) {
		this.extras = extras == null ? new Bundle() : extras;
	}

	public String getAlert() {
		return extras.getString(EXTRA_ALERT);
	}
}
