package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valnomex.wl.global.GlobalToolBar;

/**
 * Home click while the toolbar sits over a web screen: leave that screen, back to the library.
 */
public final class HomeFromWebClickListener implements View.OnClickListener {
    private final GlobalToolBar toolBar;

    public HomeFromWebClickListener(GlobalToolBar globalToolBar) {
        this.toolBar = globalToolBar;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.toolBar.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
