package unnamed;

import com.valnomex.wl.global.MainActivityBase;

/**
 * Ends the switch to the account view: the parked old view leaves viewHolderTop and the next
 * switch is allowed.
 */
public final class AccountViewChangeAction implements Runnable {
    private final MainActivityBase activity;

    public AccountViewChangeAction(MainActivityBase mainActivityBase) {
        this.activity = mainActivityBase;
    }

    @Override
    public final void run() {
        this.activity.viewHolderTop.removeAllViews();
        this.activity.switchingView = false;
    }
}
