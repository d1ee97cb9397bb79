package unnamed;

import com.valnomex.wl.global.MainActivityBase;
import com.urbanairship.UAirship;
import com.urbanairship.UAirship.OnReadyCallback;
import com.urbanairship.push.PushManager;

/**
 * Push settings once Urban Airship took off from the main activity: the same as the push
 * service's PushConfigReadyCallback.
 */
public final class UAirshipTakeOffCallback implements OnReadyCallback {
    private MainActivityBase activity;

    public UAirshipTakeOffCallback(MainActivityBase mainActivityBase) {
        this.activity = mainActivityBase;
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
