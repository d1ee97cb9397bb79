/*
 * Deletes the magazine by its remote id through the tile's static helper, using the tile's
 * context. It then has the tile reload its button state so the tile shows the deletion.
 */
package unnamed;

import android.content.DialogInterface;

import com.valnomex.wl.view.maglib.list.MagDvlView;

public final class DeleteMagConfirmListener implements DialogInterface.OnClickListener {
    private MagDvlView magDvlView;
    private String magRemoteId;

    public DeleteMagConfirmListener(MagDvlView magDvlView, String magRemoteId) {
        this.magDvlView = magDvlView;
        this.magRemoteId = magRemoteId;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MagDvlView.deleteMagFromDbAndHashMap(this.magDvlView.getContext(), this.magRemoteId);
        this.magDvlView.loadButtonState();
    }
}
