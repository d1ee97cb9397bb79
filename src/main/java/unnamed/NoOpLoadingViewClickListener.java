/*
 * Click handler with an empty body; the loading view passed to the constructor is not stored.
 */
package unnamed;

import android.view.View;

import com.valnomex.wl.global.magconnect.util.LazyLoadLoadingView;

public final class NoOpLoadingViewClickListener implements View.OnClickListener {
    public NoOpLoadingViewClickListener(LazyLoadLoadingView lazyLoadLoadingView) {
    }

    @Override
    public final void onClick(View view) {
    }
}
