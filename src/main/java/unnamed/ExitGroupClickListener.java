/*
 * On click, asks the exit view's superParentView to switch its view mode, passing false and two
 * nulls. The clicked view is not used.
 */
package unnamed;

import android.view.View;

import com.valnomex.wl.view.maglib.list.DvlExitGroupView;

public final class ExitGroupClickListener implements View.OnClickListener {
    private DvlExitGroupView view;

    public ExitGroupClickListener(DvlExitGroupView dvlExitGroupView) {
        this.view = dvlExitGroupView;
    }

    @Override
    public final void onClick(View v) {
        this.view.superParentView.switchViewMode(false, null, null);
    }
}
