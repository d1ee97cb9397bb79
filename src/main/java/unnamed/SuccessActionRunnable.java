/*
 * Wraps MarketStPo.executeSuccessAction in a Runnable, so it can be passed where an action to run
 * later is expected.
 */
package unnamed;

import com.valnomex.inapp.MarketStPo;

public final class SuccessActionRunnable implements Runnable {
    private final MarketStPo owner;

    public SuccessActionRunnable(MarketStPo marketStPo) {
        this.owner = marketStPo;
    }

    @Override
    public final void run() {
        this.owner.executeSuccessAction();
    }
}
