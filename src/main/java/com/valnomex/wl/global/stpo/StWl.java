/*
 * Loads the app's white-label identity from the bundled appinfo raw JSON resource and keeps it in
 * three fields: version name, white label id and package name. initWhiteLabel(Activity) reads the
 * JSON and looks up the installed version name for its packageName, then stores all three. It does
 * nothing once isDataNull reports every field set. The static helpers read a stream fully as UTF-8
 * text and parse the resource, returning null on any read or parse failure.
 */
package com.valnomex.wl.global.stpo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.valnomex.wl.global.StLog;
import com.valnomex.wl.library.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public class StWl {
  
  private static final String TAG = "StWl";
  
  private String whiteLabelId;
  private String appVersionName;
  private String packageName;
  
  /**
   * Constructor
   */
  public StWl() {
    this.appVersionName = null;
    this.whiteLabelId = null;
    this.packageName = null;
  }
  
  // ****************************************************************************************************
  // **** Statics
  // ****************************************************************************************************
  
  public static String convertStreamToString(InputStream is) throws IOException {
    // A null stream yields an empty string. Otherwise the stream is read to its end in 1024-char
    // chunks and closed in the finally block, even if reading throws.
    if (is != null) {
        Writer sw = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8192);
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sw.write(buffer, 0, n);
            }
        } finally {
            is.close();
        }
        return sw.toString();
    } else {
        return "";
    }
  }
  
  public static JSONObject getRawJSON(Context context) {
    // Read the raw JSON file bundled with the app
    JSONObject d = null;
    String rawString = null;
    try {
      // An empty resource gives "", which the JSONObject constructor rejects with JSONException,
      // so the method returns null.
      rawString = convertStreamToString(context.getResources().openRawResource(R.raw.appinfo));
      if (rawString != null) {
        d = new JSONObject(rawString);        
      }
    }
    catch (Resources.NotFoundException e) {
      StLog.log(TAG, "StWl NotFoundException: " + e.getMessage());
      d = null;
    }
    catch (IOException e) {
      StLog.log(TAG, "StWl IOException: " + e.getMessage());
      d = null;
    } catch (JSONException e) {
      StLog.log(TAG, "StWl JSONException: " + e.getMessage());
      d = null;
    }
    
    // Logged whatever the outcome, so a failed parse still shows the text that was read, or null
    // if reading failed.
    StLog.log(TAG, "StWl rawString: " + rawString);
    
    return d;
  }
  
  // ****************************************************************************************************
  // **** Private
  // ****************************************************************************************************

  /**
   * Stores the white label data.
   * @param appVersionName version name of the app
   * @param wlId white label id
   * @param packageName package name of the app
   */
  private void initWhiteLabel(String appVersionName, String wlId, String packageName) {
    this.appVersionName = appVersionName;
    this.whiteLabelId = wlId;
    this.packageName = packageName;
  }
  
  // ****************************************************************************************************
  // **** Accessors
  // ****************************************************************************************************

  public String getAppVersionName() {
    return this.appVersionName;
  }
  
  public String getPackageName() {
    return this.packageName;
  }
  
  public String getWhiteLabelId() {
    return this.whiteLabelId;
  }
  
  public void initWhiteLabel(Activity activity) {
    // Runs the lookup only while at least one field is null; values set through the setters are
    // left untouched once all three are present.
    if (isDataNull()) {
      JSONObject rawData = StWl.getRawJSON(activity);
      String appVersionName = null;
      try {
        if (rawData != null) {
          // If the package named in the JSON is not installed, the exception is swallowed and
          // appVersionName stays null. isDataNull then remains true, so the next call repeats the
          // whole lookup.
          appVersionName = activity.getPackageManager().getPackageInfo(rawData.optString("packageName"), 0).versionName;
        }
      } catch (PackageManager.NameNotFoundException e1) {
        ;
      }
      
      if (rawData != null) {
        // optString returns "" for an absent key, so missing ids are stored as empty strings
        // rather than null.
        this.initWhiteLabel(appVersionName, rawData.optString("whiteLabelId"), rawData.optString("packageName"));
      }
    }
  }
  
  public boolean isDataNull() {
    if (this.appVersionName != null && this.whiteLabelId != null && this.packageName != null) return false;
    return true;
  }

  public void setAppVersionName(String appVersionName) {
    this.appVersionName = appVersionName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }
  
  public void setWhiteLabelId(String whiteLabelId) {
    this.whiteLabelId = whiteLabelId;
  }
}
