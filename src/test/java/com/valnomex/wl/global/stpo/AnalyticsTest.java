/*
 * Checks the analytics held by Ton in three parts. StGoogleAnalytics builds its trackers after the
 * current activity is set. A search in SearchMainView sends an event through the global tracker.
 * StAnalyticsTracker adds up the time spent on a page over repeated visits. Both tests set the
 * current activity on Ton before calling initialize.
 */
package com.valnomex.wl.global.stpo;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;

import com.google.android.gms.analytics.Tracker;
import com.valnomex.test.ServerTestBase;
import com.valnomex.wl.global.stpo.StGoogleAnalytics.TrackerName;
import com.valnomex.wl.view.search.SearchMainView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Trackers from the settings' tracking id; a search sends its event. */
public class AnalyticsTest extends ServerTestBase {

	@Test
	public void trackersFromSettingsAndSearchEvent() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Ton.get().setCurrentActivity(activity);
		Ton.stGA().initialize(activity);
		Tracker app = Ton.stGA().getTracker(TrackerName.APP_TRACKER);
		app.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("c", "a").build());
		// The app tracker's id is expected to come from the settings the server serves, while the
		// global tracker's hits carry another id.
		assertEquals("tracking id of settings/index", "UA-24681357-1", app.getHits().get(0).get("&tid"));

		Tracker global = Ton.stGA().getTracker(TrackerName.GLOBAL_TRACKER);
		// Counting the hits first makes index before point at the search event, whatever earlier
		// hits exist.
		int before = global.getHits().size();
		SearchMainView search = new SearchMainView(activity, null);
		search.searchBox.setText("putt");
		// IME_ACTION_SEARCH on the box sends the event, and the box text becomes its label.
		search.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Map<String, String> hit = global.getHits().get(before);
		assertEquals("Action Performed", hit.get("&ec"));
		assertEquals("Search", hit.get("&ea"));
		assertEquals("putt", hit.get("&el"));
		assertEquals("UA-00000000-0", hit.get("&tid"));
	}

	/** A page read twice in one session reports the time of both visits. */
	@Test
	public void pageTimeAddsUpOverReturns() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Ton.get().setCurrentActivity(activity);
		Ton.stGA().initialize(activity);
		// Worked sequence: page 1 is shown for about 600 ms, page 2 only briefly, then page 1
		// again for about 600 ms. The Page Time hit for label 1 must report at least 1200 ms,
		// which holds only if both visits are added together.
		StAnalyticsTracker at = Ton.stAT();
		at.setMagazineTitle("Golfbanan 1/2026");
		at.trackCreateMagazine();
		at.trackResumeMagazine();
		at.setPageNumber(1);
		Thread.sleep(600);
		at.trackUpdatePage(2);
		at.trackUpdatePage(1);
		Thread.sleep(600);
		at.trackDestroyMagazine();
		assertTrue(Ton.stGA().getTracker(TrackerName.GLOBAL_TRACKER).getHits().stream()
				.anyMatch(h -> "Page Time".equals(h.get("&utc")) && "1".equals(h.get("&utl")) && Long.parseLong(h.get("&utt")) >= 1200));
	}
}
