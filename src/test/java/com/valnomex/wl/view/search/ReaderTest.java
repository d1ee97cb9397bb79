/*
 * Reads an owned magazine from start to finish. A logged-in user launches the reader through Ton,
 * LocalMagActivity downloads the magazine through AsyncMagDL, and the test turns a page by a tap
 * and checks the analytics hits sent on close. It then reopens the magazine at the stored page and
 * uses the overlay and an article hotspot. host receives the started reader intent, so it is set
 * as Ton's current activity before read is called. assertShowsPage checks a page by the
 * description Robolectric keeps of what ReaderView draws into a bitmap.
 */
package com.valnomex.wl.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.analytics.Tracker;
import com.valnomex.datainterface.api.PapTokenUid;
import com.valnomex.datainterface.magdl.AsyncMagDL;
import com.valnomex.datainterface.magdl.AsyncMagDLparams;
import com.valnomex.reader.ReaderView;
import com.valnomex.reader.xform.XformMainDialog;
import com.valnomex.reader.xform.toc.XformTocDialog;
import com.valnomex.test.ServerTestBase;
import com.valnomex.wl.global.stpo.StGoogleAnalytics;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The reader on an owned magazine, downloaded by the reader through AsyncMagDL. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends ServerTestBase {

	/**
	 * The activity from which Ton starts the reader; the test sets it before calling read.
	 */
	private Activity host;

	/** Read: StPo.launchReaderIntent, then the started LocalMagActivity. */
	private ActivityController<LocalMagActivity> read(String magId) {
		// launchReaderIntent starts the reader from host, so the next activity started on host's
		// shadow is the intent to build LocalMagActivity from.
		Ton.get().launchReaderIntent(false, magId);
		return Robolectric.buildActivity(LocalMagActivity.class, shadowOf(host).getNextStartedActivity()).setup();
	}

	/**
	 * A down and an up 10 ms apart at the same point, dispatched straight to the view to act as a
	 * tap.
	 */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** What the view draws names the page file it shows. */
	private static void assertShowsPage(ReaderView v, int page) {
		// Robolectric's bitmap keeps a description of what was drawn, including the path of each
		// drawn image file, for example "/files/102/2.jpg" for page 2.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		String drawn = shadowOf(b).getDescription();
		assertTrue(drawn, drawn.contains("/files/102/" + page + ".jpg"));
	}

	/**
	 * Finds a hit whose key equals category. For an event (&ec) the label is &el, for a timing
	 * (&utc) it is &utl, and a null label accepts any hit.
	 */
	private static boolean sent(List<Map<String, String>> hits, String key, String category, String label) {
		for (Map<String, String> h : hits) {
			if (category.equals(h.get(key)) && (label == null || label.equals(h.get(key.equals("&ec") ? "&el" : "&utl")))) return true;
		}
		return false;
	}

	@Test
	public void readsAtStoredPageTurnsPagesOpensTextModeAndTracks() throws Exception {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		Ton.get().setCurrentActivity(host);
		PapTokenUid tok = loggedInToken("anna");
		Ton.get().loginUser(tok.getToken(), tok.getUid());
		Ton.stGA().initialize(host);
		Tracker tracker = Ton.stGA().getTracker(StGoogleAnalytics.TrackerName.GLOBAL_TRACKER);

		// Not downloaded yet: the reader fetches it and shows the pages as they arrive.
		ActivityController<LocalMagActivity> c = read("102");
		final LocalMagActivity reader = c.get();
		final AsyncMagDLparams p = new AsyncMagDLparams();
		p.setRemoteId("102");
		// The download counts as done when no AsyncMagDL instance remains for 102 and its
		// percentage reads 100. The looper is then idled so the reader shows page 1.
		waitFor("download", () -> AsyncMagDL.getInstance(false, null, p) == null && AsyncMagDL.getDownloadedPercent(reader, "102") == 100);
		shadowOf(Looper.getMainLooper()).idle();
		ReaderView view = (ReaderView) reader.findViewById(R.id.reader_view);
		assertEquals(1, view.getPageNumber());
		assertShowsPage(view, 1);

		// Waits about 1100 ms before the tap and again before closing. The tap at the bottom right
		// corner turns to page 2.
		Thread.sleep(1100);
		tap(view, view.getWidth() - 2, view.getHeight() - 2);
		assertEquals(2, view.getPageNumber());
		assertShowsPage(view, 2);
		Thread.sleep(1100);
		int before = tracker.getHits().size();
		// Closing the reader sends its hits, and only hits after before are checked: the opened
		// magazine with its title, the total magazine time, and page times for pages 1 and 2.
		c.pause().stop().destroy();
		List<Map<String, String>> hits = tracker.getHits().subList(before, tracker.getHits().size());
		assertTrue(hits.toString(), sent(hits, "&ec", "Magazine Opened", "Golfbanan 2/2026"));
		assertTrue(hits.toString(), sent(hits, "&utc", "Magazine Time", null));
		assertTrue(hits.toString(), sent(hits, "&utc", "Page Time", "1") && sent(hits, "&utc", "Page Time", "2"));

		// Read again: back on page 2.
		LocalMagActivity again = read("102").get();
		view = (ReaderView) again.findViewById(R.id.reader_view);
		assertEquals(2, view.getPageNumber());
		assertShowsPage(view, 2);

		// A tap in the middle below the page's hotspot shows the overlay: table of contents.
		RectF page = view.getPageRect(0);
		View overlay = again.findViewById(R.id.reader_overlay);
		tap(view, page.centerX(), page.top + page.height() * 0.75f);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		again.findViewById(R.id.reader_btn_toc).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof XformTocDialog);
		// Back closes the table of contents so the next tap reaches the page.
		ShadowDialog.getLatestDialog().onBackPressed();

		// The hotspot over the top half of page 2 opens its article.
		tap(view, page.centerX(), page.top + page.height() * 0.25f);
		XformMainDialog text = (XformMainDialog) ShadowDialog.getLatestDialog();
		assertTrue(text.isShowing());
		assertEquals(3, text.textModeArticleId);
	}
}
