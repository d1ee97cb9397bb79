/*
 * Starts the option dialog's animated dismiss on a click, but only while its allowTouchEvents flag
 * is set; clicks at other times are dropped.
 */
package unnamed;

import android.view.View;

import com.valnomex.wl.global.option.OptionDialog;

public final class AnimateDismissClickListener implements View.OnClickListener {
    private OptionDialog dialog;

    public AnimateDismissClickListener(OptionDialog optionDialog) {
        this.dialog = optionDialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog.allowTouchEvents) {
            this.dialog.animateDismiss();
        }
    }
}
