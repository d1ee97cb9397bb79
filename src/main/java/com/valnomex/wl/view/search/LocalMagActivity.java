/*
 * On create the activity registers itself, its reader view and its progress holder in the shared
 * StPo. It then looks the magazine up in the local database and opens it when a row exists. When
 * there is no row, or the download is under 100 percent, it starts or joins the download, and
 * onDownloadStarted later opens the magazine or updates its page count. Page turns are saved both
 * to the database row and to PapHashData, which openMagazine reads back. onDestroy clears the StPo
 * references only while they still point at this instance.
 */
package com.valnomex.wl.view.search;

import android.app.Activity;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.valnomex.datainterface.api.PapTokenUid;
import com.valnomex.datainterface.api.pojo.PojoHotspot;
import com.valnomex.datainterface.api.pojo.PojoTextModeArticle;
import com.valnomex.datainterface.db.LocalMag;
import com.valnomex.datainterface.db.PapDb;
import com.valnomex.datainterface.magdl.AsyncMagDL;
import com.valnomex.datainterface.magdl.AsyncMagDLparams;
import com.valnomex.datainterface.sdcard.PapHashData;
import com.valnomex.datainterface.sdcard.SdStorageScramble;
import com.valnomex.datainterface.sdcard.XformData;
import com.valnomex.reader.ProgressBarHolder;
import com.valnomex.reader.ReaderView;
import com.valnomex.reader.xform.toc.XformTocDialog;
import com.valnomex.wl.global.MainActivityBase;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.StAnim;
import com.valnomex.wl.global.stpo.StPo;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;

import java.util.ArrayList;

import unnamed.MagDownloadProgressListener;
import unnamed.ShowFullSizeImageRunnable;
import unnamed.ShowXformDialogRunnable;
import unnamed.StPoMessageHandler;

/**
 * The reader: opens a downloaded magazine at its saved reading page, or starts (or joins) its
 * download and shows the pages as they arrive. Extras: STt_MAG_ID, STt_UILANG,
 * STt_MAGAZINE_DOWNLOAD_URL, STt_ACCESS_TOKEN (PapTokenUid).
 */
