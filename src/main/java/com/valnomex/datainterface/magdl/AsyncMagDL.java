/*
 * Keeps a static registry of running downloads keyed by remote id. getInstance registers a new
 * instance and starts its thread. run fetches the manifest, writes the row and the text-mode
 * files, then stores each missing page as n.jpg and updates the percent after every page. Every
 * event is posted to the main looper. finish removes the registry entry before the final message,
 * so a later getInstance call can start a fresh run.
 */
package com.valnomex.datainterface.magdl;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valnomex.datainterface.api.ApiHlp;
import com.valnomex.datainterface.api.ValnomexApi;
import com.valnomex.datainterface.api.json.PapJson;
import com.valnomex.datainterface.api.pojo.PojoHotspot;
import com.valnomex.datainterface.api.pojo.PojoTextModeArticle;
import com.valnomex.datainterface.api.pojo.PojoTextModeCategory;
import com.valnomex.datainterface.db.LocalMag;
import com.valnomex.datainterface.db.PapDb;
import com.valnomex.datainterface.sdcard.SdStorageScramble;
import com.valnomex.datainterface.sdcard.XformData;
import com.valnomex.wl.global.StLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Downloads one magazine (manifest, text-mode data, then page after page) on a background
 * thread. One download runs per remote id; progress goes to the listener on the UI thread and the
 * percent is kept in PapDb, so a later run continues after the pages already stored.
 */
public class AsyncMagDL implements Runnable {

	public interface AsyncMagInterface {
		void onProgressDL(PageThreadMsg pageThreadMsg);
	}

	private static final String TAG = "AsyncMagDL";
	/**
	 * Guarded by the class lock: getInstance, isAnyDLrunning and finish all synchronize on
	 * AsyncMagDL.class.
	 */
	private static final HashMap<String, AsyncMagDL> running = new HashMap<String, AsyncMagDL>();

	private final AsyncMagDLparams params;
	private final Context ctx;
	/**
	 * Volatile because it is swapped from other threads and read when each posted message is
	 * delivered, so a replaced listener also receives messages already queued.
	 */
	private volatile AsyncMagInterface listener;
	/**
	 * Set from other threads and checked by the worker before each page.
	 */
	private volatile boolean paused;
	private volatile int percent;
	/**
	 * A placeholder with no title and zero page count until storeRow reads the real row; a
	 * manifest failure reports this placeholder.
	 */
	private LocalMag localMag;

	private AsyncMagDL(AsyncMagInterface listener, AsyncMagDLparams params) {
		this.listener = listener;
		this.params = params;
		this.ctx = params.getParentContext().getApplicationContext();
		// Reads the stored percent so that getDownloadedPercent reports earlier progress before
		// the thread starts.
		this.percent = getDownloadedPercent(ctx, params.getRemoteId());
		this.localMag = new LocalMag(params.getRemoteId(), null, 0, percent, 0);
	}

	/**
	 * create false: the running download of params' remote id, or null. create true: starts one
	 * unless it runs already; a given listener then receives its progress.
	 */
	public static synchronized AsyncMagDL getInstance(boolean create, AsyncMagInterface listener, AsyncMagDLparams params) {
		AsyncMagDL dl = running.get(params.getRemoteId());
		if (create) {
			if (dl == null) {
				dl = new AsyncMagDL(listener, params);
				running.put(params.getRemoteId(), dl);
				// The thread starts inside the lock after the entry is put, so a concurrent call
				// finds this instance.
				new Thread(dl, TAG + " " + params.getRemoteId()).start();
			} else {
				// A pause that has not yet been acted on is cancelled here. A download that
				// already stopped has left the registry, so the branch above makes a new one.
				dl.paused = false;
				if (listener != null) {
					dl.listener = listener;
				}
			}
		}
		return dl;
	}

	public static synchronized boolean isAnyDLrunning(boolean any) {
		// True while a download of any magazine is registered.
		return !running.isEmpty();
	}

	public int getDownloadedPercent() {
		return percent;
	}

	/** The stored percent of a magazine: 0 none, 100 complete, else partial. */
	public static int getDownloadedPercent(Context ctx, String remoteId) {
		PapDb db = new PapDb(ctx);
		LocalMag mag = db.getLocalMagFromDb(remoteId);
		db.closeDatabase();
		return mag == null ? 0 : mag.getDownloadedPercent();
	}

	public void reloadListenerInterface(AsyncMagInterface listener) {
		this.listener = listener;
	}

	/** Stops before the next page; the pages stored so far stay. */
	public void pauseDownload() {
		paused = true;
	}

