/*
 * Opens a web view popup on a login page for the given activity. When an exit action is supplied,
 * it is registered with setRunnableOnExit; the StPo argument is not stored.
 */
package unnamed;

import android.app.Activity;

import com.valnomex.wl.global.WebviewPopup;
import com.valnomex.wl.global.stpo.StPo;

public final class OpenLoginPopupRunnable implements Runnable {
    private final Activity activity;
    private final Runnable onExitAction;

    public OpenLoginPopupRunnable(StPo stPo, Activity activity, Runnable runnable) {
        this.activity = activity;
        this.onExitAction = runnable;
    }

    @Override
    public final void run() {
        WebviewPopup popup = new WebviewPopup(this.activity, "https://reader.example/api/v7//user/login");
        popup.show();
        if (this.onExitAction != null) {
            popup.setRunnableOnExit(this.onExitAction);
        }
        popup.show();
    }
}
