/*
 * Decides how a product is obtained and what happens once it is. showInAppActivity skips buying if
 * the magazine is already owned; otherwise it shows a pending-purchase sync popup, a free-unlock
 * popup or InAppActivity. The InAppActivity registers itself here, and dismissInAppActivity
 * finishes it and, after a purchase, logs an analytics event and runs executeSuccessAction.
 * savedMagazineId, set when the flow starts, tells the success action which magazine to open.
 */
package com.valnomex.inapp;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valnomex.datainterface.api.json.JsonMagazine;
import com.valnomex.datainterface.sdcard.PapHashData;
import com.valnomex.inapp.util.FreeMagPopup;
import com.valnomex.inapp.util.ValnomexPendingPurchase;
import com.valnomex.inapp.util.ValnomexPendingPurchasePopup;
import com.valnomex.wl.global.MainActivityBase;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.stpo.StGoogleAnalytics;
import com.valnomex.wl.global.stpo.StPo;
import com.valnomex.wl.global.stpo.Ton;

import java.util.ArrayList;

import unnamed.SuccessActionRunnable;

public class MarketStPo {
  private static final String TAG = "MarketStPo";

  public String savedMagazineId;

  private InAppActivity mBillingActivity;

  /**
   * Drops the cached "cat_find_all" object and flags the list for reload. It then opens the saved
   * magazine in the reader, or, with no saved id, forces a reload if the current activity is a
   * MainActivityBase.
   */
  public final void executeSuccessAction() {
    PapHashData.deleteObject("cat_find_all");
    MainActivityBase.reloadList = true;
    if (savedMagazineId != null) {
      Ton.get().launchReaderIntent(true, savedMagazineId);
    } else {
      if (Ton.get().getCurrentActivity() instanceof MainActivityBase) {
        ((MainActivityBase)Ton.get().getCurrentActivity()).forceReload();
      }
    }
  }

  /**
   * With purchaseMade false, only the activity is finished. With true, the event label is "Guest"
   * or "User"; for any other login type, or with no tracker, no event is sent, but the success
   * action still runs.
   */
  public void dismissInAppActivity(boolean purchaseMade) {
    if(mBillingActivity != null) {
      mBillingActivity.finish();
    }

    if(purchaseMade) {
      Tracker tracker = Ton.stGA().getTracker(StGoogleAnalytics.TrackerName.GLOBAL_TRACKER);
      if(tracker != null) {
        if(Ton.get().getLoggedInType() == StPo.LoggedInType.Guest) {
          tracker.send(new HitBuilders.EventBuilder("Action Performed", "Purchase Made")
              .setLabel("Guest")
              .build());
        }
        else if(Ton.get().getLoggedInType() == StPo.LoggedInType.User) {
          tracker.send(new HitBuilders.EventBuilder("Action Performed", "Purchase Made")
              .setLabel("User")
              .build());
        }
      }
      executeSuccessAction();
    }
  }

  public InAppActivity getInAppActivity() {
    return mBillingActivity;
  }

  public void setInAppActivity(InAppActivity billingActivity) {
    mBillingActivity = billingActivity;
  }

  public void showInAppActivity(Activity activity, String androidProductId, String valnomexProductId, String readerMagazineId) {
    StLog.log(TAG, "MarketStPo androidProductId: " + androidProductId + " | brightleafProductId: " + valnomexProductId + " | readerMagazineId: " + readerMagazineId);
    savedMagazineId = readerMagazineId;

    Runnable successAction = new SuccessActionRunnable(this);

    // Owned only if some list entry matches readerMagazineId and reports ownership; a null list or
    // id leaves it false.
    boolean isMagazineOwned = false;

    if (Ton.get().magazineList != null && readerMagazineId != null) {
      for (JsonMagazine jsonMagazine : (ArrayList<JsonMagazine>) Ton.get().magazineList) {
        if (jsonMagazine.jId().equals(readerMagazineId) && jsonMagazine.jOwnsMagazine()) {
          isMagazineOwned = true;
        }
      }
    }

    if (!isMagazineOwned) {
      // A persisted pending purchase takes priority over the requested product. Index 0 is the
      // signed data, 1 the signature, 2 the nonce (parsed by Long.valueOf) and 3 the magazine id,
      // which replaces savedMagazineId.
      String[] pendingPurchases = ValnomexPendingPurchase.getPersistedPurchase();
      if (pendingPurchases != null) {
        savedMagazineId = pendingPurchases[3];
        new ValnomexPendingPurchasePopup(activity, pendingPurchases[0], pendingPurchases[1], Long.valueOf(pendingPurchases[2]), successAction);
      } else if (androidProductId.equals("0")) {
        new FreeMagPopup(activity, valnomexProductId, successAction);
      } else {
        // These extra keys match the ones InAppActivity.onCreate reads.
        Intent intent = new Intent();
        intent.setClass(activity, InAppActivity.class);

        intent.putExtra("android_product_id", androidProductId);
        intent.putExtra("product_id", valnomexProductId);
        intent.putExtra("magazine_id", savedMagazineId);

        activity.startActivity(intent);
      }
    } else {
      executeSuccessAction();
    }
  }
}
