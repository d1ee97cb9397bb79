/*
 * Empty runnable passed as the account row's login dialog callback.
 */
package unnamed;

final class NoOpRunnable implements Runnable {
    NoOpRunnable(AccountItemClickListener accountItemClickListener) {
    }

    @Override
    public final void run() {
    }
}
