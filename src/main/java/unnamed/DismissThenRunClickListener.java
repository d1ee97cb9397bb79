/*
 * Click handler that dismisses the option dialog and then runs an optional callback; with a null
 * callback only the dismiss happens.
 */
package unnamed;

import android.view.View;

import com.valnomex.wl.global.option.OptionDialog;

public final class DismissThenRunClickListener implements View.OnClickListener {
    private final Runnable callback;
    private OptionDialog dialog;

    public DismissThenRunClickListener(OptionDialog optionDialog, Runnable runnable) {
        this.dialog = optionDialog;
        this.callback = runnable;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
