package com.valnomex.inapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.android.vending.billing.BillingStandInActivity;
import com.valnomex.datainterface.api.PapTokenUid;
import com.valnomex.inapp.util.ValnomexPendingPurchase;
import com.valnomex.standin.ApiStandInServer;
import com.valnomex.test.ServerTestBase;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;
import com.valnomex.wl.svenskgolf.MainActivity;
import com.valnomex.wl.view.maglib.list.MagDvlView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 4: free unlock, purchase through IabHelper and the billing stand-in, pending purchase sync. */
public class BuyTest extends ServerTestBase {
  private final BillingStandIn billing = new BillingStandIn();
  private ActivityController<MainActivity> main;

  public static void waitFor(Callable<Boolean> cond) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (!cond.call()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  private MainActivity startAs(String user) throws Exception {
    PapTokenUid t = loggedInToken(user);
    Ton.get().loginUser(t.getToken(), t.getUid());
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
        new ComponentName("com.android.vending", "InAppBillingService"), billing);
    Ton.get().magazineList = null;
    main = Robolectric.buildActivity(MainActivity.class).setup();
    waitFor(() -> main.get().toolbar.getParent() != null && Ton.get().magazineList != null);
    return main.get();
  }

  public static MagDvlView tile(View v, String magId) {
    if (v instanceof MagDvlView && ((MagDvlView) v).getParentData() != null && ((MagDvlView) v).getParentData().getMagId().equals(magId)) return (MagDvlView) v;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      MagDvlView t = tile(((ViewGroup) v).getChildAt(i), magId);
      if (t != null) return t;
    }
    return null;
  }

  /** Buy on the tile, then start the billing activity the way Android would. */
  private InAppActivity buy(String magId) throws Exception {
    main.pause().resume(); // the library is in front again
    tile(main.get().magLibView, magId).findViewById(702).performClick();
    Intent i = shadowOf(main.get()).getNextStartedActivity();
    InAppActivity ia = Robolectric.buildActivity(InAppActivity.class, i).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return ia;
  }

  /** Plays the host: runs the purchase screen the helper opened and hands its result back. */
  private static void purchaseScreen(InAppActivity ia) {
    ShadowActivity.IntentForResult r = shadowOf(ia).getNextStartedActivityForResult();
    shadowOf(ia).getNextStartedActivity();
    Activity screen = Robolectric.buildActivity(BillingStandInActivity.class, r.intent).create().get();
    shadowOf(ia).receiveResult(r.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
  }

  private static String alertText() {
    return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
  }

  private static void closeAlert() {
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @After
  public void logout() {
    Ton.get().logoutUser();
  }

  @Test
  public void freeUnlockTurnsTileToDownloadAndRead() throws Exception {
    MainActivity a = startAs("bertil");
    assertFalse(serverOwns("bertil", "90"));
    tile(a.magLibView, "90").findViewById(702).performClick();
    assertTrue(serverOwns("bertil", "90"));
    assertEquals("90", shadowOf(a).getNextStartedActivity().getStringExtra("STt_MAG_ID"));
    main.pause().resume(); // back from the reader
    waitFor(() -> tile(a.magLibView, "90") != null && tile(a.magLibView, "90").getParentData().isOwnsMag());
    MagDvlView t = tile(a.magLibView, "90");
    assertEquals(a.getString(R.string.maglib_btn_download), ((TextView) t.findViewById(702)).getText().toString());
    assertEquals(View.VISIBLE, t.findViewById(701).getVisibility());
  }

  @Test
  public void unpaidPurchaseAlertsAndPaidOneIsVerifiedByServer() throws Exception {
    startAs("bertil");
    InAppActivity ia = buy("103");
    purchaseScreen(ia);
    assertEquals(ia.getString(R.string.billing_alert_purchase_not_completed), alertText());
    closeAlert();
    assertTrue(ia.isFinishing());
    assertFalse(serverOwns("bertil", "103"));

    ia = buy("103");
    billing.setPaid(true);
    purchaseScreen(ia);
    final InAppActivity paid = ia;
    waitFor(paid::isFinishing);
    assertTrue(serverOwns("bertil", "103"));
    assertEquals("103", shadowOf(paid).getNextStartedActivity().getStringExtra("STt_MAG_ID"));
  }

  @Test
  public void failedVerificationIsKeptAndSyncedOnNextBuy() throws Exception {
    startAs("bertil");
    InAppActivity ia = buy("103");
    billing.setPaid(true);
    stopServer();
    purchaseScreen(ia);
    waitFor(() -> ValnomexPendingPurchase.getPersistedPurchase() != null);
    waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    assertEquals(ia.getString(R.string.billing_alert_verify_pending), alertText());
    assertFalse(serverOwns("bertil", "103"));
    closeAlert();

    ApiStandInServer.start();
    main.pause().resume();
    tile(main.get().magLibView, "103").findViewById(702).performClick();
    assertNull("no billing activity while a purchase is pending", shadowOf(main.get()).getNextStartedActivity());
    waitFor(() -> serverOwns("bertil", "103") && ValnomexPendingPurchase.getPersistedPurchase() == null);
    waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
    assertEquals("103", shadowOf(main.get()).getNextStartedActivity().getStringExtra("STt_MAG_ID"));
  }
}
