/*
 * Click handler for a tile: it asks the tile to show its delete confirmation dialog for the
 * magazine id of the tile's current parentData.
 */
package unnamed;

import android.view.View;

import com.valnomex.wl.view.maglib.list.MagDvlView;

public final class MagDeleteClickListener implements View.OnClickListener {
    private MagDvlView magDvlView;

    public MagDeleteClickListener(MagDvlView magDvlView) {
        this.magDvlView = magDvlView;
    }

    @Override
    public final void onClick(View view) {
        this.magDvlView.showDeleteMagConfirmDialog(this.magDvlView.parentData.getMagId());
    }
}
