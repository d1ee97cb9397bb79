/*
 * Wraps a call to StPo's showXformMainDialog with the stored article id and page, a fixed 0 and
 * true, to run whenever the runnable is run.
 */
package unnamed;

import com.valnomex.wl.global.stpo.StPo;

public final class ShowXformDialogRunnable implements Runnable {
    private StPo stPo;
    private final int articleId;
    private final int page;

    public ShowXformDialogRunnable(StPo stPo, int articleId, int page) {
        this.stPo = stPo;
        this.articleId = articleId;
        this.page = page;
    }

    @Override
    public final void run() {
        this.stPo.showXformMainDialog(this.articleId, this.page, 0, true);
    }
}
