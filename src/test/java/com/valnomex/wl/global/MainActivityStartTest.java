/*
 * Drives the full MainActivity under Robolectric against the server that ServerTestBase provides,
 * and checks start-up layout, toolbar view switching, search, back navigation, an offline start
 * and the restoring of a stored login. Every test except the offline one goes through start, which
 * clears Ton's magazine list first. The wait then ends only after this start has filled the list
 * again. Ton and the PapHashData store are shared across tests, so a test can meet state left by
 * an earlier one, as the last test does with a late library answer.
 */
package com.valnomex.wl.global;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.valnomex.datainterface.api.PapTokenUid;
import com.valnomex.datainterface.api.json.JsonMagazine;
import com.valnomex.datainterface.sdcard.PapHashData;
import com.valnomex.test.ServerTestBase;
import com.valnomex.wl.global.stpo.StPo;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;
import com.valnomex.wl.svenskgolf.MainActivity;
import com.valnomex.wl.view.search.SearchDialogWL;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Start, toolbar and view modes, back, stored login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest extends ServerTestBase {


  /** Starts MainActivity and waits until the library has loaded and the start computations ended. */
  private static MainActivity start() throws Exception {
    // The reset matters because a list left by an earlier test would satisfy the wait below at
    // once, before this activity had loaded anything.
    Ton.get().magazineList = null;
    final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Both conditions must hold before a test reads views or the list: the toolbar is attached to
    // a parent and the magazine list is set.
    waitFor("library", () -> a.toolbar.getParent() != null && Ton.get().magazineList != null);
    return a;
  }

  @Test
  public void startShowsToolbarAndLibraryAfterSplash() throws Exception {
    MainActivity a = start();
    View splash = a.findViewById(R.id.wl_splash_screen);
    // The splash must sit in the same parent as the toolbar, and viewHolderBottom is placed under
    // the toolbar through a RelativeLayout BELOW rule naming the toolbar's id.
    assertSame(splash.getParent(), a.toolbar.getParent());
    assertSame(a.magLibView, a.viewHolderBottom.getChildAt(0));
    assertEquals(a.toolbar.getId(), ((android.widget.RelativeLayout.LayoutParams) a.viewHolderBottom.getLayoutParams())
        .getRule(android.widget.RelativeLayout.BELOW));
    assertFalse(Ton.get().magazineList.isEmpty());
    // The click hides the splash with GONE, not INVISIBLE, so it no longer takes layout space.
    splash.performClick();
    assertEquals(View.GONE, splash.getVisibility());
  }

  @Test
  public void toolbarSwitchesViewsAndOpensSearch() throws Exception {
    MainActivity a = start();
    // The assertions pin what each toolbar id does: 123 gives view mode 1 with accountView below
    // and an empty top holder, and 129 gives mode 0 with the library.
    a.toolbar.findViewById(123).performClick();
    assertEquals(1, a.getViewMode());
    assertSame(a.accountView, a.viewHolderBottom.getChildAt(0));
    assertEquals(0, a.viewHolderTop.getChildCount());
    a.toolbar.findViewById(129).performClick();
    assertEquals(0, a.getViewMode());
    assertSame(a.magLibView, a.viewHolderBottom.getChildAt(0));
    a.toolbar.findViewById(123).performClick();
    assertEquals("a finished switch allows the next one", 1, a.getViewMode());
    // Back from the account view returns to mode 0 instead of finishing the activity.
    a.onBackPressed();
    assertEquals(0, a.getViewMode());

    a.toolbar.findViewById(333).performClick();
    Dialog search = ShadowDialog.getLatestDialog();
    assertTrue(search instanceof SearchDialogWL && search.isShowing());
    search.dismiss();
    // The hardware search key must open a new SearchDialogWL, distinct from the dismissed one, so
    // both the key and toolbar id 333 reach the search dialog.
    a.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
    assertNotSame(search, ShadowDialog.getLatestDialog());
    assertTrue(ShadowDialog.getLatestDialog() instanceof SearchDialogWL);
  }

  @Test
  public void backLeavesGroupElseFinishes() throws Exception {
    MainActivity a = start();
    // Entering a group with a title and an empty list: the first back only leaves the group and
    // keeps the activity, and only the second back finishes it.
    a.magLibView.switchViewMode(true, "Golfbanan 2026", new ArrayList());
    assertTrue(a.magLibView.isInGroup());
    a.onBackPressed();
    assertFalse(a.magLibView.isInGroup());
    assertFalse(a.isFinishing());
    a.onBackPressed();
    assertTrue(a.isFinishing());
  }

  @Test
  public void leavingAfterOfflineStartEndsCleanly() throws Exception {
    // With the server stopped the library never loads, so the wait covers only the toolbar,
    // analytics stay uninitialized, and the teardown below must still run through without
    // throwing.
    stopServer();
    ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
    waitFor("toolbar", () -> c.get().toolbar.getParent() != null);
    assertFalse(Ton.stGA().isInitialized());
    c.pause().stop().destroy();
  }

  @Test
  public void storedLoginIsRestoredAfterRestart() throws Exception {
    PapTokenUid login = loggedInToken("anna");
    Ton.get().loginUser(login.getToken(), login.getUid());
    // a new process: nothing in memory, the login only in the store
    Object stored = PapHashData.loadObject(StPo.TOKEN_UID_KEY);
    Ton.get().logoutUser();
    PapHashData.saveObject(stored, StPo.TOKEN_UID_KEY);

    start();
    // start must rebuild the login from the store alone, giving type User and the same token.
    assertEquals(StPo.LoggedInType.User, Ton.get().getLoggedInType());
    assertEquals(login.getToken(), Ton.get().getTokenUid().getToken());
    // a late answer of an earlier test's load may come first: wait for this user's library
    waitFor("library of the restored user", () -> {
      // Ownership of magazine 102 shows that the list was loaded with this user's token, since the
      // logged-out library lists 102 as not owned.
      boolean owns102 = false;
      for (JsonMagazine m : (ArrayList<JsonMagazine>) Ton.get().magazineList) {
        owns102 |= m.jId().equals("102") && m.jOwnsMagazine();
      }
      return owns102;
    });
  }
}
