/*
 * Calls forceReload on the given activity, which must be a MainActivityBase or the cast throws
 * ClassCastException; the popup argument is not stored.
 */
package unnamed;

import android.app.Activity;

import com.valnomex.wl.global.MainActivityBase;
import com.valnomex.wl.global.WebviewPopup;

public final class ForceReloadRunnable implements Runnable {
    private final Activity activity;

    public ForceReloadRunnable(WebviewPopup webviewPopup, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((MainActivityBase) this.activity).forceReload();
    }
}
