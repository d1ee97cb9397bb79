package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.valnomex.wl.global.MainActivityBase;
import com.valnomex.wl.global.StAnim;
import com.valnomex.wl.global.async.ObjectAsyncReturn;
import com.valnomex.wl.global.async.ObjectAsyncTask;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;

/**
 * The start computations behind the splash screen. Background: the settings. Then the toolbar and the view holders join the layout below the
 * splash, which fades out (run() hides it at the end of the fade).
 */
public final class SplashComputationsTask implements ObjectAsyncTask.ObjectAsyncTaskInterface, Runnable {
    private final MainActivityBase activity;

    public SplashComputationsTask(MainActivityBase mainActivityBase) {
        this.activity = mainActivityBase;
    }

    @Override
    public final ObjectAsyncReturn doInBackground(ObjectAsyncReturn in) {
        Ton.stSettingsManager().makeSureIsInitialized();
        return null;
    }

    @Override
    public final void onPostExecute(ObjectAsyncReturn out) {
        if (this.activity.isFinishing()) {
            return;
        }
        View splash = this.activity.findViewById(R.id.wl_splash_screen);
        RelativeLayout root = (RelativeLayout) splash.getParent();

        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        root.addView(this.activity.toolbar, 0, toolbarParams);
        // bottom after top: the new view fades in above the parked old one
        root.addView(this.activity.viewHolderTop, 1, belowToolbar());
        root.addView(this.activity.viewHolderBottom, 2, belowToolbar());

        StAnim.fadeView(splash, 600, 1f, 0f, this);
    }

    private RelativeLayout.LayoutParams belowToolbar() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, this.activity.toolbar.getId());
        return lp;
    }

    /** End of the fade: the splash is gone. */
    @Override
    public final void run() {
        this.activity.findViewById(R.id.wl_splash_screen).setVisibility(View.GONE);
    }
}
