/*
 * On click, reads the tile's bound MagDvlData and opens the in-app purchase activity from the
 * current activity. It passes that data's store product id, product id and magazine id.
 */
package unnamed;

import android.view.View;

import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.view.maglib.list.MagDvlData;
import com.valnomex.wl.view.maglib.list.MagDvlView;

public final class MagBuyClickListener implements View.OnClickListener {
    private final MagDvlView view;

    public MagBuyClickListener(MagDvlView magDvlView) {
        this.view = magDvlView;
    }

    @Override
    public final void onClick(View v) {
        MagDvlData data = this.view.getParentData();
        Ton.stInApp().showInAppActivity(Ton.get().getCurrentActivity(), data.getAndroidProductId(), data.getProductId(), data.getMagId());
    }
}
