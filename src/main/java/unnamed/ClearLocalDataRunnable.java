/*
 * Confirm action for the clear-data row: deletes all local data, reloads the account list, then
 * calls switchViewMode(false, null, null) on the main library view.
 */
package unnamed;

final class ClearLocalDataRunnable implements Runnable {
    private AccountItemClickListener owner;

    ClearLocalDataRunnable(AccountItemClickListener accountItemClickListener) {
        this.owner = accountItemClickListener;
    }

    @Override
    public final void run() {
        // Deletion comes first so that the reload that follows lists only what remains.
        this.owner.itemView.deleteAllLocalData();
        this.owner.itemView.parentData.getParentAccView().reloadInstantList(this.owner.itemView.getContext());
        this.owner.itemView.parentData.getParentMabLibMainView().switchViewMode(false, null, null);
    }
}
