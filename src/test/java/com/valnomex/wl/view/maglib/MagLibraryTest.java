/*
 * Starts MainActivity as the app starts and checks the magazine library and the cover gallery
 * against ServerTestBase's server. It covers group overview and group mode, the large cover popup,
 * subscription offers and header buttons, ownership after login, the cached list offline, tile
 * button layout, and article overlays, including one on a recycled gallery view. The helpers
 * views, texts and withText walk the tree depth first and keep only shown views, so assertions
 * read what a user sees, in tree order. startLibrary waits until two group headers are shown.
 */
package com.valnomex.wl.view.maglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valnomex.datainterface.api.PapTokenUid;
import com.valnomex.standin.ApiStandInServer;
import com.valnomex.test.ServerTestBase;
import com.valnomex.ui.dvl.DataViewListInterface;
import com.valnomex.wl.global.option.OptionButton;
import com.valnomex.wl.global.option.OptionDialog;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;
import com.valnomex.wl.svenskgolf.MainActivity;
import com.valnomex.wl.view.CoverGalleryView;
import com.valnomex.wl.view.maglib.list.DvlExitGroupView;
import com.valnomex.wl.view.maglib.list.GroupHeaderDvlView;
import com.valnomex.wl.view.maglib.list.MagDvlView;
import com.valnomex.wl.view.maglib.support.LargeMagPopup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The magazine library and the cover gallery, started as the app starts, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MagLibraryTest extends ServerTestBase {

	/**
	 * Visits the parent before its children, so results come in tree order. A view is kept only if
	 * isShown, which also needs every ancestor visible, so children of a hidden group are visited
	 * but never added.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> List<T> views(View v, Class<T> c, List<T> out) {
		if (c.isInstance(v) && v.isShown()) out.add((T) v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			views(((ViewGroup) v).getChildAt(i), c, out);
		}
		return out;
	}

	private static <T extends View> List<T> views(View v, Class<T> c) {
		return views(v, c, new ArrayList<T>());
	}

	/**
	 * Ends every shown TextView's text with '|', for example a group title and its button give
	 * "title|Visa fler...|". The tests match runs of this string bounded by pipes.
	 */
	private static String texts(View root) {
		StringBuilder b = new StringBuilder();
		for (TextView t : views(root, TextView.class)) b.append(t.getText()).append('|');
		return b.toString();
	}

	/**
	 * Returns the first shown TextView in tree order whose text equals text exactly. If there is
	 * none, the error lists all shown texts.
	 */
	private static TextView withText(View root, String text) {
		for (TextView t : views(root, TextView.class)) if (text.contentEquals(t.getText())) return t;
		throw new AssertionError("no '" + text + "' in " + texts(root));
	}

	private MainActivity startLibrary() throws InterruptedException {
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Two shown group headers mark the built overview that the tests start from.
		waitFor("library", () -> views(a.magLibView, GroupHeaderDvlView.class).size() == 2);
		return a;
	}

	@Test
	public void libraryShowsGroupsTilesGroupModePopupAndHeaderButtons() throws Exception {
		MainActivity a = startLibrary();
		final MagLibMainView lib = a.magLibView;
		String t = texts(lib);
		// a group shows its first two magazines (103 and 102), "more" only for the bigger group
		assertTrue(t, t.contains("|Golfbanan 2026|Visa fler...|Golfbanan 3/2026|Köp, 59 kr|Golfbanan 2/2026|Köp, 59 kr|"));
		assertTrue(t, t.contains("|Arkiv|Golfbanan Extra 2025|Gratis|") && !t.contains("Golfbanan 1/2026"));
		// The list holds four magazines while the overview shows three; the 1/2026 issue appears
		// only inside its group.
		assertEquals(4, Ton.get().magazineList.size());
		assertTrue(shadowOf(views(lib, WebView.class).get(0)).getLastLoadDataWithBaseURL().data.contains("Golfbanan"));

		// "more" enters the group: exit row and all three magazines; the exit row leaves it
		((View) withText(lib, "Golfbanan 2026").getParent()).performClick();
		assertTrue(lib.isInGroup());
		t = texts(lib);
		assertTrue(t, t.startsWith("Golfbanan 2026|Golfbanan 3/2026|") && t.contains("Golfbanan 1/2026|Gratis|"));
		assertEquals(1, views(lib, DvlExitGroupView.class).size());
		views(lib, DvlExitGroupView.class).get(0).performClick();
		assertFalse(lib.isInGroup());
		// Leaving the group rebuilds the overview, so the wait runs until both headers are shown
		// again.
		waitFor("overview", () -> views(lib, GroupHeaderDvlView.class).size() == 2);

		// a cover not owned opens the popup with the large image; a tap closes it
		final MagDvlView tile = (MagDvlView) withText(lib, "Golfbanan 3/2026").getParent();
		waitFor("cover", () -> tile.cover.getDrawable() != null);
		tile.cover.performClick();
		final LargeMagPopup popup = (LargeMagPopup) ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		waitFor("large image", () -> popup.largeMagImg.getDrawable() instanceof BitmapDrawable);
		// A tap on the popup's root view closes it.
		popup.findViewById(R.id.wl_large_mag_popup).performClick();
		assertFalse(popup.isShowing());

		// the subscription button lists the offers; an offer starts its purchase
		withText(lib, "Prenumerera").performClick();
		OptionDialog options = (OptionDialog) ShadowDialog.getLatestDialog();
		// The offer buttons live in the dialog's window, not the activity's, so the search starts
		// from the dialog's decor view.
		List<OptionButton> offers = views(options.getWindow().getDecorView(), OptionButton.class);
		assertEquals(1, offers.size());
		assertEquals("Prenumerera 6 nummer", offers.get(0).getText().toString());
		offers.get(0).performClick();
		Intent buy = shadowOf(a).getNextStartedActivity();
		// The purchase intent carries two ids for the one offer: the store product id and the
		// server's product id.
		assertEquals("golfbanan_sub_6", buy.getStringExtra("android_product_id"));
		assertEquals("sub6", buy.getStringExtra("product_id"));

		// an external header button opens its URL
		withText(lib, "Webbshop").performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://reader.example/shop", web.getDataString());
	}

	@Test
	public void ownershipFollowsTheLoginAndTheCacheCarriesTheListOffline() throws Exception {
		PapTokenUid tok = loggedInToken("anna");
		Ton.get().loginUser(tok.getToken(), tok.getUid());
		MainActivity a = startLibrary();
		final MagLibMainView lib = a.magLibView;
		String t = texts(lib);
		// Logged in, magazine 102 shows download and read in place of its price, while 103 keeps
		// its price.
		assertTrue(t, t.contains("|Golfbanan 3/2026|Köp, 59 kr|Golfbanan 2/2026|Ladda ner|Läs|"));

		// without the server the cached list still serves the way back from a group
		stopServer();
		((View) withText(lib, "Golfbanan 2026").getParent()).performClick();
		a.onBackPressed();
		final View shown = views(lib, GroupHeaderDvlView.class).get(0);
		waitFor("reloaded overview", () -> views(lib, GroupHeaderDvlView.class).get(0) != shown);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// a forced reload needs the server: an alert, the old list stays
		a.forceReload();
		waitFor("alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(texts(lib).contains("|Golfbanan 2/2026|Ladda ner|Läs|"));
		// the header keeps its buttons
		withText(lib, "Prenumerera");
		withText(lib, "Webbshop");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void tileButtonsSitLevelWithTheirTextWhole() throws Exception {
		PapTokenUid tok = loggedInToken("anna");
		Ton.get().loginUser(tok.getToken(), tok.getUid());
		MainActivity a = startLibrary();
		View tile = (View) withText(a.magLibView, "Golfbanan 2/2026").getParent();
		TextView download = withText(tile, "Ladda ner"), read = withText(tile, "Läs");
		int[] d = new int[2], r = new int[2], t = new int[2];
		download.getLocationOnScreen(d);
		read.getLocationOnScreen(r);
		tile.getLocationOnScreen(t);
		// Both buttons share their top and their height, and the download button ends inside the
		// tile. Its laid-out text plus paddings fits its height, so no line is cut.
		assertEquals(r[1], d[1]);
		assertEquals(read.getHeight(), download.getHeight());
		assertTrue(d[1] + download.getHeight() <= t[1] + tile.getHeight());
		assertTrue(download.getLayout().getHeight() + download.getTotalPaddingTop() + download.getTotalPaddingBottom() <= download.getHeight());
	}

	@Test
	public void coverGalleryShowsArticleOverlays() throws Exception {
		MainActivity a = startLibrary();
		// The test expects changeViewMode(2) to return true and to put a CoverGalleryView into the
		// bottom holder.
		assertTrue(a.changeViewMode(2));
		final CoverGalleryView gallery = (CoverGalleryView) a.viewHolderBottom.getChildAt(0);
		waitFor("articles", () -> gallery.coverGallery.getAdapter() != null);
		// The adapter holds 5 articles. The wait then runs until the first child has a bitmap
		// background, its overlay image.
		assertEquals(5, gallery.coverGallery.getAdapter().getCount());
		waitFor("overlay image", () -> gallery.coverGallery.getChildCount() > 0
				&& gallery.coverGallery.getChildAt(0).getBackground() instanceof BitmapDrawable);
	}

	/** A gallery view rebound to another overlay before its first image came does not show that image. */
	@Test
	public void recycledGalleryViewShowsOnlyItsOwnOverlay() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Ton.get().setCurrentActivity(host);
		// Uses the adapter interface of a fresh CoverGalleryView directly on a plain TextView,
		// with no gallery around it.
		DataViewListInterface covers = new CoverGalleryView(host, null).getGalleryAdapterInterface();
		TextView v = new TextView(host);
		covers.updateViewData(v, ApiStandInServer.IMG + "art/blue.png", 0);
		// Polls up to 4000 times in 5 ms steps, about 20 s, until a task is queued on the main
		// looper, which the next comment names as the blue image.
		for (int i = 0; i < 4000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(5);
		// Rebinds v to position 1 with another URL before that queued task runs. The image for the
		// old URL must then not become v's background.
		covers.updateViewData(v, ApiStandInServer.IMG + "art/none.png", 1);
		shadowOf(Looper.getMainLooper()).runOneTask(); // the blue image arrives after the rebinding
		assertFalse(v.getBackground() instanceof BitmapDrawable);
	}
}
