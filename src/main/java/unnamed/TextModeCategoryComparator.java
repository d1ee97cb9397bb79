/*
 * Compares two categories by position with Integer.compare. Ties return 0 and no subtraction can
 * overflow, so a stable sort such as Collections.sort keeps categories with equal positions in
 * their input order.
 */
package unnamed;

import com.valnomex.datainterface.api.pojo.PojoTextModeCategory;

import java.util.Comparator;

/**
 * Orders table-of-contents categories by their position.
 */
public final class TextModeCategoryComparator implements Comparator<PojoTextModeCategory> {

    @Override
    public final int compare(PojoTextModeCategory a, PojoTextModeCategory b) {
        return Integer.compare(a.getPosition(), b.getPosition());
    }
}
