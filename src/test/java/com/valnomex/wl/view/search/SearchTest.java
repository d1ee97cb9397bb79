/*
 * Drives the search dialog of MainActivity under Robolectric against the server set up by
 * ServerTestBase. The first test logs a user in, opens the dialog, runs searches through the
 * search box's editor action, and checks three things: the header row and hit rows, opening and
 * reading a magazine from a hit, and loading a further page. The second test feeds pages straight
 * into the DvlList through extendData and checks where the list stays scrolled. The helpers share
 * the sv and list fields, which each test sets only after opening the dialog, so search, row and
 * page must not run before that.
 */
package com.valnomex.wl.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.valnomex.datainterface.api.PapTokenUid;
import com.valnomex.datainterface.db.PapDb;
import com.valnomex.datainterface.sdcard.PapHashData;
import com.valnomex.test.ServerTestBase;
import com.valnomex.ui.dvl.DvlData;
import com.valnomex.ui.dvl.DvlList;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.svenskgolf.MainActivity;
import com.valnomex.wl.view.maglib.list.MagDvlView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** The toolbar's search dialog, its result rows and paging, against the API stand-in. */
public class SearchTest extends ServerTestBase {

	private SearchMainView sv;
	private DvlList list;

	/**
	 * Fires the IME search action as the keyboard would, then waits until the adapter count
	 * matches; rows includes the header row, so a search with 2 hits waits for 3 and one with 0
	 * hits waits for 1.
	 */
	private void search(String word, int rows) throws InterruptedException {
		sv.searchBox.setText(word);
		sv.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(word, () -> list.getAdapter().getCount() == rows);
	}

