package unnamed;

import com.valnomex.wl.global.MainActivityBase;

/**
 * Ends the switch to the magazine library: the parked old view leaves viewHolderTop, the visible
 * library loads its data and the next switch is allowed.
 */
public final class MagLibViewChangeAction implements Runnable {
    private final MainActivityBase activity;

    public MagLibViewChangeAction(MainActivityBase mainActivityBase) {
        this.activity = mainActivityBase;
    }

    @Override
    public final void run() {
        this.activity.viewHolderTop.removeAllViews();
        this.activity.magLibView.loadHeavyData();
        this.activity.switchingView = false;
    }
}
