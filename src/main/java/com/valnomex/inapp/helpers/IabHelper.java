/*
 * Wraps the bound billing service in listener callbacks. startSetup binds the service and keeps
 * mService only when it reports in-app billing supported, and every later call needs that service.
 * A purchase takes two steps: launchPurchaseFlow stores the request code and listener and starts
 * the buy screen, then handleActivityResult, fed from the activity's result, matches the code,
 * clears the listener and reports the parsed Purchase. queryInventoryAsync and consumeAsync make
 * their blocking service calls on a new thread and post the outcome through mHandler. dispose
 * unbinds and drops the service, context and pending listener.
 */
package com.valnomex.inapp.helpers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.valnomex.inapp.util.Security;
import com.valnomex.wl.global.StLog;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Talks to the Play billing service (in-app billing API version 3) for InAppActivity: binds it,
 * runs one purchase flow through the service's buy intent, lists the owned purchases and
 * consumes them. Callbacks arrive on the UI thread. Purchases are verified by the Valnomex
 * server, not here, so the public key is not used.
 */
public class IabHelper {
  private static final String TAG = "IabHelper";
  private static final String ITEM_TYPE_INAPP = "inapp";

  /**
   * Codes from 0 up are the billing service's own response codes; the negative IABHELPER codes are
   * set only by this class for failures it detects itself.
   */
  public static final int BILLING_RESPONSE_RESULT_OK = 0;
  public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
  public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
  public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
  public static final int IABHELPER_BAD_RESPONSE = -1002;
  public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
  public static final int IABHELPER_USER_CANCELLED = -1005;
  public static final int IABHELPER_NOT_READY = -1008;

