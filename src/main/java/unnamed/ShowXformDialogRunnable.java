package unnamed;

import com.valnomex.wl.global.stpo.StPo;

public final class ShowXformDialogRunnable implements Runnable {
    private StPo stPo;
    private final int xformFirst;
    private final int xformSecond;

    public ShowXformDialogRunnable(StPo stPo, int xformFirst, int xformSecond) {
        this.stPo = stPo;
        this.xformFirst = xformFirst;
        this.xformSecond = xformSecond;
    }

    @Override
    public final void run() {
        // Both stored values pass through unchanged; the third argument is always 0 and the fourth
        // always true.
        this.stPo.showXformMainDialog(this.xformFirst, this.xformSecond, 0, true);
    }
}
