/*
 * Covers buying from the library tile in three cases. A free magazine is unlocked without billing.
 * A purchase through billing first goes unpaid, then is paid and verified by the server. A paid
 * purchase fails verification while the server is down and is sent on the next tap. BillingStandIn
 * is bound as the vending service before MainActivity launches, and purchaseScreen plays the
 * host's part by running BillingStandInActivity and returning its result to InAppActivity.
 */
package com.valnomex.inapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.android.vending.billing.BillingStandInActivity;
import com.valnomex.inapp.util.FreeMagPopup;
import com.valnomex.inapp.util.ValnomexPendingPurchase;
import com.valnomex.standin.ApiStandInServer;
import com.valnomex.test.ServerTestBase;
import com.valnomex.wl.global.stpo.StGoogleAnalytics;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;
import com.valnomex.wl.svenskgolf.MainActivity;
import com.valnomex.wl.view.maglib.list.MagDvlView;


import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Free unlock, billing through IabHelper, pending purchase. */
public class BuyTest extends ServerTestBase {
  /**
   * start() binds this object, and the tests mark it paid.
   */
  private final BillingStandIn billing = new BillingStandIn();
  private ActivityController<MainActivity> main;

  private MainActivity start() throws Exception {
    var t = loggedInToken("bertil");
    Ton.get().loginUser(t.getToken(), t.getUid());
    // The binding is registered before launch, so a bind to that component during the test
    // receives this object.
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
        new ComponentName("com.android.vending", "InAppBillingService"), billing);
    main = launch();
    return main.get();
  }

  public static ActivityController<MainActivity> launch() throws Exception {
    // Cleared so the wait below sees the list the new activity loads, not a leftover one.
    Ton.get().magazineList = null;
    var c = Robolectric.buildActivity(MainActivity.class).setup();
    // The library counts as shown once the toolbar is attached and a magazine list exists.
    waitFor("library", () -> c.get().toolbar.getParent() != null && Ton.get().magazineList != null);
    return c;
  }

  /**
   * Depth-first search for the tile bound to magId; a tile with other data ends that branch with
   * null instead of searching inside it.
   */
  public static MagDvlView tile(View v, String magId) {
    if (v instanceof MagDvlView && ((MagDvlView) v).getParentData() != null) {
      return ((MagDvlView) v).getParentData().getMagId().equals(magId) ? (MagDvlView) v : null;
    }
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      MagDvlView t = tile(((ViewGroup) v).getChildAt(i), magId);
      if (t != null) return t;
    }
    return null;
  }

  private InAppActivity buy(String magId) throws Exception {
    // Each purchase starts from a paused and resumed main activity, as after returning from
    // another screen.
    main.pause().resume();
    tile(main.get().magLibView, magId).findViewById(702).performClick();
    // The tile click only records an intent, so the test builds InAppActivity from that intent by
    // hand.
    var ia = Robolectric.buildActivity(InAppActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return ia;
  }

  // the host's part: runs the stand-in's purchase screen and hands its result back
  private static void purchaseScreen(InAppActivity ia) {
    // The for-result intent is the purchase screen. The plain started intent is popped and dropped
    // so that later getNextStartedActivity calls see only newer intents.
    var r = shadowOf(ia).getNextStartedActivityForResult();
    shadowOf(ia).getNextStartedActivity();
    // Creating the screen is enough for it to set its result, which is then delivered to
    // InAppActivity.
    var screen = Robolectric.buildActivity(BillingStandInActivity.class, r.intent).create().get();
    shadowOf(ia).receiveResult(r.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
  }

  private static void closeAlert(String text) {
    assertEquals(text, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    // The neutral button closes the alert, and idling runs what that click posts.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @After
  public void logout() {
    Ton.get().logoutUser();
  }

  @Test
  public void freeUnlockTurnsTileToDownloadAndRead() throws Exception {
    MainActivity a = start();
    // Magazine 90 goes through FreeMagPopup, with no billing screen involved.
    tile(a.magLibView, "90").findViewById(702).performClick();
    // the popup shows while the unlock runs in the background
    assertTrue(ShadowDialog.getLatestDialog() instanceof FreeMagPopup && ShadowDialog.getLatestDialog().isShowing());
    // The popup is closed by the time the reader intent has been started.
    waitFor("reader started", () -> shadowOf(a).peekNextStartedActivity() != null);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertEquals("90", shadowOf(a).getNextStartedActivity().getStringExtra("STt_MAG_ID"));
    main.pause().resume(); // back from the reader
    // The tile shows ownership only after the list reloads, so the test waits for it.
    waitFor("90 owned", () -> tile(a.magLibView, "90") != null && tile(a.magLibView, "90").getParentData().isOwnsMag());
    View t = tile(a.magLibView, "90");
    assertEquals(a.getString(R.string.maglib_btn_download), ((TextView) t.findViewById(702)).getText());
    assertEquals(View.VISIBLE, t.findViewById(701).getVisibility());
  }

  @Test
  public void unpaidPurchaseAlertsAndPaidOneIsVerifiedByServer() throws Exception {
    start();
    InAppActivity ia = buy("103");
    // First pass: billing is not paid, so the not-completed alert appears, InAppActivity finishes
    // and the server records no ownership.
    purchaseScreen(ia);
    closeAlert(ia.getString(R.string.billing_alert_purchase_not_completed));
    assertTrue(ia.isFinishing());
    assertFalse(serverOwns("bertil", "103"));

    ia = buy("103");
    // Second pass: marked paid before the screen runs, so the server records ownership and the
    // reader for 103 starts from InAppActivity.
    billing.setPaid(true);
    purchaseScreen(ia);
    waitFor("103 owned", () -> serverOwns("bertil", "103"));
    waitFor("billing closed", ia::isFinishing);
    assertEquals("103", shadowOf(ia).getNextStartedActivity().getStringExtra("STt_MAG_ID"));
    // The purchase is also sent to the global tracker as an event with action "Purchase Made" and
    // label "User".
    assertTrue(Ton.stGA().getTracker(StGoogleAnalytics.TrackerName.GLOBAL_TRACKER).getHits().stream()
        .anyMatch(h -> "Purchase Made".equals(h.get("&ea")) && "User".equals(h.get("&el"))));
  }

  @Test
  public void failedVerificationIsKeptAndSyncedOnNextBuy() throws Exception {
    start();
    InAppActivity ia = buy("103");
    billing.setPaid(true);
    // With the server down, verification cannot complete, so the purchase is persisted and the
    // pending alert is shown.
    stopServer();
    purchaseScreen(ia);
    waitFor("purchase kept", () -> ValnomexPendingPurchase.getPersistedPurchase() != null);
    assertFalse(serverOwns("bertil", "103"));
    closeAlert(ia.getString(R.string.billing_alert_verify_pending));

    ApiStandInServer.start();
    main.pause().resume();
    tile(main.get().magLibView, "103").findViewById(702).performClick();
    // Nothing starts at tap time. The reader follows only after the kept purchase has reached the
    // server and the persisted copy is cleared.
    assertNull(shadowOf(main.get()).getNextStartedActivity());
    waitFor("reader started", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
    assertTrue(serverOwns("bertil", "103"));
    assertNull(ValnomexPendingPurchase.getPersistedPurchase());
    assertEquals("103", shadowOf(main.get()).getNextStartedActivity().getStringExtra("STt_MAG_ID"));
  }
}
