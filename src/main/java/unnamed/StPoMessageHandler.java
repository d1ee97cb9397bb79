/*
 * Handler that acts only on messages whose what field is 3 and ignores all others.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.valnomex.wl.global.stpo.StPo;

public final class StPoMessageHandler extends Handler {
    private StPo stPo;

    public StPoMessageHandler(StPo stPo) {
        this.stPo = stPo;
    }

    @Override
    public final void handleMessage(Message message) {
        // For 3 it logs native heap status, slides the hidden overlay, calls dumpTocDialog, then
        // requests garbage collection.
        if (message.what == 3) {
            this.stPo.logNativeHeapStatus();
            this.stPo.slideHiddenOverlay(true, false);
            this.stPo.dumpTocDialog();
            System.gc();
        }
    }
}
