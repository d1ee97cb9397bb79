package com.valnomex.wl.global.stpo;

import static org.junit.Assert.*;

import android.app.Activity;

import com.valnomex.test.ServerTestBase;
import com.valnomex.wl.global.stpo.StGoogleAnalytics.TrackerName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 11: trackers from the settings' tracking id; closing a magazine sends its events and timings. */
public class AnalyticsTest extends ServerTestBase {

	@Test
	public void closingMagazineSendsItsEventsAndTimings() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		Ton.get().setCurrentActivity(activity);
		StGoogleAnalytics ga = new StGoogleAnalytics();
		assertNull(ga.getTracker(TrackerName.GLOBAL_TRACKER));
		ga.initialize(activity);
		assertTrue("tracking id from settings/index", ga.isInitialized());
		Ton.stGA().initialize(activity);

		String title = "Svensk Golf " + System.nanoTime();
		StAnalyticsTracker at = new StAnalyticsTracker();
		at.setMagazineTitle(title);
		at.trackCreateMagazine();
		at.setPageNumber(3);
		at.trackResumeMagazine();
		Thread.sleep(1100);
		at.trackPauseMagazine();
		at.trackDestroyMagazine();

		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (Map<String, String> hit : Ton.stGA().getTracker(TrackerName.GLOBAL_TRACKER).getHits()) {
			if (title.equals(hit.get("&el")) || title.equals(hit.get("&utv"))) hits.add(hit);
		}
		assertEquals("Magazine Opened", hits.get(0).get("&ec"));
		assertEquals("Name", hits.get(0).get("&ea"));
		assertEquals("Magazine Time", hits.get(1).get("&utc"));
		assertTrue(Long.parseLong(hits.get(1).get("&utt")) >= 1000);
		assertEquals("Page Time", hits.get(2).get("&utc"));
		assertEquals("3", hits.get(2).get("&utl"));
		assertEquals(3, hits.size());
		assertEquals("UA-00000000-0", hits.get(0).get("&tid"));
	}
}
