/*
 * Walks up from the header view through its ancestors to the nearest MagLibMainView and asks it to
 * switch view mode, passing true, the group's name and the group's magazine list.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.valnomex.wl.view.maglib.MagLibMainView;
import com.valnomex.wl.view.maglib.list.GroupHeaderDvlView;

/**
 * "More" of a group header: the library that holds the header shows the whole group.
 */
public final class GroupHeaderClickListener implements View.OnClickListener {
    private GroupHeaderDvlView view;

    public GroupHeaderClickListener(GroupHeaderDvlView groupHeaderDvlView) {
        this.view = groupHeaderDvlView;
    }

    @Override
    public final void onClick(View v) {
        // The loop stops at the first MagLibMainView it finds. If the header is detached, or no
        // ancestor is one, the click does nothing.
        for (ViewParent p = this.view.getParent(); p != null; p = p.getParent()) {
            if (p instanceof MagLibMainView) {
                ((MagLibMainView) p).switchViewMode(true, this.view.parentData.getName(), this.view.parentData.getGroupMagList());
                return;
            }
        }
    }
}
