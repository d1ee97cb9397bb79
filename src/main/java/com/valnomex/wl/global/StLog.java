/*
 * Thin static wrappers over android.util.Log at debug, warning, error and assert level; the
 * one-argument forms use the tag Valnomex.
 */
package com.valnomex.wl.global;

import android.util.Log;

/** App logger on top of android.util.Log. */
public class StLog {
  private static final String DEFAULT_TAG = "Valnomex";

  public static void log(String tag, String msg) {
    // String.valueOf makes a null message log as the text "null".
    Log.d(tag, String.valueOf(msg));
  }

  public static void warning(String msg) {
    warning(DEFAULT_TAG, msg);
  }

  public static void warning(String tag, String msg) {
    Log.w(tag, String.valueOf(msg));
  }

  public static void error(String tag, String msg) {
    Log.e(tag, String.valueOf(msg));
  }

  public static void assertLog(String msg) {
    assertLog(DEFAULT_TAG, msg);
  }

  public static void assertLog(String tag, String msg) {
    Log.println(Log.ASSERT, tag, String.valueOf(msg));
  }
}
