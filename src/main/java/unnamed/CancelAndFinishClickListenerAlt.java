/*
 * Dialog button handler that cancels the dialog first and then finishes the stored activity,
 * whatever button was pressed; the StPo is not kept.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.valnomex.wl.global.stpo.StPo;

public final class CancelAndFinishClickListenerAlt implements DialogInterface.OnClickListener {
    private final Activity activity;

    public CancelAndFinishClickListenerAlt(StPo stPo, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        this.activity.finish();
    }
}
