/*
 * Hosts one in-app billing purchase behind a hidden overlay layout. onCreate reads the product and
 * magazine ids from the launching intent, and the first onStart creates the IabHelper and starts
 * its setup with mSetupFinished. startPurchaseFlow checks a nonce and then launches the purchase
 * flow, whose result comes back through onActivityResult and is handed to the helper. The activity
 * registers itself with Ton.stInApp() on start and resume so the purchase coordinator can finish
 * it. The shared mAllowUserExitActivity flag decides whether back presses and onStop close it.
 */
package com.valnomex.inapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.valnomex.inapp.helpers.IabHelper;
import com.valnomex.inapp.util.Security;
import com.valnomex.wl.global.MainActivityBase;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;

import unnamed.SetupFinishedListener;
import unnamed.PurchaseFinishedListener;
import unnamed.InventoryQueryListener;
import unnamed.RestartPurchaseListener;
import unnamed.ServerVerifyListener;
import unnamed.AlertDismissListener;

public class InAppActivity extends Activity {
  private static final String TAG = "InAppActivity";

  public String mAndroidProductId;
  private String mValnomexProductId;

  /**
   * Set to false in onStart while the helper sets up, and set back to true by displayAlert and
   * onDestroy; onBackPressed and onStop close the activity only while it is true.
   */
  public boolean mAllowUserExitActivity = true;
  /**
   * onStart runs every time the activity returns to the foreground, so this flag keeps the helper
   * from being created and set up more than once per instance.
   */
  private boolean mAlreadyInitialized = false;

  public String mSavedMagazineId = null;

  // The helper object
  public IabHelper mHelper;

  /**
   * Shows a non-cancelable alert whose only button is OK, with its label taken from the current
   * activity's resources through Ton. It sets mAllowUserExitActivity first so the user can leave
   * with back once the alert is shown.
   */
  public final void displayAlert(String message) {
    mAllowUserExitActivity = true;
    AlertDialog.Builder dialog = new AlertDialog.Builder(InAppActivity.this);
    dialog.setMessage(message);
    dialog.setCancelable(false);
    dialog.setNeutralButton(Ton.get().getCurrentActivity().getResources().getString(R.string.stpo_ok),
        new AlertDismissListener(this));
    AlertDialog alert = dialog.create();
    alert.show();
  }

  private IabHelper.OnIabSetupFinishedListener mSetupFinished = new SetupFinishedListener(this);


  // Callback for when a purchase is finished
  private IabHelper.OnIabPurchaseFinishedListener mPurchaseFlowFinished = new PurchaseFinishedListener(this);

  public IabHelper.QueryInventoryFinishedListener mConsumeAlreadyOwnedItem = new InventoryQueryListener(this);

  public IabHelper.OnConsumeFinishedListener mRestartPurchaseFlow = new RestartPurchaseListener(this);

  public IabHelper.OnConsumeFinishedListener mVerifyWithValnomex = new ServerVerifyListener(this);

  /**
   * With no helper, the activity is dismissed without a purchase. Otherwise a null nonce shows the
   * internet failure alert, -2 shows the already-subscribed alert, and any other value starts the
   * purchase flow.
   */
  public final void startPurchaseFlow() {
    if(mHelper == null) {
      StLog.warning(TAG, "mHelper == null, exiting.");
      Ton.stInApp().dismissInAppActivity(false);
    }
    else {
      Long role = Security.makeValnomexNonce(mValnomexProductId);
      if(role != null) {
        if(role == -2) {
          displayAlert(Ton.get().getCurrentActivity().getResources().getString(R.string.alert_already_subscribed));
        }
        else {
          // Request code 123 is what the helper receives later in onActivityResult; the flow
          // starts from Ton's current activity, which onStart and onResume set to this one.
          mHelper.launchPurchaseFlow(Ton.get().getCurrentActivity(), mAndroidProductId, 123, mPurchaseFlowFinished);
        }
      }
      else {
        displayAlert(Ton.get().getCurrentActivity().getResources().getString(R.string.stpo_failed_internet));
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    StLog.log(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
    if(mHelper == null) {
      mAllowUserExitActivity = true;
      Ton.stInApp().dismissInAppActivity(false);
    }
    else if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
      displayAlert(Ton.get().getCurrentActivity().getResources().getString(R.string.billing_alert_purchase_unexpected_error));
      super.onActivityResult(requestCode, resultCode, data);
    }
    else {
      StLog.log(TAG, "onActivityResult handled by IABUtil.");
    }
  }


  @Override
  public void onBackPressed() {
    if(mAllowUserExitActivity) {
      super.onBackPressed();
      Ton.stInApp().dismissInAppActivity(false);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Sets the overlay layout again after the configuration change.
    setContentView(R.layout.hidden_input_overlay);
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Ton.get().setCurrentActivity(this);

    this.setContentView(R.layout.hidden_input_overlay);

    // getExtras() must be non-null here, or this line throws; MarketStPo puts all three keys, and
    // magazine_id may be null.
    mAndroidProductId = (String) this.getIntent().getExtras().get("android_product_id");
    mValnomexProductId = (String) this.getIntent().getExtras().get("product_id");
    mSavedMagazineId = (String) this.getIntent().getExtras().get("magazine_id");

    StLog.log(TAG, "InAppActivity | android product id: " + mAndroidProductId + "brightleaf product id: " + mValnomexProductId);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mAllowUserExitActivity = true;

    StLog.log(TAG, "Destroying helper.");
    if(mHelper != null) {
      mHelper.dispose();
      mHelper = null;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Publishes app visibility through the static field shared with MainActivityBase; onResume
    // sets it back to VISIBLE.
    MainActivityBase.State = MainActivityBase.AppState.INVISIBLE;
  }

  @Override
  public void onResume() {
    super.onResume();
    MainActivityBase.State = MainActivityBase.AppState.VISIBLE;
    StLog.log(TAG, "InAppActivity RESUMED");
    Ton.get().setCurrentActivity(this);
    Ton.stInApp().setInAppActivity(this);

  }

  @Override
  public void onStart() {
    super.onStart();
    if(!mAlreadyInitialized) {
      mAlreadyInitialized = true;
      Ton.get().setCurrentActivity(this);
      Ton.stInApp().setInAppActivity(this);

      mHelper = new IabHelper(this, "");

      mAllowUserExitActivity = false;
      mHelper.startSetup(mSetupFinished);
    }
  }
  @Override
  protected void onStop() {
    super.onStop();
    // While exit is blocked, the activity stays alive when it is stopped. The registration is
    // cleared only if it still points at this instance, so a newer InAppActivity stays registered.
    if(mAllowUserExitActivity) {
      if(Ton.stInApp().getInAppActivity().equals(this)) {
        Ton.stInApp().setInAppActivity(null);
      }
      finish();
    }
  }
}
