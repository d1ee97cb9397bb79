/*
 * Closes the dialog it is attached to, whichever button was pressed, and changes no data or tile
 * state.
 */
package unnamed;

import android.content.DialogInterface;

import com.valnomex.wl.view.maglib.list.MagDvlView;

public final class DeleteMagCancelListener implements DialogInterface.OnClickListener {
    public DeleteMagCancelListener(MagDvlView magDvlView) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
