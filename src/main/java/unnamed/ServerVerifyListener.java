package unnamed;

import com.valnomex.datainterface.api.ApiHlp;
import com.valnomex.inapp.InAppActivity;
import com.valnomex.inapp.helpers.IabHelper;
import com.valnomex.inapp.helpers.IabResult;
import com.valnomex.inapp.helpers.Purchase;
import com.valnomex.inapp.util.ValnomexPendingPurchase;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.async.ObjectAsyncReturn;
import com.valnomex.wl.global.async.ObjectAsyncTask;
import com.valnomex.wl.global.async.ObjectAsyncTask.ObjectAsyncTaskInterface;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;

/**
 * Sends a paid purchase (signed data, signature and the nonce it carries) to the server in the
 * background. Success finishes the billing activity with the success action; otherwise the
 * purchase is kept for ValnomexPendingPurchasePopup.
 */
public final class ServerVerifyListener implements IabHelper.OnConsumeFinishedListener, ObjectAsyncTaskInterface {
    private final InAppActivity activity;
    private Purchase purchase;
    private long nonce;

    public ServerVerifyListener(InAppActivity inAppActivity) {
        this.activity = inAppActivity;
    }

    @Override
    public final void onConsumeFinished(Purchase purchase, IabResult result) {
        // Paid either way: the server decides, whether or not Play consumed it.
        StLog.log("ServerVerifyListener", "consumed: " + result);
        this.purchase = purchase;
        try {
            this.nonce = Long.parseLong(purchase.getDeveloperPayload());
        } catch (NumberFormatException e) {
            this.nonce = 0;
        }
        new ObjectAsyncTask(this, null);
    }

    @Override
    public final ObjectAsyncReturn doInBackground(ObjectAsyncReturn in) {
        int code = ApiHlp.callApi("purchase/", "verify", Ton.get().getTokenUid(), "signed_data", this.purchase.getOriginalJson(),
                "signature", this.purchase.getSignature(), "nonce", String.valueOf(this.nonce)).getCode();
        return new ObjectAsyncReturn(new Object[] { code });
    }

    @Override
    public final void onPostExecute(ObjectAsyncReturn out) {
        if ((Integer) out.getObjectArray()[0] == 100) {
            Ton.stInApp().dismissInAppActivity(true);
        } else {
            ValnomexPendingPurchase.persistPurchase(this.purchase.getOriginalJson(), this.purchase.getSignature(), this.nonce, this.activity.mSavedMagazineId);
            this.activity.displayAlert(this.activity.getResources().getString(R.string.billing_alert_verify_pending));
        }
    }
}
