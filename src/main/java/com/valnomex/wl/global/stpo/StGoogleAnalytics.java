/*
 * Holds one GoogleAnalytics instance and lazily built trackers for the app. initialize must run
 * first. It configures the instance and, when online, asks the settings endpoint for the app
 * property id. The object is marked ready only if that id arrives. Until then getGoogleAnalytics
 * and getTracker return null; afterwards getTracker builds each kind of tracker once and caches
 * it.
 */
package com.valnomex.wl.global.stpo;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.valnomex.datainterface.api.ApiHlp;
import com.valnomex.datainterface.api.json.PapJson;
import com.valnomex.wl.global.StLog;

import java.util.HashMap;

import org.json.JSONException;

public class StGoogleAnalytics {
  
  private static final String TAG = "GoogleAnalyticsTracker";
  
  public static enum TrackerName{
    APP_TRACKER,
    GLOBAL_TRACKER,
  };
  
  private GoogleAnalytics mGoogleAnalytics = null;
  private boolean mInitialized = false;
  
  private String mAppPropertyId = null;
  private String mGlobalPropertyId = "UA-00000000-0";
  
  /**
   * Cache keyed by TrackerName, so each kind maps to at most one Tracker while this object lives.
   */
  private HashMap mTrackers = new HashMap();
  
  public synchronized GoogleAnalytics getGoogleAnalytics() {
    if (mInitialized) {
      return mGoogleAnalytics;      
    }
    else {
      return null;
    }
  }
  
  public synchronized Tracker getTracker(TrackerName trackerId) {
    if (mInitialized) {
      Tracker t;
      // Trackers are created on first request and reused afterwards, so advertising-id collection
      // is switched on just once, at creation.
      if (!mTrackers.containsKey(trackerId)) {
        switch (trackerId) {
          case APP_TRACKER:
            t = mGoogleAnalytics.newTracker(mAppPropertyId);
            break;
          case GLOBAL_TRACKER:
            t = mGoogleAnalytics.newTracker(mGlobalPropertyId);
            break;
          default:
            StLog.error(TAG, "Trying to get tracker with unknown trackerId: " + trackerId);
            return null;
        }
        t.enableAdvertisingIdCollection(true);
        mTrackers.put(trackerId, t);
      }      
      return (Tracker)mTrackers.get(trackerId);
    }
    else {
      return null;
    }
  }

  public void initialize(Context context) {
    if (context != null) {
      mGoogleAnalytics = GoogleAnalytics.getInstance(context);
      mGoogleAnalytics.getLogger().setLogLevel(0);
      // Hits are sent every 10 seconds.
      mGoogleAnalytics.setLocalDispatchPeriod(10);
      
      // Offline, nothing is fetched and the object stays uninitialized; calling initialize again
      // repeats the whole setup, so it can succeed later.
      if (Ton.get().isOnline()) {
        
        PapJson res = ApiHlp.callApi("settings/", "index");
        // Only response code 100 is read; any other code is logged and leaves the object
        // uninitialized.
        if (res.getCode() == 100) {
          try {
            mAppPropertyId = res.getJson().getJSONObject("result").optString("google_analytics_tracking_id", null);
          } catch (JSONException e) {
            StLog.error(TAG, e.getMessage());
          }
          // A missing "result" object or tracking id leaves mAppPropertyId null, and APP_TRACKER
          // could not be created from it, so initialization is withheld in that case.
          if (mAppPropertyId != null) {
            mInitialized = true;
            StLog.assertLog(TAG, "mAppPropertyId: " + mAppPropertyId);
          }
          else {
            StLog.error(TAG, "AppPropertyId is null.");
          }
        }
        else {
          StLog.log(TAG, "Failed to receive propertyId from Fernquill, errorCode: " + res.getCode());
        }
      }
    }
  }
  
  public boolean isInitialized() {
    return mInitialized;
  }
}
