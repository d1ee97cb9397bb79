/*
 * Holds process-wide state on one instance: the activity in front, the login token and its type,
 * the library data and service URLs from the last load, and the reader's views and dialogs. Login
 * changes are mirrored to PapHashData under TOKEN_UID_KEY. runOnNextSynchronization queues work
 * that onLibraryLoaded runs once. Toasts and alerts go through currentActivity, so
 * setCurrentActivity must come first. The reader calls that go through reader() do nothing unless
 * readerActivity is a LocalMagActivity.
 */
package com.valnomex.wl.global.stpo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.valnomex.datainterface.api.PapTokenUid;
import com.valnomex.datainterface.magdl.PageThreadMsg;
import com.valnomex.datainterface.sdcard.PapHashData;
import com.valnomex.reader.ProgressBarHolder;
import com.valnomex.reader.ReaderView;
import com.valnomex.reader.xform.XformFullSizeImageDialog;
import com.valnomex.reader.xform.XformMainDialog;
import com.valnomex.reader.xform.toc.XformTocDialog;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.library.R;
import com.valnomex.wl.view.search.LocalMagActivity;

import java.util.ArrayList;

import unnamed.CancelAndFinishClickListener;
import unnamed.CancelDialogClickListener;
import unnamed.OpenLoginPopupRunnable;

/** App-wide state and UI coordinator, reached through Ton.get(). */
public class StPo {
	public enum LoggedInType { User, Guest, NotLoggedIn }

	public static final String TOKEN_UID_KEY = "pap_token_uid";
	private static final String TAG = "StPo";

	private Activity currentActivity;
	/**
	 * volatile, so a change made on one thread is seen by the others at once.
	 */
	private volatile PapTokenUid tokenUid;
	private volatile LoggedInType loggedInType = LoggedInType.NotLoggedIn;
	private String productService;
	private String thumbService;
	private final ArrayList<Runnable> syncRunnables = new ArrayList<Runnable>();
	public ArrayList magazineList;

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * With no activity set this falls back to the system metrics, so screen queries still answer.
	 */
	private DisplayMetrics metrics() {
		Context c = currentActivity;
		if (c == null) {
			return android.content.res.Resources.getSystem().getDisplayMetrics();
		}
		return c.getResources().getDisplayMetrics();
	}

	/** [0] width, [1] height in pixels. */
	public int[] getScreenSize() {
		DisplayMetrics m = metrics();
		return new int[] { m.widthPixels, m.heightPixels };
	}

	public int getScreenDPI() {
		return metrics().densityDpi;
	}

