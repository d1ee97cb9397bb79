/*
 * Plain stand-in for Google Analytics for Android (v4): makes the trackers. Nothing is sent over
 * the network; each Tracker keeps the hits sent to it.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Logger logger = new Logger();
	private int localDispatchPeriod = 1800;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Logger getLogger() {
		return logger;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	public void setLocalDispatchPeriod(int seconds) {
		localDispatchPeriod = seconds;
	}

	/** There is no collection server: the hits stay kept in their trackers. */
	public void dispatchLocalHits() {
	}
}
