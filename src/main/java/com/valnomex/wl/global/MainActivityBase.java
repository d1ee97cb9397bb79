package com.valnomex.wl.global;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.valnomex.datainterface.sdcard.PapHashData;
import com.valnomex.wl.global.async.ObjectAsyncTask;
import com.valnomex.wl.global.push.ValnomexPushNotificationService;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;
import com.valnomex.wl.view.account.AccountMainView;
import com.valnomex.wl.view.maglib.MagLibMainView;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.google.PlayServicesUtils;

import unnamed.SplashComputationsTask;
import unnamed.SplashScreenClickListener;
import unnamed.AccountViewChangeAction;
import unnamed.MagLibViewChangeAction;
import unnamed.GalleryViewChangeAction;
import unnamed.ResumeTodoAction;
import unnamed.ConfigChangeTodoAction;
import unnamed.UAirshipTakeOffCallback;

/**
 * Main activity holding the toolbar and two view containers. viewMode is 0 for the magazine
 * library, 1 for account and 2 for gallery.
 */
public class MainActivityBase extends RttnActivity implements MainActivityInterface {

  public GlobalToolBar toolbar;

  // view containers of the main activity
  public RelativeLayout viewHolderTop;
  public RelativeLayout viewHolderBottom;

  // set when the app is left with the back button so the list gets reloaded
  public static boolean reloadList = false;

  public MagLibMainView magLibView;
  public AccountMainView accountView;

  public static String androidId;

  /**
   * enum containing all possible app states
   * STATE HISTORY:  onDestroy = DEAD  --  onResume = VISIBLE  --  onPause = INVISIBLE
   */
  public enum AppState {DEAD, VISIBLE, INVISIBLE}

  /**
   * Static state shared across instances, updated in onResume, onPause and onDestroy.
   */
  public static AppState State = AppState.DEAD;

  /** flag to indicate that the view mode is currently in animation */
  public boolean switchingView = false;

  /** @see [MainActivityInterface#getViewMode]*/
  private int viewMode = 0;

  /**
   * The content change runs first, then viewHolderBottom fades from alpha 0.3 to 1 over 300 ms.
   * toRight is not used by this method.
   */
  private void animateViewChange(boolean toRight, Runnable runAfterChange) {
    // first run the change
    runAfterChange.run();

    // animate the appearance of the new focus element
    StAnim.fadeView(viewHolderBottom, 300, 0.3f, 1, null);
  }

  private void changeToAccount(boolean toRight) {

    // gets a layout param with the setting of filling completely the parents view container size
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    // removes the current view and put it view in the view holder top (below action bar)
    View vTop = viewHolderBottom.getChildAt(0);
    // A View can have only one parent. The child must leave viewHolderBottom before addView on
    // viewHolderTop, or addView throws IllegalStateException.
    viewHolderBottom.removeAllViews();
    viewHolderTop.addView(vTop, lp);

    // inserts the new view from the tab into the apps viewport
    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // Two views are added to two holders, so each addView gets its own LayoutParams instance.
    viewHolderBottom.addView(accountView, lp);

    // animate the account information into focus
    animateViewChange(toRight, new AccountViewChangeAction(this));
  }


  private void changeToGallery(boolean toRight) {
    // gets a layout param with the setting of filling completely the parents view container size
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    // removes the current view and put it view in the view holder top (below action bar)
    View vTop = viewHolderBottom.getChildAt(0);
    viewHolderBottom.removeAllViews();

    viewHolderTop.addView(vTop, lp);

    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    // animate the appearance of the gallery
    animateViewChange(toRight, new GalleryViewChangeAction(this));

  }

  private void changeToMagLib(boolean toRight) {

    // gets a layout param with the setting of filling completely the parents view container size
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    // removes the current view and put it view in the view holder top (below action bar)
    View vTop = viewHolderBottom.getChildAt(0);
    viewHolderBottom.removeAllViews();
    viewHolderTop.addView(vTop, lp);

    // inserts the new view from the tab into the apps viewport
    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    viewHolderBottom.addView(magLibView, lp);

    // animate the appearance of the magazinelib
    animateViewChange(toRight, new MagLibViewChangeAction(this));
  }