  public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
  }

  public interface OnIabPurchaseFinishedListener {
    void onIabPurchaseFinished(IabResult result, Purchase purchase);
  }

  public interface QueryInventoryFinishedListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
  }

  public interface OnConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, IabResult result);
  }

  private Context mContext;
  private IInAppBillingService mService;
  private ServiceConnection mServiceConn;
  /**
   * Bound to the main looper, so the worker threads of queryInventoryAsync and consumeAsync hand
   * their listener calls back to the UI thread.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * Request code and listener of the running purchase flow; handleActivityResult accepts a result
   * only with this code and while the listener is set.
   */
  private int mRequestCode;
  private OnIabPurchaseFinishedListener mPurchaseListener;

  public IabHelper(Context ctx, String base64PublicKey) {
    // Keeps the application context, which outlives the calling activity and serves both
    // bindService and unbindService.
    mContext = ctx.getApplicationContext();
  }

  public void startSetup(final OnIabSetupFinishedListener listener) {
    mServiceConn = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder binder) {
        mService = IInAppBillingService.Stub.asInterface(binder);
        // Starts as unavailable, so a null binder or a context cleared by dispose reports billing
        // unavailable.
        int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        try {
          if (mService != null && mContext != null) {
            response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
          }
        } catch (RemoteException e) {
          response = IABHELPER_REMOTE_EXCEPTION;
        }
        // mService stays set only after a supported check, so launchPurchaseFlow answers
        // IABHELPER_NOT_READY after any other outcome.
        if (response != BILLING_RESPONSE_RESULT_OK) {
          mService = null;
        }
        listener.onIabSetupFinished(new IabResult(response, "Billing setup"));
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        mService = null;
      }
    };
    Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    bind.setPackage("com.android.vending");
    // When bindService returns false, no connection callback follows, so the listener is answered
    // here and dispose has nothing to unbind.
    if (!mContext.bindService(bind, mServiceConn, Context.BIND_AUTO_CREATE)) {
      mServiceConn = null;
      listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
    }
  }

  /**
   * Opens the service's purchase screen for the sku. The nonce the server issued last
   * (Security.makeValnomexNonce) goes along as developer payload, so the signed purchase
   * carries it back. The result arrives through handleActivityResult.
   */
  public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
    if (mService == null) {
      listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_READY, "Billing not set up"), null);
      return;
    }
    try {
      // The nonce goes as text, e.g. 12345 becomes "12345".
      Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, String.valueOf(Security.getLastNonce()));
      // A missing RESPONSE_CODE counts as OK, but the buy intent must still be present.
      int response = buy.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
      Intent screen = buy.getParcelable("BUY_INTENT");
      if (response != BILLING_RESPONSE_RESULT_OK || screen == null) {
        listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
        return;
      }
      // Stored before the screen starts, so the result can be matched in handleActivityResult.
      mRequestCode = requestCode;
      mPurchaseListener = listener;
      act.startActivityForResult(screen, requestCode);
    } catch (RemoteException e) {
      listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception"), null);
    } catch (RuntimeException e) {
      StLog.error(TAG, "purchase screen failed: " + e);
      listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Purchase screen failed"), null);
    }
  }

  /**
   * Returns false for a result that is not the running purchase flow's; otherwise reports the
   * purchase (or why there is none) to the purchase listener.
   */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    // mRequestCode starts at 0, so before any flow a result with code 0 is still rejected by the
    // null listener.
    if (requestCode != mRequestCode || mPurchaseListener == null) {
      return false;
    }
    OnIabPurchaseFinishedListener listener = mPurchaseListener;
    // Cleared before reporting, so a second result with the same code returns false and the flow
    // is reported once.
    mPurchaseListener = null;
    // Any result other than RESULT_OK, back press included, is reported as user cancelled.
    if (resultCode != Activity.RESULT_OK) {
      listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase not completed"), null);
      return true;
    }
    // No data gives a bad response; data without the extra counts as OK.
    int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
    if (response != BILLING_RESPONSE_RESULT_OK) {
      listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
      return true;
    }
    try {
      Purchase purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
      listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful"), purchase);
    } catch (JSONException | NullPointerException e) {
      listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), null);
    }
    return true;
  }

  public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        final Inventory inv = new Inventory();
        IabResult result;
        try {
          // When setup did not succeed, mService is null and the resulting NullPointerException
          // ends as IABHELPER_REMOTE_EXCEPTION; the null continuation token asks for the first
          // page of owned items.
          Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
          result = new IabResult(owned.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK), "Inventory");
          ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
          ArrayList<String> sigs = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
          // Items are read only while the response is OK; entry i of the data list is paired with
          // entry i of the signature list.
          for (int i = 0; result.isSuccess() && data != null && i < data.size(); i++) {
            Purchase p = new Purchase(data.get(i), sigs.get(i));
            // Keyed by product id, so a later entry with the same sku replaces an earlier one.
            inv.mPurchaseMap.put(p.getSku(), p);
          }
        } catch (RemoteException | RuntimeException e) {
          result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Inventory not available");
        } catch (JSONException e) {
          result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad inventory data");
        }
        // A final copy, because the posted Runnable can capture only final locals.
        final IabResult res = result;
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            listener.onQueryInventoryFinished(res, inv);
          }
        });
      }
    }).start();
  }

  public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        int response;
        try {
          // Failures, including a null mService, become IABHELPER_REMOTE_EXCEPTION; the listener
          // always receives the purchase it was given.
          response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
        } catch (RemoteException | RuntimeException e) {
          response = IABHELPER_REMOTE_EXCEPTION;
        }
        final IabResult res = new IabResult(response, "Consume " + purchase.getSku());
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            listener.onConsumeFinished(purchase, res);
          }
        });
      }
    }).start();
  }

  public void dispose() {
    // Can be called more than once: after the first call mServiceConn is null and unbinding is
    // skipped.
    if (mServiceConn != null && mContext != null) {
      try {
        mContext.unbindService(mServiceConn);
      } catch (IllegalArgumentException e) {
        StLog.warning(TAG, "unbind: " + e.getMessage());
      }
    }
    mServiceConn = null;
    mService = null;
    // With mContext cleared, a later onServiceConnected keeps the unavailable response and drops
    // the service.
    mContext = null;
    mPurchaseListener = null;
  }
}
