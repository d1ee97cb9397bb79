/*
 * Handles an alert button by closing the alert, then asking the shared in-app component to dismiss
 * the in-app activity with false. Which button was pressed does not matter.
 */
package unnamed;

import android.content.DialogInterface;

import com.valnomex.inapp.InAppActivity;
import com.valnomex.wl.global.stpo.Ton;

public final class AlertDismissListener implements DialogInterface.OnClickListener {
    private final InAppActivity activity;

    public AlertDismissListener(InAppActivity inAppActivity) {
        this.activity = inAppActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Ton.stInApp().dismissInAppActivity(false);
    }
}
