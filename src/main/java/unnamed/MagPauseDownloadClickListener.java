/*
 * Finds the download of the tile's magazine by remote id and asks it to pause.
 */
package unnamed;

import android.view.View;

import com.valnomex.datainterface.magdl.AsyncMagDL;
import com.valnomex.datainterface.magdl.AsyncMagDLparams;
import com.valnomex.wl.view.maglib.list.MagDvlView;

public final class MagPauseDownloadClickListener implements View.OnClickListener {
    private MagDvlView magDvlView;

    public MagPauseDownloadClickListener(MagDvlView magDvlView) {
        this.magDvlView = magDvlView;
    }

    @Override
    public final void onClick(View view) {
        // The paused message that follows reloads the tile's buttons.
        AsyncMagDLparams params = new AsyncMagDLparams();
        params.setRemoteId(this.magDvlView.parentData.getMagId());
        // When getInstance returns null for these params, nothing is paused and the click has no
        // effect.
        AsyncMagDL magDl = AsyncMagDL.getInstance(false, null, params);
        if (magDl != null) {
            magDl.pauseDownload();
        }
    }
}
