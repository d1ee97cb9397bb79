/*
 * Answers the end of the billing helper's setup. A successful setup starts the activity's purchase
 * flow at once, and a failed one shows the unexpected-error alert, so the flow never starts on a
 * helper whose setup failed.
 */
package unnamed;

import com.valnomex.inapp.InAppActivity;
import com.valnomex.inapp.helpers.IabHelper;
import com.valnomex.inapp.helpers.IabResult;
import com.valnomex.wl.library.R;

public final class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {
    private final InAppActivity activity;

    public SetupFinishedListener(InAppActivity inAppActivity) {
        this.activity = inAppActivity;
    }

    @Override
    public final void onIabSetupFinished(IabResult result) {
        // The helper may already be gone when the activity was destroyed during setup.
        if (this.activity.mHelper == null) {
            return;
        }
        if (result.isSuccess()) {
            this.activity.startPurchaseFlow();
        } else {
            // The activity stays open with the alert, and this listener does not retry the setup.
            this.activity.displayAlert(this.activity.getResources().getString(R.string.billing_alert_purchase_unexpected_error));
        }
    }
}
