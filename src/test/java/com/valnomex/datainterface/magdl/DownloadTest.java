/*
 * Drives the library tile of magazine 102 through its view 702 on a real MainActivity, with the
 * download running against ApiStandInServer. After download, pause, continue and delete, it checks
 * the stored page images, the text-mode files, the database row and the hash entry. A third test
 * calls AsyncMagDL directly for a magazine the user does not own. waitForEnd polls until
 * AsyncMagDL returns no instance for 102, then idles the main looper so the tile's texts are
 * current.
 */
package com.valnomex.datainterface.magdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnomex.datainterface.api.PapTokenUid;
import com.valnomex.datainterface.db.PapDb;
import com.valnomex.datainterface.sdcard.PapHashData;
import com.valnomex.datainterface.sdcard.SdStorageScramble;
import com.valnomex.datainterface.sdcard.XformData;
import com.valnomex.test.ServerTestBase;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.svenskgolf.MainActivity;
import com.valnomex.wl.view.maglib.list.MagDvlView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Download, pause, continue and delete from the library tile of an owned magazine. */
public class DownloadTest extends ServerTestBase {

	/**
	 * Set by openTile's wait, then used by button() and by every click.
	 */
	private MagDvlView tile;

	/**
	 * Depth-first search for the tile whose view 668 shows the given title; returns null when no
	 * tile in the tree matches.
	 */
	private static MagDvlView find(View v, String title) {
		if (v instanceof MagDvlView && title.contentEquals(((TextView) v.findViewById(668)).getText())) return (MagDvlView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			MagDvlView t = find(((ViewGroup) v).getChildAt(i), title);
			if (t != null) return t;
		}
		return null;
	}

	/** Anna, who owns 102, at its tile in the library. */
	private void openTile() throws InterruptedException {
		PapTokenUid t = loggedInToken("anna");
		Ton.get().loginUser(t.getToken(), t.getUid());
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The library fills in asynchronously, so the test keeps searching until the tile appears.
		waitFor("tile", () -> (tile = find(a.magLibView, "Golfbanan 2/2026")) != null);
	}

	private String button(int id) {
		return ((TextView) tile.findViewById(id)).getText().toString();
	}

	private void waitForEnd() throws InterruptedException {
		final AsyncMagDLparams p = new AsyncMagDLparams();
		p.setRemoteId("102");
		waitFor("download end", () -> AsyncMagDL.getInstance(false, null, p) == null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadStoresPagesAndTextModeThenDeleteAsksAndRemovesAll() throws Exception {
		openTile();
		assertEquals("Ladda ner", button(702));
		tile.findViewById(702).performClick();
		// The button text changes at click time, before any page has arrived.
		assertEquals("Pausa", button(702));
		waitForEnd();
		assertEquals("Radera", button(702));
		assertEquals("Läs", button(701));
		String dir = SdStorageScramble.getMagFilePath("102");
		// Pages are stored as 1.jpg to 3.jpg under the magazine's path.
		for (int n = 1; n <= 3; n++) assertTrue(new File(dir + n + ".jpg").length() > 0);
		assertEquals("Putta i regn", XformData.loadTextModeArticle("102", 3).getTitle());
		assertEquals(2, XformData.loadTextModeOrderedList("102").length);

		// A magUpdatedTime entry is set so the test can check below that deleting removes it.
		PapHashData.putEntrys("magUpdatedTime: 102", "1");
		tile.findViewById(702).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button keeps everything. The positive button on the next prompt removes the
		// directory, the database row and the hash entry.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertTrue(new File(dir + "1.jpg").exists());
		tile.findViewById(702).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(dir).exists());
		assertNull(new PapDb(tile.getContext()).getLocalMagFromDb("102"));
		assertNull(PapHashData.getEntry("magUpdatedTime: 102"));
		assertEquals("Ladda ner", button(702));
	}

	@Test
	public void pauseThenContinueKeepsStoredPagesAndUnreachableServerFails() throws Exception {
		openTile();
		// The second click pauses before page 1 is stored, and the button goes back to "Ladda
		// ner".
		tile.findViewById(702).performClick();
		tile.findViewById(702).performClick();
		waitForEnd();
		String dir = SdStorageScramble.getMagFilePath("102");
		assertFalse(new File(dir + "1.jpg").exists());
		assertEquals("Ladda ner", button(702));

		// continue: a page already stored is kept, the rest arrive
		Files.write(new File(dir + "1.jpg").toPath(), new byte[]{7});
		tile.findViewById(702).performClick();
		waitForEnd();
		// A length of 1 means the file written above was not fetched again.
		assertEquals(1, new File(dir + "1.jpg").length());
		assertTrue(new File(dir + "3.jpg").length() > 0);
		assertEquals("Radera", button(702));

		// Clearing the record and reloading the button state puts the tile back to not downloaded
		// before the server is stopped.
		MagDvlView.deleteMagFromDbAndHashMap(tile.getContext(), "102");
		tile.loadButtonState();
		stopServer();
		tile.findViewById(702).performClick();
		waitForEnd();
		assertEquals("Ladda ner", button(702));
		// With the server down, the download fails, the button reverts, and an alert shows the
		// quoted message.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Ingen internetanslutning"));
	}

	@Test
	public void magazineNotOwnedIsRefused() throws Exception {
		final int[] last = {-1};
		AsyncMagDLparams p = new AsyncMagDLparams();
		p.setRemoteId("103");
		p.setParentContext(RuntimeEnvironment.getApplication());
		p.setTokUid(loggedInToken("bertil"));
		// getInstance(true, ...) is called with a listener that records each message type until
		// MSG_FAILED arrives.
		AsyncMagDL.getInstance(true, m -> last[0] = m.getMsgType(), p);
		waitFor("refusal", () -> last[0] == PageThreadMsg.MSG_FAILED);
		assertFalse(new File(SdStorageScramble.getMagFilePath("103") + "1.jpg").exists());
		// A refused download leaves no page stored and a downloaded percent of 0.
		assertEquals(0, AsyncMagDL.getDownloadedPercent(RuntimeEnvironment.getApplication(), "103"));
	}
}
