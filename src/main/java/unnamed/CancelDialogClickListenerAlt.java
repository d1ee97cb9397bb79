/*
 * Cancels the dialog on any button click and does nothing else; neither the button index nor the
 * StPo argument is read.
 */
package unnamed;

import android.content.DialogInterface;

import com.valnomex.wl.global.stpo.StPo;

public final class CancelDialogClickListenerAlt implements DialogInterface.OnClickListener {
    public CancelDialogClickListenerAlt(StPo stPo) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
