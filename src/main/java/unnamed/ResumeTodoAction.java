package unnamed;

import com.valnomex.wl.global.MainActivityBase;
import com.valnomex.wl.global.stpo.Ton;

/**
 * Runs on every resume: the activity becomes the current one again and a flagged reload (after
 * back or a purchase) is done.
 */
public final class ResumeTodoAction implements Runnable {
    private final MainActivityBase activity;

    public ResumeTodoAction(MainActivityBase mainActivityBase) {
        this.activity = mainActivityBase;
    }

    @Override
    public final void run() {
        Ton.get().setCurrentActivity(this.activity);
        // The library view exists only once initActivity has run.
        if (MainActivityBase.reloadList && this.activity.magLibView != null) {
            MainActivityBase.reloadList = false;
            this.activity.forceReload();
        }
    }
}
