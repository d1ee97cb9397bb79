package unnamed;

import com.valnomex.datainterface.magdl.AsyncMagDL;
import com.valnomex.datainterface.magdl.PageThreadMsg;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.view.maglib.list.MagDvlView;

/**
 * Shows a download's progress on its tile: every message reloads the buttons and the spinner's
 * percent; a failure also shows the alert.
 */
public final class MagDownloadInterfaceListener implements AsyncMagDL.AsyncMagInterface {
    private MagDvlView magDvlView;

    public MagDownloadInterfaceListener(MagDvlView magDvlView) {
        this.magDvlView = magDvlView;
    }

    @Override
    public final void onProgressDL(PageThreadMsg pageThreadMsg) {
        if (pageThreadMsg.getMsgType() == PageThreadMsg.MSG_FAILED) {
            Ton.get().displayFailedInternetAlert();
        }
        // A recycled tile may show another magazine by now.
        if (this.magDvlView.parentData != null
                && this.magDvlView.parentData.getMagId().equals(pageThreadMsg.getLocalMagazine().getRemoteId())) {
            this.magDvlView.loadButtonState();
        }
    }
}
