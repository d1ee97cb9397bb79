package unnamed;

import com.valnomex.wl.view.maglib.subscription.PojoSubscription;

import java.util.Comparator;

/**
 * Orders subscription offers by their number of issues, fewest first.
 */
public final class SubscriptionAmountComparator implements Comparator<PojoSubscription> {
    @Override
    public final int compare(PojoSubscription a, PojoSubscription b) {
        return a.getAmount() < b.getAmount() ? -1 : (a.getAmount() == b.getAmount() ? 0 : 1);
    }
}
