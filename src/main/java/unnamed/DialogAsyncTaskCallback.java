/*
 * Wraps another async task callback: the delegate's background work runs unchanged, but its result
 * is applied only if the loading dialog's cancel was not clicked.
 */
package unnamed;

import com.valnomex.wl.global.async.ObjectAsyncReturn;
import com.valnomex.wl.global.async.ObjectAsyncTask.ObjectAsyncTaskInterface;
import com.valnomex.wl.global.magconnect.util.AsyncLoadingDialog;

public final class DialogAsyncTaskCallback implements ObjectAsyncTaskInterface {
    private AsyncLoadingDialog dialog;
    private final ObjectAsyncTaskInterface delegate;

    public DialogAsyncTaskCallback(AsyncLoadingDialog asyncLoadingDialog, ObjectAsyncTaskInterface objectAsyncTaskInterface) {
        this.dialog = asyncLoadingDialog;
        this.delegate = objectAsyncTaskInterface;
    }

    @Override
    public final ObjectAsyncReturn doInBackground(ObjectAsyncReturn objectAsyncReturn) {
        return this.delegate.doInBackground(objectAsyncReturn);
    }

    @Override
    public final void onPostExecute(ObjectAsyncReturn objectAsyncReturn) {
        // After a cancel, the delegate's onPostExecute is skipped and the dialog is not dismissed
        // here; otherwise the result is delivered before the dialog is dismissed.
        if (!this.dialog.cancelClicked) {
            this.delegate.onPostExecute(objectAsyncReturn);
            this.dialog.dismissLoadDialog();
        }
    }
}
