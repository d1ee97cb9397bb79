/*
 * View click handler that passes each click on its view to the loading dialog's cancelLoadDialog,
 * which decides what cancelling does.
 */
package unnamed;

import android.view.View;

import com.valnomex.wl.global.magconnect.util.AsyncLoadingDialog;

public final class CancelLoadDialogClickListener implements View.OnClickListener {
    private AsyncLoadingDialog dialog;

    public CancelLoadDialogClickListener(AsyncLoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.cancelLoadDialog();
    }
}
