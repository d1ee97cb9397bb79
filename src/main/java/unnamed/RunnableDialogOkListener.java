/*
 * Dialog button handler that runs its action on any click; the action must not be null, since it
 * runs without a check, and the item view is not stored.
 */
package unnamed;

import android.content.DialogInterface;

import com.valnomex.wl.view.account.AccountItemView;

public final class RunnableDialogOkListener implements DialogInterface.OnClickListener {
    private final Runnable runnable;

    public RunnableDialogOkListener(AccountItemView accountItemView, Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.runnable.run();
    }
}
