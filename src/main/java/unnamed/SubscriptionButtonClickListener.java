/*
 * On click, asks the header to build and show its subscription offers dialog. That call can throw
 * JSONException while reading the offer data; the exception is caught and logged here.
 */
package unnamed;

import android.view.View;

import com.valnomex.wl.global.StLog;
import com.valnomex.wl.view.maglib.support.MagLibHeaderWebView;

import org.json.JSONException;

/**
 * Subscription button of the header: opens the dialog with the subscription offers.
 */
public final class SubscriptionButtonClickListener implements View.OnClickListener {
    private MagLibHeaderWebView header;

    public SubscriptionButtonClickListener(MagLibHeaderWebView magLibHeaderWebView) {
        this.header = magLibHeaderWebView;
    }

    @Override
    public final void onClick(View view) {
        try {
            this.header.generateSubscriptionsOptionsDialog();
        } catch (JSONException e) {
            // The log tag names the header class, so these entries group with the header's own
            // logs, and the click simply shows no dialog.
            StLog.log("MagLibHeaderWebView", "bad subscription data: " + e.getMessage());
        }
    }
}
