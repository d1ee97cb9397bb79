package unnamed;

import android.view.View;

import com.valnomex.wl.global.MainActivityBase;

/**
 * A click on the splash screen skips it once the start computations are done (the views below
 * are in place); before that the click is swallowed.
 */
public final class SplashScreenClickListener implements View.OnClickListener {
    private final MainActivityBase activity;

    public SplashScreenClickListener(MainActivityBase mainActivityBase) {
        this.activity = mainActivityBase;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.toolbar != null && this.activity.toolbar.getParent() != null) {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }
}
