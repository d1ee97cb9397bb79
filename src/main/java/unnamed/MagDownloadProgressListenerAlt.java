/*
 * Passes download progress messages to StPo handler methods while StPo's readerActivity is set.
 * Default messages call the start handler first when haventCalledStartMethod is set. Done and
 * failed messages reset the progress bar to zero, and a failure also shows the connection alert.
 */
package unnamed;

import com.valnomex.datainterface.magdl.AsyncMagDL.AsyncMagInterface;
import com.valnomex.datainterface.magdl.PageThreadMsg;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.stpo.StPo;

public final class MagDownloadProgressListenerAlt implements AsyncMagInterface {
    private StPo stPo;

    public MagDownloadProgressListenerAlt(StPo stPo) {
        this.stPo = stPo;
    }

    @Override
    public final void onProgressDL(PageThreadMsg pageThreadMsg) {
        // When no reader activity is set, every message type is ignored, so a failure raises no
        // alert.
        if (this.stPo.readerActivity != null) {
            switch (pageThreadMsg.getMsgType()) {
                case PageThreadMsg.MSG_DEFAULT:
                    StLog.log("StPo Handler", " MSG_DEFAULT");
                    if (this.stPo.haventCalledStartMethod) {
                        this.stPo.handlerMethodStartingThreadMsg(pageThreadMsg);
                    }
                    this.stPo.handlerMethodDefaultThreadMsg(pageThreadMsg);
                    break;
                case PageThreadMsg.MSG_START:
                    StLog.log("StPo Handler", " MSG_START");
                    this.stPo.handlerMethodStartingThreadMsg(pageThreadMsg);
                    break;
                // Done only logs the title and resets progress to zero; the start handler is not
                // called here even if it never ran.
                case PageThreadMsg.MSG_DONE:
                    StLog.log("StPo Handler", " MSG_DONE Done downloading the '" + pageThreadMsg.getLocalMagazine().getTitle() + "' magazine.");
                    this.stPo.progressBarHolder.setProgressPercent(0, true);
                    break;
                // Paused messages are only logged and leave the progress bar as it was.
                case PageThreadMsg.MSG_PAUSED:
                    StLog.log("StPo Handler", " MSG_PAUSED MagazineDownloader Thread paused download.");
                    break;
                case PageThreadMsg.MSG_FAILED:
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
