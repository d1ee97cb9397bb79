/*
 * Handles a tap on an account settings row by running one action, chosen by the command index in
 * the row's parent data. The actions are clearing local data, logging in or out, opening one of
 * four configured URLs from the current activity, or starting an email intent. Clearing and logout
 * first go through the item view's confirm alert. That alert is handed ClearLocalDataRunnable or
 * LogoutRunnable, and both reach back through this listener's itemView field.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valnomex.datainterface.magdl.AsyncMagDL;
import com.valnomex.wl.global.stpo.StPo.LoggedInType;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;
import com.valnomex.wl.view.account.AccountItemView;

public final class AccountItemClickListener implements View.OnClickListener {
    /**
     * Package-private so ClearLocalDataRunnable and LogoutRunnable can reach the view, its parent
     * data and its context.
     */
    AccountItemView itemView;

    public AccountItemClickListener(AccountItemView accountItemView) {
        this.itemView = accountItemView;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        // An index outside 0 to 6 falls to default and does nothing; for example, 7 leaves the
        // screen unchanged.
        switch (this.itemView.parentData.getCmdIndex()) {
            case 0:
                // While AsyncMagDL reports any download running, clearing is refused with an
                // alert; the confirm alert appears only when none runs.
                if (AsyncMagDL.isAnyDLrunning(true)) {
                    Ton.get().displayAlert(this.itemView.getResources().getString(R.string.alert_wait_for_mag_dl));
                    return;
                } else {
                    this.itemView.showConfirmAlert(this.itemView.getResources().getString(R.string.settings_confirm_clear_data_title), this.itemView.getResources().getString(R.string.settings_confirm_clear_data_msg), this.itemView.getResources().getString(R.string.settings_confirm_clear_data_ok_btn), new ClearLocalDataRunnable(this));
                    return;
                }
            case 1:
                // A logged-in user is asked to confirm logout; any other login type gets the login
                // dialog instead, with NoOpRunnable as its callback.
                if (Ton.get().getLoggedInType() == LoggedInType.User) {
                    this.itemView.showConfirmAlert(this.itemView.getResources().getString(R.string.settings_confirm_logout_title), this.itemView.getResources().getString(R.string.settings_confirm_logout_msg), this.itemView.getResources().getString(R.string.settings_confirm_logout_ok_btn), new LogoutRunnable(this));
                    return;
                } else {
                    Ton.get().showLoginDialog(Ton.get().getCurrentActivity(), new NoOpRunnable(this));
                    return;
                }
            case 2:
                // The change-password page opens only for a logged-in user; for any other login
                // type the tap is ignored.
                if (Ton.get().getLoggedInType() == LoggedInType.User) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.itemView.getResources().getString(R.string.settings_url_change_pass)));
                    Ton.get().getCurrentActivity().startActivity(intent);
                    return;
                }
                return;
            case 3:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.itemView.getResources().getString(R.string.settings_url_forgot_pass)));
                Ton.get().getCurrentActivity().startActivity(intent);
                return;
            case 4:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.itemView.getResources().getString(R.string.settings_url_user_agreement)));
                Ton.get().getCurrentActivity().startActivity(intent);
                return;
            case 5:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.itemView.getResources().getString(R.string.settings_url_support)));
                Ton.get().getCurrentActivity().startActivity(intent);
                return;
            case 6:
                // The email intent is built by the item view and started unchanged from the
                // current activity.
                Ton.get().getCurrentActivity().startActivity(this.itemView.getEmailIntent());
                return;
            default:
                return;
        }
    }
}
