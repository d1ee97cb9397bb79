/*
 * Dialog button handler that only cancels the dialog, whatever button index it gets; the StPo
 * passed in is not stored.
 */
package unnamed;

import android.content.DialogInterface;

import com.valnomex.wl.global.stpo.StPo;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public CancelDialogClickListener(StPo stPo) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
