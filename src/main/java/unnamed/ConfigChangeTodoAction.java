package unnamed;

import com.valnomex.wl.global.MainActivityBase;

/**
 * After a rotation the library header is rebuilt at the new screen size.
 */
public final class ConfigChangeTodoAction implements Runnable {
    private final MainActivityBase activity;

    public ConfigChangeTodoAction(MainActivityBase mainActivityBase) {
        this.activity = mainActivityBase;
    }

    @Override
    public final void run() {
        if (this.activity.magLibView != null) {
            this.activity.magLibView.reloadWebViewSize(true);
        }
    }
}
