/*
 * Fetches app settings from the settings endpoint on first use and caches them. Every getter, and
 * makeSureIsInitialized, calls fetchSettings while mInitialized is false, so a failed fetch is
 * retried on the next access. A successful fetch also stores a non-empty key and secret pair
 * through PapHashData.
 */
package com.valnomex.wl.global.stpo;

import com.valnomex.datainterface.api.ApiHlp;
import com.valnomex.datainterface.api.json.PapJson;
import com.valnomex.datainterface.sdcard.PapHashData;
import com.valnomex.wl.global.StLog;

import org.json.JSONException;

public class StSettingsManager {
  
  private static final String TAG = "StSettingsManager";

  private boolean mInitialized = false;
  
  private String mGoogleAnalyticsTrackingId = null;
  
  private String[] mUrbanAirshipCredentials = null;
  
  private boolean mShowCreateAccountOnProductUnlock = false;
  
  /**
   * Returns true only when the response code is 100 and every required JSON lookup succeeds.
   * getJSONObject throws if "result" or "urban_airship_credentials" is absent, so either one
   * missing yields false. Fields assigned before the throw keep their new values.
   */
  private boolean fetchSettings() {
    PapJson res = ApiHlp.callApi("settings/", "index");
    if (res.getCode() == 100) {
      try {
        mShowCreateAccountOnProductUnlock = res.getJson().getJSONObject("result").optBoolean("show_create_account_on_product_unlock", false);
        mGoogleAnalyticsTrackingId = res.getJson().getJSONObject("result").optString("google_analytics_tracking_id", null);
        mUrbanAirshipCredentials = new String[2];
        mUrbanAirshipCredentials[0] = res.getJson().getJSONObject("result").getJSONObject("urban_airship_credentials").optString("app_key", "");
        mUrbanAirshipCredentials[1] = res.getJson().getJSONObject("result").getJSONObject("urban_airship_credentials").optString("app_secret", "");
        
        // Both values must be non-empty before they are stored; optString falls back to "" when a
        // key is missing.
        if (mUrbanAirshipCredentials != null && !mUrbanAirshipCredentials[0].equals("") && !mUrbanAirshipCredentials[1].equals("")) {
          PapHashData.putEntrys("urban_airship_credentials_app_key", mUrbanAirshipCredentials[0],
                                "urban_airship_credentials_app_secret", mUrbanAirshipCredentials[1]);
        }
        
        return true;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    else {
      StLog.error(TAG, "StSettingsManager failed to contact the server for the settings call. Error code: " + res.getCode());
    }
    return false;
  }
  
  public String getGoogleAnalyticTrackingId() {
    if (!mInitialized) {
      mInitialized = fetchSettings();
    }
    
    return mGoogleAnalyticsTrackingId;
  }
  

  public boolean getShowCreateAccountOnProductUnlock() {
    if (!mInitialized) {
      mInitialized = fetchSettings();
    }
    
    return mShowCreateAccountOnProductUnlock;
  }
  
  public String[] getUrbanAirshipCredentials() {
    if (!mInitialized) {
      mInitialized = fetchSettings();
    }
    
    // An empty key or secret is reported as null, so callers get either both values or nothing.
    if (mUrbanAirshipCredentials == null || mUrbanAirshipCredentials[0].equals("") || mUrbanAirshipCredentials[1].equals("")) {
      return null;
    }
    
    return mUrbanAirshipCredentials;
  }
  
  public boolean isInitalized() {
    return mInitialized;
  }
  
  public boolean makeSureIsInitialized() {
    if (!mInitialized) {
      mInitialized = fetchSettings();
    }
    return mInitialized;    
  }
}
