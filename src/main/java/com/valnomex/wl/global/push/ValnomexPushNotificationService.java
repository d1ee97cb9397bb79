/*
 * Long-lived service that loads push credentials and keeps trying to start the Urban Airship
 * library until it is flying. onStartCommand reads a key and secret from a serialized map on
 * external storage into APP_KEY and APP_SECRET, then hands the service to
 * StartUrbanAirshipRunnable on a new thread. startUrbanAirship, which blocks while it retries,
 * reads those fields, configures the library and backs off while the device is offline.
 * START_STICKY asks the system to recreate the service after it is killed, which brings a null
 * intent back to onStartCommand.
 */
package com.valnomex.wl.global.push;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;

import java.util.HashMap;
import com.valnomex.datainterface.sdcard.PapHashData;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.stpo.StWl;
import com.valnomex.wl.library.R;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PushConfigReadyCallback;
import unnamed.StartUrbanAirshipRunnable;

public class ValnomexPushNotificationService extends Service {

	private final static String TAG = "ValnomexPushNotificationService";

	/**
	 * Filled only by onStartCommand and read by startUrbanAirship; they keep their earlier values
	 * when no credentials are found.
	 */
	private String APP_KEY, APP_SECRET;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		StLog.log(TAG, "Service onCreate");
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		StLog.log(TAG, "Service onStartCommand");
		if(intent == null){
			// Service was restarted by the OS after being killed.
			final NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Every notification this app has posted is cleared on such a restart.
			mgr.cancelAll();	
		}
		
		final String[] credentials = getCredentials();

		// The thread starts only when both entries exist, and each call that finds them starts
		// another thread.
		if (credentials != null && credentials[0] != null && credentials[1] != null) {
			this.APP_KEY = credentials[0];
			this.APP_SECRET = credentials[1];
			Thread startUrbanairship = new Thread(new StartUrbanAirshipRunnable(this));
			startUrbanairship.start();
		}
		return START_STICKY;
	}
	
	private String[] getCredentials() {
		String[] appKeys = null;
		
		// Start with reading the package name
		String packageName = null;
		
		JSONObject appInfo;
		try {
			appInfo = new JSONObject(StWl.convertStreamToString(getResources().openRawResource(R.raw.appinfo)));
			packageName = appInfo.optString("packageName");
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The map lives at <external storage>/Android/data/<packageName>/files/pdhm/hm, with
		// packageName taken from the raw appinfo JSON resource.
		final File finder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "Android" + File.separatorChar + "data" + File.separatorChar + packageName + File.separatorChar + "files" + File.separatorChar + "pdhm" + File.separatorChar + "hm");
		HashMap hm = null;
		if (finder.exists()) {
			// The stored map is a serialized object on external storage, read as PapHashData reads it.
			ObjectInputStream stream = null;
			try {
				stream = PapHashData.openStore(finder);
				Object loaded = stream.readObject();
				// A stored object of any other type counts as no map, as does any read error.
				hm = loaded instanceof HashMap ? (HashMap) loaded : null;
			} catch (Exception e) {
				StLog.log("PapDataHashMap", "PapDataHashMap load ERROR: " + e.getMessage());
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Index 0 holds the app key and index 1 the secret, the order onStartCommand expects.
		// Either entry is null when its key is absent, and the whole result is null when no map
		// was loaded.
		appKeys = hm != null ? new String[] { (String) hm
				.get("urban_airship_credentials_app_key"), (String) hm
				.get("urban_airship_credentials_app_secret") } : null;

		return appKeys;
	}
	
	public final void startUrbanAirship(){
		
		boolean flying = false;
		long sleepFor = 0; // Milliseconds
		long numberOfFailedAttempts = 0; // How long have we tried to start the service?
		
		// Keep trying until Urban Airship is flying or taking off, backing off while offline.
		while(!flying){
			if(isNetworkAvailable()){
				StLog.log(TAG, "We got internet connection.");
				try {
					// Configuration is skipped when the library is already flying, so the check
					// below ends the loop on the first pass.
					if (!UAirship.isFlying()) {
						AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
						// TODO Insert the GCM Sender ID here.
						options.gcmSender = "YOUR_GCM_SENDER_ID";
						options.analyticsEnabled = false;

						boolean readyForTakeoff = false;
						// Without a non-empty key and secret the library is not started, the check
						// below fails, and the loop retries once a minute, re-reading the fields
						// on each pass.
						if (APP_KEY != null && !APP_KEY.equals("")
								&& APP_SECRET != null && !APP_SECRET.equals("")) {
							options.productionAppKey = APP_KEY;
							options.productionAppSecret = APP_SECRET;
							options.inProduction = true;
							readyForTakeoff = true;
						} else {
							StLog.warning("Faulty keys: " + APP_KEY + " : "
									+ (APP_SECRET != null && !APP_SECRET.equals("") ? "<set>" : APP_SECRET));
						}

						if (readyForTakeoff) {
							UAirship.takeOff(this.getApplication(), options,
									new PushConfigReadyCallback(this));
						}
					}
				} catch (Exception e) {
					StLog.warning(e.toString());
				}
				// Any exception above has been logged and falls through to this check, which
				// treats a launch still in progress as success.
				if (!UAirship.isFlying() && !UAirship.isTakingOff()) {
					StLog.warning(TAG, "UAirship failed to launch, retrying in 1 minutes");
					sleepFor = 1000 * 60;
				} else {
					StLog.log(TAG, "We're flying or taking off.");
					flying = true;
					sleepFor = 0;
				}
			} else {
				// We don't have a working internet connection!
				sleepFor = (long) (5000 * Math.pow(2, numberOfFailedAttempts));
				StLog.warning(TAG, "No internet connection, retrying in "+((float)sleepFor/(float)(60*1000))+" minutes.");
				numberOfFailedAttempts += 1;
				if (numberOfFailedAttempts > 9){
					numberOfFailedAttempts = 9;
				}
			}
			
			// Are we done trying to take off?
			// sleepFor will equal 0 on success, so we can skip all the waiting around.
			if(sleepFor != 0){
				StLog.log(TAG, "Sleeping: "+sleepFor);
				// An interruption is ignored; the loop simply tries again.
				try {
					Thread.sleep(sleepFor);
				} catch (InterruptedException e) {
				}
			}
		
		}
		
	}
	
	private boolean isNetworkAvailable() {
		ConnectivityManager conMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
		// Online means an active network exists and reports itself connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
