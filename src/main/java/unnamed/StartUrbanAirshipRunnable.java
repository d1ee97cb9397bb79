/*
 * Runnable that calls startUrbanAirship on the push notification service it was given, so the
 * start can be passed to any API that takes a Runnable.
 */
package unnamed;

import com.valnomex.wl.global.push.ValnomexPushNotificationService;

public final class StartUrbanAirshipRunnable implements Runnable {
    private ValnomexPushNotificationService service;

    public StartUrbanAirshipRunnable(ValnomexPushNotificationService valnomexPushNotificationService) {
        this.service = valnomexPushNotificationService;
    }

    @Override
    public final void run() {
        this.service.startUrbanAirship();
    }
}
