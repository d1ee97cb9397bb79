/*
 * Sets push and location options once the Urban Airship library is ready: notifications on, sound
 * on, vibration off, and background location and location updates both off. The service passed in
 * is not stored.
 */
package unnamed;

import com.valnomex.wl.global.push.ValnomexPushNotificationService;
import com.urbanairship.UAirship;
import com.urbanairship.UAirship.OnReadyCallback;
import com.urbanairship.push.PushManager;

public final class PushConfigReadyCallback implements OnReadyCallback {
    public PushConfigReadyCallback(ValnomexPushNotificationService valnomexPushNotificationService) {
    }

    @Override
    public final void onAirshipReady(UAirship uAirship) {
        PushManager pushManager = uAirship.getPushManager();
        pushManager.setVibrateEnabled(false);
        pushManager.setSoundEnabled(true);
        pushManager.setUserNotificationsEnabled(true);
        uAirship.getLocationManager().setBackgroundLocationAllowed(false);
        uAirship.getLocationManager().setLocationUpdatesEnabled(false);
    }
}
