/*
 * Confirm action for logout: logs the user out, reloads the account list, deletes the cached
 * "cat_find_all" object, resizes the web view and switches the main view mode.
 */
package unnamed;

import com.valnomex.datainterface.sdcard.PapHashData;
import com.valnomex.wl.global.stpo.Ton;

final class LogoutRunnable implements Runnable {
    private AccountItemClickListener owner;

    LogoutRunnable(AccountItemClickListener accountItemClickListener) {
        this.owner = accountItemClickListener;
    }

    @Override
    public final void run() {
        // Logout runs first so that the list reloaded next reflects the logged-out state.
        Ton.get().logoutUser();
        this.owner.itemView.parentData.getParentAccView().reloadInstantList(this.owner.itemView.getContext());
        PapHashData.deleteObject("cat_find_all");
        this.owner.itemView.parentData.getParentMabLibMainView().reloadWebViewSize(false);
        this.owner.itemView.parentData.getParentMabLibMainView().switchViewMode(false, null, null);
    }
}
