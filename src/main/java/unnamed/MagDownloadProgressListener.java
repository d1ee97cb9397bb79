/*
 * Passes magazine download progress messages on to StPo handler methods, but only while StPo's
 * readerActivity is set. While haventCalledStartMethod is set, default and done messages call the
 * start handler first. This way the start step still runs even if no start message arrived. Done
 * and failed messages reset the progress bar to zero.
 */
package unnamed;

import com.valnomex.datainterface.magdl.AsyncMagDL.AsyncMagInterface;
import com.valnomex.datainterface.magdl.PageThreadMsg;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.stpo.StPo;

public final class MagDownloadProgressListener implements AsyncMagInterface {
    private StPo stPo;

    public MagDownloadProgressListener(StPo stPo) {
        this.stPo = stPo;
    }

    @Override
    public final void onProgressDL(PageThreadMsg pageThreadMsg) {
        // With no reader activity, every message is dropped, including failures, so no alert
        // appears.
        if (this.stPo.readerActivity != null) {
            switch (pageThreadMsg.getMsgType()) {
                case PageThreadMsg.MSG_DEFAULT:
                    StLog.log("StPo Handler", " MSG_DEFAULT");
                    // The start handler runs before the default handler, so a first progress
                    // update finds the start step already done.
                    if (this.stPo.haventCalledStartMethod) {
                        this.stPo.handlerMethodStartingThreadMsg(pageThreadMsg);
                    }
                    this.stPo.handlerMethodDefaultThreadMsg(pageThreadMsg);
                    break;
                case PageThreadMsg.MSG_START:
                    StLog.log("StPo Handler", " MSG_START");
                    this.stPo.handlerMethodStartingThreadMsg(pageThreadMsg);
                    break;
                case PageThreadMsg.MSG_DONE:
                    StLog.log("StPo Handler", " MSG_DONE Done downloading the '" + pageThreadMsg.getLocalMagazine().getTitle() + "' magazine.");
                    this.stPo.progressBarHolder.setProgressPercent(0, true);
                    // A download that finishes with the flag still set still gets its start
                    // handler call, after the progress reset.
                    if (this.stPo.haventCalledStartMethod) {
                        this.stPo.handlerMethodStartingThreadMsg(pageThreadMsg);
                    }
                    break;
                // A pause only logs; the progress bar keeps its value.
                case PageThreadMsg.MSG_PAUSED:
                    StLog.log("StPo Handler", " MSG_PAUSED MagazineDownloader Thread paused download.");
                    break;
                case PageThreadMsg.MSG_FAILED:
                    // A failure shows the connection alert first, then logs and resets progress to
                    // zero.
                    this.stPo.displayFailedInternetAlert();
                    StLog.log("StPo Handler", " MSG_FAILED MagazineDownloader Thread failed to download.");
                    this.stPo.progressBarHolder.setProgressPercent(0, true);
                    break;
                default:
                    break;
            }
        }
    }
}