  private Runnable generateTodoOnConfigChange() {
    return new ConfigChangeTodoAction(this);
  }

  private Runnable generateTodoOnResume() {
    return new ResumeTodoAction(this);
  }

  private View.OnClickListener getSplashScreenClickListener() {
    return new SplashScreenClickListener(this);
  }


  private void initActivity() {
    setContentView(R.layout.wl_main);

    // click listener for the splash screen
    ((RelativeLayout) findViewById(R.id.wl_splash_screen)).setOnClickListener(getSplashScreenClickListener());

    // create the toolbar
    toolbar = new GlobalToolBar(this, null);
    toolbar.setId(1);
    toolbar.setMainActivity(this);

    // the view holders which contain the containers which are shown inside them
    viewHolderTop = new RelativeLayout(this);
    viewHolderBottom = new RelativeLayout(this);

    // create the magazine library view
    magLibView = new MagLibMainView(getApplicationContext(), null);

    // create the account view
    accountView = new AccountMainView(magLibView, getApplicationContext(), null);

    toolbar.setAccMainView(accountView);

    // add the magazine library view to the bottom view holder
    RelativeLayout.LayoutParams lP1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    viewHolderBottom.addView(magLibView, lP1);

    // magazine lib is visible therefore load heavy data
    magLibView.loadHeavyData();

  }

  /**
   * starts the splash screen computations in an ObjectAsyncTask
   */
  private void initSplashComputations() {
    SplashComputationsTask splashTask = new SplashComputationsTask(this);
    new ObjectAsyncTask(splashTask, null);
  }

  /** @see [MainActivityInterface#changeViewMode]*/
  @Override public boolean changeViewMode(int newViewMode) {
    // check if change is possible
    // so it has to be a different viewMode than current
    // AND the animation must not be running currently.
    if (newViewMode != viewMode && !switchingView) {
      // the change is possible

      switchingView = true; // set while switching
      boolean toRight = false;
      // toRight is true when moving to a higher-numbered mode, for example from 0 to 2.
      if (newViewMode > viewMode) {
        // the new view mode has higher number that current
        toRight = true;
      }

      // 0 = magazine library, 1 = account, 2 = gallery
      viewMode = newViewMode;
      switch (viewMode) {

        case 1:
          changeToAccount(toRight);
          break;

        case 0:
          changeToMagLib(toRight);
          break;
        case 2:
          changeToGallery(toRight);
          break;
        default:
          break;
      }
      return true;

    } else {
      // >> tab cannot be switched
      return false;
    }
  }

  /**
   * forces a complete reload of the magazine library and, in account mode, of the account list
   */
  @Override public void forceReload() {
    // The cached "cat_find_all" object is deleted so the reload cannot reuse it.
    PapHashData.deleteObject("cat_find_all");
    magLibView.reloadWebViewSize(false);
    magLibView.switchViewMode(false, null, null);
    // The account list is reloaded only while the account view is showing.
    if (viewMode == 1) {
      accountView.reloadInstantList(this.getApplicationContext()); // reload the account list
    }
  }

  @Override public MagLibMainView getMagLibView() {
    return magLibView;
  }

  @Override public int getViewMode() {
    return viewMode;
  }

  /**
   * in the magazine library a group is left first, otherwise the app is left;
   * in any other view mode the app switches back to the magazine library
   */
  @Override public void onBackPressed() {

    if (viewMode == 0) {
      // if the current view mode is magazine lib view, then just do general back button stuff
      // BUT be careful with the group mode
      if (magLibView.isInGroup()) {
        // group is shown so go back
        magLibView.switchViewMode(false, null, null);

      } else {
        // not in a group, so flag the list for reload and leave
        reloadList = true; // list needs to be reloaded
        // reloadList is set before super.onBackPressed() so the flag is already in place when the
        // activity finishes.
        super.onBackPressed(); // end app
      }
    } else {
      // switch to maglib mode
      toolbar.onMagLibClick();
    }
  }



  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // TAG is inherited and overwritten here, so log lines from this class use this name.
    TAG = "MainActivity_Base";

    androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

    // store the current activity in the TON
    Ton.get().setCurrentActivity(this);
    // white-label data first: every API call sends it
    Ton.stWl().initWhiteLabel(this);

    // Analytics, Urban Airship and the push service start only on SDK versions above 8.
    if (Build.VERSION.SDK_INT > 8) {
      // initialize the analytics stored in TON
      Ton.stGA().initialize(this);
      initUrbanAirship();
      // enable push notifications
      startService(new Intent(this, ValnomexPushNotificationService.class));
    }

    // log in the user stored in PapHash
    Ton.get().loginUserFromPapHash();

    // Both runnables are registered before the layout exists, so they must cope with fields that
    // initActivity has not set yet.
    setTodoOnResume(generateTodoOnResume());

    setTodoOnConfigurationChanged(generateTodoOnConfigChange());

    // initialize layout (containers etc.)
    initActivity();

    // starts the time consuming computations
    initSplashComputations();
  }

  @Override public void onDestroy() {
    // State is set before super.onDestroy(), and local analytics hits are dispatched while the
    // activity is still alive.
    State = AppState.DEAD;

    // dispatch pending local analytics hits
    if (Ton.stGA().isInitialized()) Ton.stGA().getGoogleAnalytics().dispatchLocalHits();

    super.onDestroy();
  }

  /**
   * Pressing the search button on a phone triggers the search dialog
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
      toolbar.onSearchClick();
      // Returning true consumes the search key, so the default search handling does not also run.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public void onPause() {
    State = AppState.INVISIBLE;

    super.onPause();
  }

  @Override public void onResume() {
    State = AppState.VISIBLE;
    super.onResume();
  }






  /** @see [MainActivityInterface#getMainActivityBase]*/
  @Override public MainActivityBase getMainActivityBase() {
    return this;
  }

  /**
   * Handle onStart() so we can check for the availability of Google Play services
   * while UAirship is flying or taking off.
   */
  @Override public void onStart() {
    if (Build.VERSION.SDK_INT > 8) {
      // Play Services errors are handled only when Urban Airship is flying or taking off.
      if ( UAirship.isFlying() || UAirship.isTakingOff() ) {
        if (PlayServicesUtils.isGooglePlayStoreAvailable()) {
          PlayServicesUtils.handleAnyPlayServicesError(this);
        }
      }
    }
    super.onStart();
  }

  @Override public void onStop() {
    super.onStop();
  }

  public void initUrbanAirship() {
    try {
      // takeOff is called only when both production credentials are non-null and non-empty.
      // Otherwise Urban Airship is never started from here.
      boolean takeoff = false;// first scan if the app is already flying.
      if(!UAirship.isFlying()) {
        // if UAirship is not flying take off
        // Create new TakeOffOptions instance.
        AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);

        // URBAN AIRSHIP PUSH NOTIFICATIONS
        // GCM sender id
        options.gcmSender = "YOUR_GCM_SENDER_ID";

        // disable analytics
        options.analyticsEnabled = false;

        // [0] is the urban airship app key, [1] the app secret
        String appKey = Ton.stSettingsManager().getUrbanAirshipCredentials()[0];
        // getUrbanAirshipCredentials() is called once for each element, so both calls must return
        // matching values.
        String appSecret = Ton.stSettingsManager().getUrbanAirshipCredentials()[1];

        if(    (appKey != null && !appKey.equals("")) &&
               (appSecret != null && !appSecret.equals(""))) {

          // credentials are delivered for productive use
          // set in the app options
          options.productionAppKey = appKey;
          options.productionAppSecret = appSecret;
          // and set it to inProduction so the urban airship system will use them instead of the development credentials
          options.inProduction = true;

          takeoff = true;
          StLog.log(TAG, "UAirship entered productionmode with the app key: "+options.productionAppKey);
        }

        if (takeoff) {
          UAirship.takeOff(this.getApplication(),
                           options,
                           new UAirshipTakeOffCallback(this));
        }
      }
    } catch (Exception e) {
      // Any failure during setup is logged and swallowed, so onCreate continues without push.
      StLog.warning(e.toString());
    }
  }
}
