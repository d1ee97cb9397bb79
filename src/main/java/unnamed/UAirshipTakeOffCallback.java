package unnamed;

import com.valnomex.wl.global.MainActivityBase;
import com.urbanairship.UAirship;
import com.urbanairship.UAirship.OnReadyCallback;

/**
 * Push settings once Urban Airship took off from the main activity: the push service's settings
 * (PushConfigReadyCallback).
 */
public final class UAirshipTakeOffCallback implements OnReadyCallback {
    private MainActivityBase activity;

    public UAirshipTakeOffCallback(MainActivityBase mainActivityBase) {
        this.activity = mainActivityBase;
    }

    @Override
    public final void onAirshipReady(UAirship uAirship) {
        new PushConfigReadyCallback(null).onAirshipReady(uAirship);
    }
}
