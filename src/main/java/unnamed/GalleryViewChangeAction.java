package unnamed;

import android.widget.RelativeLayout;

import com.valnomex.wl.global.MainActivityBase;
import com.valnomex.wl.view.CoverGalleryView;

/**
 * Ends the switch to the cover gallery: the gallery joins viewHolderBottom and loads its articles,
 * the parked old view leaves viewHolderTop and the next switch is allowed.
 */
public final class GalleryViewChangeAction implements Runnable {
    private final MainActivityBase activity;

    public GalleryViewChangeAction(MainActivityBase mainActivityBase) {
        this.activity = mainActivityBase;
    }

    @Override
    public final void run() {
        CoverGalleryView gallery = new CoverGalleryView(this.activity, null);
        this.activity.viewHolderBottom.addView(gallery, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        gallery.loadHeavyData();
        this.activity.viewHolderTop.removeAllViews();
        this.activity.switchingView = false;
    }
}
