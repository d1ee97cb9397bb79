/*
 * Click handler that calls unloadAndDismiss on the large-cover popup it was built with; it holds
 * no other state.
 */
package unnamed;

import android.view.View;

import com.valnomex.wl.view.maglib.support.LargeMagPopup;

public final class LargeMagDismissClickListener implements View.OnClickListener {
    private LargeMagPopup popup;

    public LargeMagDismissClickListener(LargeMagPopup largeMagPopup) {
        this.popup = largeMagPopup;
    }

    @Override
    public final void onClick(View view) {
        this.popup.unloadAndDismiss();
    }
}
