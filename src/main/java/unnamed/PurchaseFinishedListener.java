/*
 * Handles the end of a Play purchase flow and picks the next step from the result. A completed
 * purchase is consumed with mVerifyWithValnomex as the next listener. An already-owned product
 * leads to an inventory query answered by mConsumeAlreadyOwnedItem. Any other outcome shows the
 * not-completed alert.
 */
package unnamed;

import com.valnomex.inapp.InAppActivity;
import com.valnomex.inapp.helpers.IabHelper;
import com.valnomex.inapp.helpers.IabResult;
import com.valnomex.inapp.helpers.Purchase;
import com.valnomex.wl.library.R;

public final class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
    private final InAppActivity activity;

    public PurchaseFinishedListener(InAppActivity inAppActivity) {
        this.activity = inAppActivity;
    }

    @Override
    public final void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // Without a helper there is nothing to call next, so the result is dropped.
        if (this.activity.mHelper == null) {
            return;
        }
        if (result.isSuccess() && purchase != null) {
            // Consumed first, so the product can be bought again; the server then grants it.
            this.activity.mHelper.consumeAsync(purchase, this.activity.mVerifyWithValnomex);
        } else if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
            // An ITEM_ALREADY_OWNED response means an earlier purchase of the product is still
            // unconsumed, so the inventory is read to find it.
            this.activity.mHelper.queryInventoryAsync(this.activity.mConsumeAlreadyOwnedItem);
        } else {
            this.activity.displayAlert(this.activity.getResources().getString(R.string.billing_alert_purchase_not_completed));
        }
    }
}
