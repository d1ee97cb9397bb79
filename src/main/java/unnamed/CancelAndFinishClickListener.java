/*
 * Dialog button handler that cancels the dialog and then finishes the given activity; the StPo
 * argument and the button index are not used.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.valnomex.wl.global.stpo.StPo;

public final class CancelAndFinishClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public CancelAndFinishClickListener(StPo stPo, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        this.activity.finish();
    }
}
