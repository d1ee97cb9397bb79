/*
 * Called when consuming a purchase finishes. On success it starts the activity's purchase flow
 * again; on failure it shows the unexpected-error alert.
 */
package unnamed;

import com.valnomex.inapp.InAppActivity;
import com.valnomex.inapp.helpers.IabHelper;
import com.valnomex.inapp.helpers.IabResult;
import com.valnomex.inapp.helpers.Purchase;
import com.valnomex.wl.library.R;

public final class RestartPurchaseListener implements IabHelper.OnConsumeFinishedListener {
    private final InAppActivity activity;

    public RestartPurchaseListener(InAppActivity inAppActivity) {
        this.activity = inAppActivity;
    }

    @Override
    public final void onConsumeFinished(Purchase purchase, IabResult result) {
        // A cleared helper ends the chain here: neither the flow nor the alert runs.
        if (this.activity.mHelper == null) {
            return;
        }
        // Only a successful consume frees the product to be bought again, so only then does the
        // flow restart.
        if (result.isSuccess()) {
            this.activity.startPurchaseFlow();
        } else {
            this.activity.displayAlert(this.activity.getResources().getString(R.string.billing_alert_purchase_unexpected_error));
        }
    }
}