	@Override
	public void run() {
		String id = params.getRemoteId();
		try {
			// Runs directly on this worker thread, because ApiHlp only hands work to another
			// thread when it is called on the main looper.
			PapJson pj = ApiHlp.callApi("magazine/", "download", params.getTokUid(), "id", id);
			if (pj.getCode() != 100) {
				StLog.log(TAG, "manifest of " + id + " failed, code " + pj.getCode());
				finish(PageThreadMsg.MSG_FAILED, 0);
				return;
			}
			JSONObject result = pj.getJson().getJSONObject("result");
			JSONArray pages = result.getJSONArray("pages");
			int count = pages.length();
			// The row is written before the pages so that setPercent has a row to update.
			storeRow(result.optString("title"), count);
			saveTextMode(id, result.optJSONObject("textmode"));
			post(PageThreadMsg.MSG_START, 0);

			String dir = SdStorageScramble.getMagFilePath(id);
			new File(dir).mkdirs();
			for (int n = 1; n <= count; n++) {
				if (paused) {
					finish(PageThreadMsg.MSG_PAUSED, 0);
					return;
				}
				File page = new File(dir + n + ".jpg");
				// Pages stored by an earlier run are skipped. downloadPage renames a file into
				// place only once it is complete.
				if (!page.exists()) {
					downloadPage(pages.getString(n - 1), page);
				}
				// Integer percent of the pages passed; for example, page 10 of 40 gives 25.
				setPercent(count == 0 ? 100 : n * 100 / count);
				post(PageThreadMsg.MSG_DEFAULT, n);
			}
			// Also covers a manifest with no pages, where the loop does not run.
			setPercent(100);
			finish(PageThreadMsg.MSG_DONE, 0);
		} catch (Throwable e) {
			StLog.log(TAG, "download of " + id + " failed: " + e);
			finish(PageThreadMsg.MSG_FAILED, 0);
		}
	}

	/** Writes to a temporary file first, so an existing page file is always complete. */
	private void downloadPage(String path, File page) throws Exception {
		InputStream in = ValnomexApi.getFailSafeServerStream(path, params.getTokUid());
		if (in == null) {
			throw new Exception("no stream for " + path);
		}
		File tmp = new File(page.getPath() + ".part");
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buf = new byte[8192];
			int r;
			while ((r = in.read(buf)) != -1) {
				out.write(buf, 0, r);
			}
		} finally {
			out.close();
			in.close();
		}
		if (!tmp.renameTo(page)) {
			throw new Exception("cannot store " + page);
		}
	}

	private void saveTextMode(String id, JSONObject tm) throws Exception {
		if (tm == null) {
			return;
		}
		ArrayList<PojoTextModeArticle> articles = new ArrayList<PojoTextModeArticle>();
		JSONArray a = tm.optJSONArray("articles");
		// getJSONObject throws on a non-object element, which fails the whole download.
		for (int i = 0; a != null && i < a.length(); i++) {
			articles.add(new PojoTextModeArticle(a.getJSONObject(i)));
		}
		XformData.saveTextModeArticleFiles(id, articles);
		ArrayList<PojoTextModeCategory> categories = new ArrayList<PojoTextModeCategory>();
		JSONArray c = tm.optJSONArray("categories");
		for (int i = 0; c != null && i < c.length(); i++) {
			categories.add(new PojoTextModeCategory(c.getJSONObject(i)));
		}
		XformData.saveTextModeCategoryList(id, categories);
		ArrayList<PojoHotspot> hotspots = new ArrayList<PojoHotspot>();
		JSONArray h = tm.optJSONArray("hotspots");
		for (int i = 0; h != null && i < h.length(); i++) {
			hotspots.add(new PojoHotspot(h.getJSONObject(i)));
		}
		// savePageHotspotPageFiles needs the list sorted by page.
		Collections.sort(hotspots, new Comparator<PojoHotspot>() {
			@Override
			public int compare(PojoHotspot x, PojoHotspot y) {
				return x.getPage() - y.getPage();
			}
		});
		XformData.savePageHotspotPageFiles(id, hotspots);
	}

	private void storeRow(String title, int count) {
		PapDb db = new PapDb(ctx);
		LocalMag old = db.getLocalMagFromDb(params.getRemoteId());
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("page_count", count);
		// A new row starts at reading page 1 and 0 percent. An existing row keeps its reading page
		// and percent, and only its title and page count change.
		if (old == null) {
			v.put("remote_id", params.getRemoteId());
			v.put("reading_page", 1);
			v.put("downloaded_percent", 0);
			db.insertEntry("magazine", v);
		} else {
			db.updateEntrys("magazine", "remote_id", params.getRemoteId(), v);
		}
		localMag = db.getLocalMagFromDb(params.getRemoteId());
		db.closeDatabase();
		// Takes the stored percent, so a resumed run reports its earlier progress until the first
		// page message.
		percent = localMag.getDownloadedPercent();
	}

	private void setPercent(int p) {
		percent = p;
		PapDb db = new PapDb(ctx);
		ContentValues v = new ContentValues();
		v.put("downloaded_percent", p);
		db.updateEntrys("magazine", "remote_id", params.getRemoteId(), v);
		localMag = db.getLocalMagFromDb(params.getRemoteId());
		db.closeDatabase();
	}

	/** Leaves the registry first, so the listener sees this download as no longer running. */
	private void finish(int type, int page) {
		synchronized (AsyncMagDL.class) {
			running.remove(params.getRemoteId());
		}
		post(type, page);
	}

	private void post(int type, int page) {
		// The message captures localMag and percent now, so later changes do not alter queued
		// messages.
		final PageThreadMsg msg = new PageThreadMsg(type, localMag, page, percent);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Read once, so the null check and the call see the same listener.
				AsyncMagInterface l = listener;
				if (l != null) {
					l.onProgressDL(msg);
				}
			}
		});
	}
}
