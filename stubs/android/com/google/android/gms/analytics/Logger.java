/*
 * Plain stand-in for Google Analytics for Android's Logger: only the log level.
 */
package com.google.android.gms.analytics;

public class Logger {

	private int logLevel;

	public void setLogLevel(int level) {
		logLevel = level;
	}
}
