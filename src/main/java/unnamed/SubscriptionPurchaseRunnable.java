/*
 * Holds the chosen offer's store product id and product id until run is called, then opens the
 * in-app purchase activity from the current activity with them.
 */
package unnamed;

import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.view.maglib.support.MagLibHeaderWebView;

/**
 * Chosen subscription offer: starts its purchase.
 */
public final class SubscriptionPurchaseRunnable implements Runnable {
    private MagLibHeaderWebView header;
    private final String androidProductId;
    private final String productId;

    public SubscriptionPurchaseRunnable(MagLibHeaderWebView magLibHeaderWebView, String androidProductId, String productId) {
        this.header = magLibHeaderWebView;
        this.androidProductId = androidProductId;
        this.productId = productId;
    }

    @Override
    public final void run() {
        // Unlike the buy click on a magazine tile, no magazine id is passed here, only the two
        // product ids.
        Ton.stInApp().showInAppActivity(Ton.get().getCurrentActivity(), this.androidProductId, this.productId, null);
    }
}
