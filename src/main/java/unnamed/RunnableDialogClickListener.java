/*
 * Dialog button handler that runs the given action on any click, whatever the button index; a null
 * action makes clicks do nothing, and the StPo is not stored.
 */
package unnamed;

import android.content.DialogInterface;

import com.valnomex.wl.global.stpo.StPo;

public final class RunnableDialogClickListener implements DialogInterface.OnClickListener {
    private final Runnable onClickAction;

    public RunnableDialogClickListener(StPo stPo, Runnable runnable) {
        this.onClickAction = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.onClickAction != null) {
            this.onClickAction.run();
        }
    }
}
