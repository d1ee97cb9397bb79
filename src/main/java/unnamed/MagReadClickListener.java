/*
 * Opens the reader for the tile's magazine by passing false and the magazine id of the tile's
 * current parentData to Ton's launchReaderIntent.
 */
package unnamed;

import android.view.View;

import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.view.maglib.list.MagDvlView;

public final class MagReadClickListener implements View.OnClickListener {
    private MagDvlView magDvlView;

    public MagReadClickListener(MagDvlView magDvlView) {
        this.magDvlView = magDvlView;
    }

    @Override
    public final void onClick(View view) {
        Ton.get().launchReaderIntent(false, this.magDvlView.parentData.getMagId());
    }
}