public class LocalMagActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "LocalMagActivity";
	private StPo stPo;
	private String magId;
	private AsyncMagDLparams downloadParams;
	private ReaderView readerView;
	private View overlay;
	/**
	 * Set by openMagazine; once true, onDownloadStarted only updates the page count and does not
	 * reopen, so the shown page stays.
	 */
	private boolean opened;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stPo = Ton.get();
		stPo.setCurrentActivity(this);
		magId = getIntent().getStringExtra("STt_MAG_ID");
		setContentView(R.layout.reader_activity);
		readerView = (ReaderView) findViewById(R.id.reader_view);
		overlay = findViewById(R.id.reader_overlay);
		findViewById(R.id.reader_btn_toc).setOnClickListener(this);
		findViewById(R.id.reader_btn_textmode).setOnClickListener(this);
		stPo.readerActivity = this;
		stPo.readerView = readerView;
		stPo.progressBarHolder = (ProgressBarHolder) findViewById(R.id.reader_progress);
		Ton.stAT().trackCreateMagazine();

		PapDb db = new PapDb(this);
		LocalMag mag = db.getLocalMagFromDb(magId);
		db.closeDatabase();
		// Both branches can run. A partly downloaded row opens the pages already stored while the
		// download continues. With no row, only the download starts.
		if (mag != null) {
			openMagazine(mag);
		}
		if (mag == null || mag.getDownloadedPercent() < 100) {
			startOrJoinDownload();
		}
	}

	public String getMagId() {
		return magId;
	}

	private void startOrJoinDownload() {
		AsyncMagDLparams params = new AsyncMagDLparams();
		params.setRemoteId(magId);
		params.setParentContext(this);
		// A token from the intent takes precedence; without one, the StPo token is used.
		PapTokenUid tokUid = (PapTokenUid) getIntent().getSerializableExtra("STt_ACCESS_TOKEN");
		params.setTokUid(tokUid != null ? tokUid : stPo.getTokenUid());
		params.setCheckBookmark(false);
		stPo.haventCalledStartMethod = true;
		// Kept so onDestroy can reach the same download again.
		downloadParams = params;
		// the download reports to the reader now: the library binds its tiles anew on return
		MainActivityBase.reloadList = true;
		AsyncMagDL.getInstance(true, new MagDownloadProgressListener(stPo), params);
	}

	/** The download started (or its first message came): show the magazine if not shown yet. */
	public void onDownloadStarted(LocalMag mag) {
		if (mag == null) {
			return;
		}
		if (opened) {
			readerView.setPageCount(mag.getPageCount());
		} else {
			openMagazine(mag);
		}
	}

	/** Opens at the reading page of the database row, else at the stored bookmark, else page 1. */
	private void openMagazine(LocalMag mag) {
		opened = true;
		int page = mag.getReadingPage();
		// Below 1 means the row holds no page. The key is the one saveReadingPage writes. A
		// missing entry makes parseInt throw on null, so it falls back to page 1, just as a
		// non-numeric entry does.
		if (page < 1) {
			try {
				page = Integer.parseInt(PapHashData.getEntry("magazine_bookmark: " + magId));
			} catch (NumberFormatException e) {
				page = 1;
			}
		}
		readerView.openMagazine(this, SdStorageScramble.getMagFilePath(magId), mag.getPageCount(), page);
		Ton.stAT().setMagazineTitle(mag.getTitle());
		Ton.stAT().setPageNumber(readerView.getPageNumber());
		Ton.stAT().setArticleTitleList(XformData.getAllTextModeArticles(magId));
	}

	/** Called by the reader view after a page turn: tracks and saves the reading page. */
	public void onPageChanged(int page) {
		Ton.stAT().trackUpdatePage(page);
		// A page of 0 or less is saved as 1.
		saveReadingPage(Math.max(page, 1));
	}

	private void saveReadingPage(int page) {
		PapDb db = new PapDb(this);
		// Only an existing row is updated, and none is created here. The PapHashData bookmark is
		// always written, so a magazine without a row still keeps its page.
		if (db.searchEntrysInTable("magazine", "remote_id", magId) > 0) {
			ContentValues values = new ContentValues();
			values.put("reading_page", page);
			db.updateEntrys("magazine", "remote_id", magId, values);
		}
		db.closeDatabase();
		PapHashData.putEntrys("magazine_bookmark: " + magId, page + "");
	}

	/** Opens the hotspot of the page at (x, y) (fractions of the page); false when there is none. */
	public boolean openHotspot(int page, float x, float y) {
		ArrayList hotspots = XformData.loadHotspotsForPage(magId, page, false);
		if (hotspots == null) {
			return false;
		}
		for (Object o : hotspots) {
			PojoHotspot h = (PojoHotspot) o;
			// The test includes every edge, and the first hotspot in list order that contains the
			// point wins. For example, a hotspot at x 0.1 with width 0.3 takes any x from 0.1 to
			// 0.4.
			if (x >= h.getX() && x <= h.getX() + h.getW() && y >= h.getY() && y <= h.getY() + h.getH()) {
				StLog.log(TAG, "hotspot of article " + h.getArticleId() + " on page " + page);
				// Type 1 shows the article's images full size and returns false when the article
				// or its images are missing. Any other type opens the xform dialog at the current
				// page.
				if (h.getType() == 1) {
					PojoTextModeArticle article = XformData.loadTextModeArticle(magId, h.getArticleId());
					if (article == null || article.getTmArtImages() == null) {
						return false;
					}
					new ShowFullSizeImageRunnable(stPo, article).run();
				} else {
					new ShowXformDialogRunnable(stPo, h.getArticleId(), readerView.getPageNumber()).run();
				}
				return true;
			}
		}
		return false;
	}

	public void toggleOverlay() {
		slideOverlay(overlay.getVisibility() == View.VISIBLE, true);
	}

	public void slideOverlay(boolean hide, boolean animate) {
		if (hide) {
			overlay.setVisibility(View.GONE);
		} else if (overlay.getVisibility() != View.VISIBLE) {
			overlay.setVisibility(View.VISIBLE);
			if (animate) {
				StAnim.slideView(250, false, overlay, 0, 0, -0.2f, 0, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Either button first hides the overlay without animation.
		slideOverlay(true, false);
		if (v.getId() == R.id.reader_btn_toc) {
			// Any earlier table of contents dialog is dumped before the new one takes its place in
			// StPo.
			stPo.dumpTocDialog();
			stPo.tocDialog = new XformTocDialog(this, magId);
			stPo.tocDialog.show();
		} else {
			// The text mode of the last article starting on or before the shown (left) page.
			int page = Math.max(readerView.getPageNumber(), 1);
			ArrayList articles = XformData.getAllTextModeArticles(magId);
			PojoTextModeArticle article = null;
			for (int i = 0; articles != null && i < articles.size(); i++) {
				PojoTextModeArticle a = (PojoTextModeArticle) articles.get(i);
				// With articles starting on pages 2, 5 and 9 and page 6 shown, the article on page
				// 5 is chosen. On page 1 none qualifies and nothing opens.
				if (a != null && a.getPage() <= page && (article == null || a.getPage() > article.getPage())) {
					article = a;
				}
			}
			if (article != null) {
				stPo.showXformMainDialog(article.getId(), readerView.getPageNumber(), 0, true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Claims the current activity in StPo again, since another activity may have taken it
		// while this one was paused.
		stPo.setCurrentActivity(this);
		Ton.stAT().trackResumeMagazine();
	}

	@Override
	protected void onPause() {
		Ton.stAT().trackPauseMagazine();
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Back from a full-size image: the pages lowered for it get their full quality again.
		if (hasFocus) {
			readerView.loadPages();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Goes to the same page so the reader stays on it after the configuration change.
		readerView.goToPage(readerView.getPageNumber());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		new StPoMessageHandler(stPo).sendEmptyMessage(3);
	}

	@Override
	protected void onDestroy() {
		Ton.stAT().trackDestroyMagazine();
		// Shared state is cleared only while this instance owns it, so a newer reader that has
		// already registered keeps its dialogs and references.
		if (stPo.readerActivity == this) {
			stPo.dumpTocDialog();
			if (stPo.xFormMainDialog != null) {
				stPo.xFormMainDialog.dismiss();
				stPo.xFormMainDialog = null;
			}
			if (stPo.xFormFullSizeDialog != null) {
				stPo.xFormFullSizeDialog.dismiss();
				stPo.xFormFullSizeDialog = null;
			}
			stPo.readerActivity = null;
			stPo.readerView = null;
			stPo.progressBarHolder = null;
		}
		// When no download was started or joined here, nothing is looked up. Otherwise the
		// listener is set to null, so progress no longer reaches this activity.
		AsyncMagDL dl = downloadParams == null ? null : AsyncMagDL.getInstance(false, null, downloadParams);
		if (dl != null) {
			dl.reloadListenerInterface(null);
		}
		readerView.recycle();
		super.onDestroy();
	}
}