	public boolean isOnline() {
		if (currentActivity == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// ---- login ----

	public PapTokenUid getTokenUid() {
		return tokenUid;
	}

	public LoggedInType getLoggedInType() {
		return loggedInType;
	}

	public void loginUser(String token, String uid) {
		tokenUid = new PapTokenUid(token, uid);
		loggedInType = LoggedInType.User;
		PapHashData.saveObject(tokenUid, TOKEN_UID_KEY);
	}

	/** The login state becomes the stored one. */
	public void loginUserFromPapHash() {
		Object stored = PapHashData.loadObject(TOKEN_UID_KEY);
		// Nothing stored, or anything that is not a PapTokenUid, leaves the state logged out.
		tokenUid = stored instanceof PapTokenUid ? (PapTokenUid) stored : null;
		loggedInType = tokenUid != null ? LoggedInType.User : LoggedInType.NotLoggedIn;
	}

	public void logoutUser() {
		tokenUid = null;
		loggedInType = LoggedInType.NotLoggedIn;
		PapHashData.deleteObject(TOKEN_UID_KEY);
	}

	/** The server refused the token: drop the login and tell the user. */
	public void forceLogOut() {
		logoutUser();
		// str reads from currentActivity, so the toast is only tried when one is set.
		if (currentActivity != null) {
			showToast(str(R.string.stpo_forced_logout), true);
		}
	}

	public void showLoginDialog(Activity activity, Runnable onExit) {
		activity.runOnUiThread(new OpenLoginPopupRunnable(this, activity, onExit));
	}

	// ---- library sync ----

	public void runOnNextSynchronization(Runnable r) {
		syncRunnables.add(r);
	}

	public void onLibraryLoaded(ArrayList magazines, String productService, String thumbService) {
		magazineList = magazines;
		this.productService = productService;
		this.thumbService = thumbService;
		// The list is copied and cleared before any runnable runs, so a runnable that queues
		// another runs at the next load, not in this loop.
		ArrayList<Runnable> todo = new ArrayList<Runnable>(syncRunnables);
		syncRunnables.clear();
		for (Runnable r : todo) {
			r.run();
		}
	}

	public String getProductService() {
		return productService;
	}

	public String getThumbService() {
		return thumbService;
	}

	// ---- messages ----

	private String str(int id) {
		// Needs currentActivity to be set; every caller here checks it first.
		return currentActivity.getString(id);
	}

	/** May be called from any thread (the login page's JavaScript bridge runs on its own). */
	public void showToast(final String msg, final boolean longDuration) {
		// The activity is read once, so the posted runnable uses the same one even if
		// currentActivity changes first. With none set, the message is dropped.
		final Activity a = currentActivity;
		if (a != null) {
			a.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(a, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void displayAlert(String msg) {
		if (currentActivity == null) {
			StLog.warning(TAG, "no activity for alert: " + msg);
			return;
		}
		DialogInterface.OnClickListener ok;
		// Compared by identity: an alert shown over another activity while the reader is open only
		// dismisses.
		if (readerActivity != null && currentActivity == readerActivity) {
			// an alert in the reader closes it
			ok = new CancelAndFinishClickListener(this, readerActivity);
		} else {
			ok = new CancelDialogClickListener(this);
		}
		new AlertDialog.Builder(currentActivity).setMessage(msg).setNeutralButton(str(R.string.stpo_ok), ok).show();
	}

	public void displayFailedInternetAlert() {
		if (currentActivity != null) {
			// displayAlert checks again, but this string lookup runs first and needs the activity.
			displayAlert(str(R.string.stpo_failed_internet));
		}
	}

	// ---- reader ----
	public ReaderView readerView;
	public ProgressBarHolder progressBarHolder;
	public Activity readerActivity;
	public boolean haventCalledStartMethod;
	public XformFullSizeImageDialog xFormFullSizeDialog;
	public XformTocDialog tocDialog;
	public XformMainDialog xFormMainDialog;

	/** Opens the reader (LocalMagActivity) on the magazine; afterPurchase goes along as STt_UILANG. */
	public void launchReaderIntent(boolean afterPurchase, String magazineId) {
		// Needs a current activity and a loaded product service; the download URL is
		// getProductService() with magazineId appended and no separator added.
		Activity a = getCurrentActivity();
		Intent intent = new Intent(a, LocalMagActivity.class);
		intent.putExtra("STt_MAG_ID", magazineId);
		intent.putExtra("STt_UILANG", afterPurchase);
		intent.putExtra("STt_MAGAZINE_DOWNLOAD_URL", getProductService() + magazineId);
		intent.putExtra("STt_ACCESS_TOKEN", getTokenUid());
		a.startActivity(intent);
	}

	public ReaderView getReaderView() {
		return readerView;
	}

	private LocalMagActivity reader() {
		// Null unless the reader activity is a LocalMagActivity; each method below that calls
		// reader() checks it first.
		return readerActivity instanceof LocalMagActivity ? (LocalMagActivity) readerActivity : null;
	}

	public void handlerMethodStartingThreadMsg(PageThreadMsg msg) {
		// Cleared when the start message arrives, even when no reader is open to receive it.
		haventCalledStartMethod = false;
		if (reader() != null) {
			reader().onDownloadStarted(msg.getLocalMagazine());
		}
	}

	public void handlerMethodDefaultThreadMsg(PageThreadMsg msg) {
		if (progressBarHolder != null) {
			progressBarHolder.setProgressPercent(msg.getPercent(), true);
		}
		if (readerView != null) {
			readerView.onPageArrived(msg.getPageNumber());
		}
	}

	public void slideHiddenOverlay(boolean hide, boolean animate) {
		if (reader() != null) {
			reader().slideOverlay(hide, animate);
		}
	}

	public void logNativeHeapStatus() {
		StLog.log(TAG, "native heap: " + Debug.getNativeHeapAllocatedSize() / 1024 + " KB used of "
				+ Debug.getNativeHeapSize() / 1024 + " KB");
	}

	/** Closes the table of contents and frees its data. */
	public void dumpTocDialog() {
		if (tocDialog != null) {
			tocDialog.dumpHeavyData();
			tocDialog.dismiss();
			tocDialog = null;
		}
	}

	/** The table of contents is closing: the reader goes to page (-1 = closed with back). */
	public void hideTocDialog(XformTocDialog dialog, boolean dumpData, int page) {
		if (dumpData) {
			dialog.dumpHeavyData();
		}
		// Clears the field only when the closing dialog is the one held, so closing an older
		// dialog keeps a newer one.
		if (tocDialog == dialog) {
			tocDialog = null;
		}
		// Any negative page leaves the reader on its current page.
		if (page >= 0 && readerView != null) {
			readerView.goToPage(page);
		}
	}

	/**
	 * Shows the text mode of an article over the reader, replacing the one shown; back returns the
	 * reader to page. direction: 0 next, 1 previous article.
	 */
	public void showXformMainDialog(int articleId, int page, int direction, boolean fromReader) {
		if (reader() == null) {
			return;
		}
		if (fromReader) {
			slideHiddenOverlay(true, false);
		}
		// Dismissing the old one first keeps one text-mode dialog on screen.
		if (xFormMainDialog != null) {
			xFormMainDialog.dismiss();
		}
		// readerView is read without a check here. In landscape, pages 0 and 1 get a blank left
		// page, e.g. page 1 gives true and page 2 gives false.
		boolean blankLeftPage = readerView.getRttnMatrix().isScreenLandscape() && page <= 1;
		xFormMainDialog = new XformMainDialog(readerActivity, reader().getMagId(), articleId, page, blankLeftPage, direction);
		xFormMainDialog.show();
	}

	public void dumpXformMainDialog(int page) {
		if (xFormMainDialog != null) {
			xFormMainDialog.dismiss();
			xFormMainDialog = null;
		}
		// The reader moves to page even when no dialog was open.
		if (readerView != null) {
			readerView.goToPage(page);
		}
	}
	// ---- end reader ----
}
