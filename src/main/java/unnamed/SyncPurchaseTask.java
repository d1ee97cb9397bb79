package unnamed;

import com.valnomex.datainterface.api.ApiHlp;
import com.valnomex.inapp.util.ValnomexPendingPurchase;
import com.valnomex.inapp.util.ValnomexPendingPurchasePopup;
import com.valnomex.wl.global.async.ObjectAsyncReturn;
import com.valnomex.wl.global.async.ObjectAsyncTask.ObjectAsyncTaskInterface;
import com.valnomex.wl.global.stpo.Ton;

/**
 * Resends the persisted purchase to the server; clears it and runs the success action when the
 * server grants it. The popup is closed in every case.
 */
public final class SyncPurchaseTask implements ObjectAsyncTaskInterface {
    private final ValnomexPendingPurchasePopup popup;

    public SyncPurchaseTask(ValnomexPendingPurchasePopup valnomexPendingPurchasePopup) {
        this.popup = valnomexPendingPurchasePopup;
    }

    @Override
    public final ObjectAsyncReturn doInBackground(ObjectAsyncReturn in) {
        int code = ApiHlp.callApi("purchase/", "verify", Ton.get().getTokenUid(), "signed_data", this.popup.signedData,
                "signature", this.popup.signature, "nonce", String.valueOf(this.popup.nonce)).getCode();
        return new ObjectAsyncReturn(new Object[] { code });
    }

    @Override
    public final void onPostExecute(ObjectAsyncReturn out) {
        this.popup.dismiss();
        int code = (Integer) out.getObjectArray()[0];
        if (code == 403) {
            // refused for good (already granted, or not a valid purchase): nothing left to sync
            ValnomexPendingPurchase.clearPersistedPurchase();
        }
        if (code == 100) {
            ValnomexPendingPurchase.clearPersistedPurchase();
            if (this.popup.todoOnSuccess != null) {
                this.popup.todoOnSuccess.run();
            }
        } else {
            Ton.get().displayFailedInternetAlert();
        }
    }
}
