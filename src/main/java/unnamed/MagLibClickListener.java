/*
 * Forwards the click of whatever view it is set on to the toolbar's onMagLibClick; the listener
 * holds only the toolbar reference.
 */
package unnamed;

import android.view.View;

import com.valnomex.wl.global.GlobalToolBar;

public final class MagLibClickListener implements View.OnClickListener {
    private final GlobalToolBar toolBar;

    public MagLibClickListener(GlobalToolBar globalToolBar) {
        this.toolBar = globalToolBar;
    }

    @Override
    public final void onClick(View view) {
        this.toolBar.onMagLibClick();
    }
}
