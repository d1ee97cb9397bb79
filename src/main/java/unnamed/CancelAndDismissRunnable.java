/*
 * Runs the option dialog's cancel action and then dismisses the dialog, so the cancel action runs
 * before dismiss is called.
 */
package unnamed;

import com.valnomex.wl.global.option.OptionDialog;

public final class CancelAndDismissRunnable implements Runnable {
    private OptionDialog dialog;

    public CancelAndDismissRunnable(OptionDialog optionDialog) {
        this.dialog = optionDialog;
    }

    @Override
    public final void run() {
        this.dialog.executeCancelRunnable();
        this.dialog.dismiss();
    }
}
