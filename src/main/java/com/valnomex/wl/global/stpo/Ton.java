/*
 * Static accessors that create their object on the first call and return the same one afterwards.
 * They are synchronized on the class, so two threads racing on first use still share one instance.
 */
package com.valnomex.wl.global.stpo;

import com.valnomex.inapp.MarketStPo;

/** Static hub: the one StPo and the app-wide singletons, created lazily and thread-safely. */
public class Ton {
  private static StPo stPo;
  private static StGoogleAnalytics stGA;
  private static StAnalyticsTracker stAT;
  private static StWl stWl;
  private static StSettingsManager stSettingsManager;
  private static MarketStPo stInApp;

  /**
   * All six getters share the class lock, so a slow constructor in one of them delays first use of
   * the others.
   */
  public static synchronized StPo get() {
    if (stPo == null) {
      stPo = new StPo();
    }
    return stPo;
  }

  public static synchronized StGoogleAnalytics stGA() {
    if (stGA == null) {
      stGA = new StGoogleAnalytics();
    }
    return stGA;
  }

  public static synchronized StAnalyticsTracker stAT() {
    if (stAT == null) {
      stAT = new StAnalyticsTracker();
    }
    return stAT;
  }

  public static synchronized StWl stWl() {
    if (stWl == null) {
      stWl = new StWl();
    }
    return stWl;
  }

  public static synchronized StSettingsManager stSettingsManager() {
    if (stSettingsManager == null) {
      stSettingsManager = new StSettingsManager();
    }
    return stSettingsManager;
  }

  public static synchronized MarketStPo stInApp() {
    if (stInApp == null) {
      stInApp = new MarketStPo();
    }
    return stInApp;
  }
}