	/** The row of a hit, bound the way the list binds it on screen. */
	private SearchMagDvlView row(int position) {
		// A null convertView makes the adapter bind a fresh row. Binding has effects: in the
		// paging part, binding the last row of a first page starts the request for the next one.
		return (SearchMagDvlView) list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The texts of a row's first n children. */
	private static String texts(ViewGroup row, int n) {
		// Children that aren't TextViews are skipped and don't use up n, because n-- runs only
		// after the instanceof check passes; each text ends with "|", so two texts give "Golfbanan
		// 1/2026|s. 1|".
		String s = "";
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof TextView && n-- > 0) s += ((TextView) row.getChildAt(i)).getText() + "|";
		}
		return s;
	}

	private static SearchMagDvlData hit(String id) {
		SearchMagDvlData d = new SearchMagDvlData();
		// Only the id differs between hits; every other argument is fixed.
		d.setData(id, "1", "Golfbanan", "", false, true, Ton.get().getProductService(), Ton.get().getThumbService(), "0");
		return d;
	}

	@Test
	public void searchListsHitsPagesInReadsAndShowsMagazine() throws Exception {
		PapTokenUid t = loggedInToken("anna");
		Ton.get().loginUser(t.getToken(), t.getUid());
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dialog is opened only once the library list has loaded.
		waitFor("library", () -> Ton.get().magazineList != null);
		a.findViewById(333).performClick();
		// Clicking view 333 opens the dialog, which the shadow reports as the latest one.
		sv = ((SearchDialogWL) ShadowDialog.getLatestDialog()).searchMainView;
		list = (DvlList) sv.listView;

		search("green", 3);
		// Position 0 is the header string; the 2 hits follow at positions 1 and 2.
		assertEquals("Sökningen gav 2 träffar på \"green\"", list.getAdapter().getItem(0));
		final SearchMagDvlView free = row(1), owned = row(2);
		assertEquals("Golfbanan 1/2026|s. 1|", texts(free, 2));
		assertEquals("Golfbanan 2/2026|s. 2|", texts(owned, 2));
		assertTrue(shadowOf((android.webkit.WebView) free.findViewById(8899)).getLastLoadDataWithBaseURL().data.contains("greenskötsel"));
		assertEquals(View.VISIBLE, free.findViewById(7023).getVisibility());
		assertEquals("Gratis", text(free, 7023));
		assertEquals(View.VISIBLE, owned.findViewById(7022).getVisibility());
		// The cover arrives asynchronously, so the test waits for the bitmap instead of asserting
		// at once.
		waitFor("cover", () -> owned.cover.getDrawable() instanceof BitmapDrawable);

		owned.findViewById(7022).performClick();
		Intent read = shadowOf(a).getNextStartedActivity();
		assertEquals(LocalMagActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("102", read.getStringExtra("STt_MAG_ID"));

		// A stored magazine row with reading page 7 lets the click show that the page is
		// overwritten: it reads 2 afterwards, the hit's page.
		ContentValues stored = new ContentValues();
		stored.put("remote_id", "102");
		stored.put("reading_page", 7);
		new PapDb(a).insertEntry("magazine", stored);
		owned.performClick();
		// the hit's page becomes the reading page and the bookmark
		assertEquals(2, new PapDb(a).getLocalMagFromDb("102").getReadingPage());
		assertEquals("2", PapHashData.getEntry("magazine_bookmark: 102"));
		ViewGroup shown = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		MagDvlView tile = (MagDvlView) shown.getChildAt(0);
		assertEquals("Golfbanan 2/2026", text(tile, 668));
		assertEquals("Läs", text(tile, 701));

		search("zzz", 1);
		assertEquals("Sökningen gav 0 träffar på \"zzz\"", list.getAdapter().getItem(0));

		// a first page of 2 of 4 hits: reaching its end asks for the rest
		list.clearSavedData();
		ArrayList<SearchMagDvlData> first = new ArrayList<SearchMagDvlData>();
		first.add(hit("101"));
		first.add(hit("102"));
		DvlData<SearchMagDvlData> d = new DvlData<SearchMagDvlData>(2, 2, 0, 4, "golfbanan");
		d.separatorTxt = "4";
		list.extendData(null, sv.getGridInterface(), d, first);
		// Binding position 2, the last row of 1 header + 2 hits, triggers the request; the wait
		// then expects 1 header + 4 hits = 5 rows, so position 4 is the fourth hit.
		row(2);
		waitFor("next page", () -> list.getAdapter().getCount() == 5);
		assertEquals("Golfbanan Extra 2025", text(row(4), 668));
	}

	/** A page of 20 hits as SearchMainView hands it on; offset 0 starts a new search. */
	private void page(int offset, String word) {
		// Without clearing, an offset-0 page would be appended to the previous search's rows.
		if (offset == 0) list.clearSavedData();
		ArrayList<SearchMagDvlData> hits = new ArrayList<SearchMagDvlData>();
		// Ids start at the offset, so page(20, ...) yields ids 20 to 39.
		for (int i = 0; i < 20; i++) hits.add(hit(String.valueOf(offset + i)));
		DvlData<SearchMagDvlData> d = new DvlData<SearchMagDvlData>(20, 20, offset, 45, word);
		// Only the first page carries the header text.
		d.separatorTxt = offset == 0 ? "Sökningen gav 45 träffar på \"" + word + "\"" : "";
		list.extendData(null, sv.getGridInterface(), d, hits);
		// Running the main looper lets the list lay out the new data before positions are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newSearchShowsItsTopAndLaterPagesKeepThePosition() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("library", () -> Ton.get().magazineList != null);
		a.findViewById(333).performClick();
		sv = ((SearchDialogWL) ShadowDialog.getLatestDialog()).searchMainView;
		list = (DvlList) sv.listView;
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		page(0, "eagle");
		list.setSelection(8);
		shadowOf(Looper.getMainLooper()).idle();
		// The selection holds once the looper has run.
		assertEquals(8, list.getFirstVisiblePosition());

		page(0, "birdie");
		// A new search (offset 0) returns to the top and shows its header first.
		assertEquals(0, list.getFirstVisiblePosition());
		assertEquals("Sökningen gav 45 träffar på \"birdie\"", ((TextView) list.getChildAt(0)).getText().toString());
		list.setSelection(12);
		shadowOf(Looper.getMainLooper()).idle();
		page(20, "birdie");
		// Appending the second page keeps the first visible position at 12.
		assertEquals(12, list.getFirstVisiblePosition());
		// Position 21 is header (0) + 20 first-page hits (1–20) + 1, the first hit of the second
		// page, whose id is "20".
		assertEquals("20", ((SearchMagDvlData) list.getAdapter().getItem(21)).getMagId());
	}
}
