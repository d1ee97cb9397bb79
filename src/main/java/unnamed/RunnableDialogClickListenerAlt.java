/*
 * Runs the stored action when any dialog button is clicked; the button index is not read, a null
 * action means nothing happens, and the StPo is not kept.
 */
package unnamed;

import android.content.DialogInterface;

import com.valnomex.wl.global.stpo.StPo;

public final class RunnableDialogClickListenerAlt implements DialogInterface.OnClickListener {
    private final Runnable onClickAction;

    public RunnableDialogClickListenerAlt(StPo stPo, Runnable runnable) {
        this.onClickAction = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.onClickAction != null) {
            this.onClickAction.run();
        }
    }
}
