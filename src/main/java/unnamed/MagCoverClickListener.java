package unnamed;

import android.view.View;

import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.view.maglib.list.MagDvlView;
import com.valnomex.wl.view.maglib.support.LargeMagPopup;

/**
 * Cover of a magazine not owned: shows the large cover in a popup.
 */
public final class MagCoverClickListener implements View.OnClickListener {
    private MagDvlView view;

    public MagCoverClickListener(MagDvlView magDvlView) {
        this.view = magDvlView;
    }

    @Override
    public final void onClick(View v) {
        new LargeMagPopup(Ton.get().getCurrentActivity(), this.view.getParentData()).show();
    }
}
