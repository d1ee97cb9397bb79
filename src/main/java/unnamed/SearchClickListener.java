/*
 * Forwards the click of whatever view it is set on to the toolbar's onSearchClick; the listener
 * holds only the toolbar reference.
 */
package unnamed;

import android.view.View;

import com.valnomex.wl.global.GlobalToolBar;

public final class SearchClickListener implements View.OnClickListener {
    private final GlobalToolBar toolBar;

    public SearchClickListener(GlobalToolBar globalToolBar) {
        this.toolBar = globalToolBar;
    }

    @Override
    public final void onClick(View view) {
        this.toolBar.onSearchClick();
    }
}
