/*
 * Plain stand-in for Google Analytics for Android's HitBuilders: event and timing hits as
 * parameter maps ("&t" hit type, "&ec"/"&ea"/"&el" event, "&utc"/"&utv"/"&utt"/"&utl" timing).
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Each builder writes its hit type and fields into a map as they are set; build() returns a copy,
 * so setter calls made later don't change maps already built.
 */
public class HitBuilders {

	public static class EventBuilder {
		private final Map<String, String> params = new HashMap<String, String>();

		public EventBuilder() {
			params.put("&t", "event");
		}

		public EventBuilder(String category, String action) {
			this();
			setCategory(category);
			setAction(action);
		}

		public EventBuilder setCategory(String category) {
			params.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			params.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			params.put("&el", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}

	public static class TimingBuilder {
		private final Map<String, String> params = new HashMap<String, String>();

		public TimingBuilder(String category, String variable, long value) {
			params.put("&t", "timing");
			params.put("&utc", category);
			params.put("&utv", variable);
			params.put("&utt", String.valueOf(value));
		}

		public TimingBuilder setLabel(String label) {
			params.put("&utl", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}
}
