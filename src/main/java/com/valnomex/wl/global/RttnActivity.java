/*
 * Activity base that holds one optional Runnable per event and runs it after the platform's
 * onResume or onConfigurationChanged. Setting a new Runnable replaces the old one, and null turns
 * that event off.
 */
package com.valnomex.wl.global;

import android.app.Activity;
import android.content.res.Configuration;

/** Base activity: runs the registered actions on resume and on configuration (rotation) changes. */
public class RttnActivity extends Activity {
  public String TAG = "RttnActivity";

  private Runnable todoOnResume;
  private Runnable todoOnConfigurationChanged;

  public void setTodoOnResume(Runnable todo) {
    todoOnResume = todo;
  }

  public void setTodoOnConfigurationChanged(Runnable todo) {
    todoOnConfigurationChanged = todo;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs after super, so the activity has already been resumed when the action starts.
    if (todoOnResume != null) {
      todoOnResume.run();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (todoOnConfigurationChanged != null) {
      todoOnConfigurationChanged.run();
    }
  }
}
