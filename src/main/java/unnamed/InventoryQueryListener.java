/*
 * Handles the result of an inventory query. If the query succeeded and the inventory holds a
 * purchase of the activity's mAndroidProductId, that purchase is consumed and mRestartPurchaseFlow
 * is the next listener; otherwise the unexpected-error alert is shown.
 */
package unnamed;

import com.valnomex.inapp.InAppActivity;
import com.valnomex.inapp.helpers.IabHelper;
import com.valnomex.inapp.helpers.IabResult;
import com.valnomex.inapp.helpers.Inventory;
import com.valnomex.inapp.helpers.Purchase;
import com.valnomex.wl.library.R;

public final class InventoryQueryListener implements IabHelper.QueryInventoryFinishedListener {
    private final InAppActivity activity;

    public InventoryQueryListener(InAppActivity inAppActivity) {
        this.activity = inAppActivity;
    }

    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // With no helper left there is nothing to consume with, so the result is ignored.
        if (this.activity.mHelper == null) {
            return;
        }
        // A failed query is treated like an inventory without the product, so both cases end in
        // the alert.
        Purchase owned = result.isSuccess() ? inventory.getPurchase(this.activity.mAndroidProductId) : null;
        if (owned != null) {
            // The stale purchase is consumed, then the purchase flow starts again.
            this.activity.mHelper.consumeAsync(owned, this.activity.mRestartPurchaseFlow);
        } else {
            this.activity.displayAlert(this.activity.getResources().getString(R.string.billing_alert_purchase_unexpected_error));
        }
    }
}
