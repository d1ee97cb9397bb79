/*
 * Runs the account view of MainActivity, reached through BuyTest.launch and toolbar id 123, and
 * checks its rows, the login web page, logout, clearing of local data and the link rows. The
 * helpers rows, row and confirm work on the list inside accountView. rows and confirm idle the
 * main looper after clicking, so dialogs and follow-up work are in place before the asserts.
 * pageLogin posts the login form to the server itself and hands the answer to the page's
 * JSInterface, doing what the page's script would do.
 */
package com.valnomex.wl.view.account;

import static com.valnomex.inapp.BuyTest.launch;
import static com.valnomex.inapp.BuyTest.tile;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valnomex.datainterface.api.ApiHlp;
import com.valnomex.datainterface.db.PapDb;
import com.valnomex.datainterface.sdcard.SdStorageScramble;
import com.valnomex.test.ServerTestBase;
import com.valnomex.wl.global.WebviewPopup;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;
import com.valnomex.wl.svenskgolf.MainActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account rows, login page, logout, clear data, links. */
public class AccountTest extends ServerTestBase {
  /**
   * The activity under test, set by startInAccountView and read by the helpers through its
   * accountView.
   */
  private MainActivity a;

  // row texts joined by "|"; clicks the row of command cmd
  private String rows(int cmd) {
    ViewGroup list = (ViewGroup) a.accountView.getChildAt(0);
    String texts = "";
    for (int i = 0; i < list.getChildCount(); i++) {
      if (list.getChildAt(i) instanceof AccountItemView) {
        AccountItemView row = (AccountItemView) list.getChildAt(i);
        texts += row.getText() + "|";
        if (row.parentData.getCmdIndex() == cmd) row.performClick();
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
    return texts;
  }

  /**
   * Returns the row for cmd, or null. Unlike rows it neither clicks nor idles, so the caller
   * handles both.
   */
  private AccountItemView row(int cmd) {
    ViewGroup list = (ViewGroup) a.accountView.getChildAt(0);
    for (int i = 0; i < list.getChildCount(); i++) {
      View v = list.getChildAt(i);
      if (v instanceof AccountItemView && ((AccountItemView) v).parentData.getCmdIndex() == cmd) return (AccountItemView) v;
    }
    return null;
  }

  private static void confirm() {
    // Answers the question a row raised (logout, clear data) by clicking the positive button of
    // the latest alert dialog, then idles so the action runs.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  // plays the login page: posts its form, hands the answer to the registered JSInterface
  private static void pageLogin(String user, String password) throws Exception {
    // Map.of gives an immutable map, so it is copied into a HashMap before being passed to
    // callApiRawOnThread.
    var form = new HashMap<>(Map.of("username", user, "password", password));
    String answer = ApiHlp.callApiRawOnThread(0, "https://reader.example/api/v7/user/login", null, form);
    // The interface is looked up by name on the WebView of the latest dialog, so a WebviewPopup
    // must be showing. handleKD is found by reflection, so only its name and its String parameter
    // are assumed.
    Object js = shadowOf(((WebviewPopup) ShadowDialog.getLatestDialog()).webView).getJavascriptInterface("JSInterface");
    js.getClass().getMethod("handleKD", String.class).invoke(js, answer);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void startInAccountView() throws Exception {
    // Logging out before launch makes the list start in its logged-out form.
    Ton.get().logoutUser();
    a = launch().get();
    a.toolbar.findViewById(123).performClick();
  }

  @Test
  public void loginThroughPageThenLogout() throws Exception {
    startInAccountView();
    // The logged-out list has six rows, and rows(-1) only reads them.
    assertEquals("Rensa lokal data|Logga in|Glömt lösenord|Användarvillkor|Support|Skicka e-post till supporten|", rows(-1));
    row(1).performClick();
    // the popup shows at once; its page is fetched in the background and loaded after
    WebviewPopup popup = (WebviewPopup) ShadowDialog.getLatestDialog();
    assertTrue(popup.isShowing());
    // The null shows that the page is fetched after the popup appears; the wait then covers the
    // background fetch.
    assertNull(shadowOf(popup.webView).getLastLoadDataWithBaseURL());
    waitFor("login page", () -> shadowOf(popup.webView).getLastLoadDataWithBaseURL() != null);
    // A wrong password shows the error toast and leaves no token. The right one sets the token,
    // closes the popup and reloads the library with 102 owned.
    pageLogin("anna", "wrong");
    assertEquals("Fel användarnamn eller lösenord", ShadowToast.getTextOfLatestToast());
    assertNull(Ton.get().getTokenUid());

    pageLogin("anna", "golf123");
    assertNotNull(Ton.get().getTokenUid());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    waitFor("102 owned", () -> tile(a.magLibView, "102") != null && tile(a.magLibView, "102").getParentData().isOwnsMag());
    // rows(1) both reads the logged-in list and clicks command 1, its logout row, so confirm
    // answers the logout question.
    assertTrue(rows(1).contains("|Logga ut|Byt lösenord|"));
    confirm();
    assertNull(Ton.get().getTokenUid());
    assertTrue(rows(-1).contains("|Logga in|"));
  }

  @Test
  public void clearDataDeletesMagazinesAndLinkRowsOpenUrls() throws Exception {
    startInAccountView();
    // A page file and a database row for 102 are created by hand so that clearing has something to
    // delete in both places.
    File page = new File(SdStorageScramble.getMagFilePath("102") + "1.jpg");
    page.getParentFile().mkdirs();
    assertTrue(page.createNewFile());
    ContentValues row = new ContentValues();
    row.put("remote_id", "102");
    new PapDb(a).insertEntry("magazine", row);

    // Command 0 asks first, so the file still exists until confirm.
    rows(0);
    assertTrue(page.exists());
    confirm();
    assertFalse(page.exists());
    assertNull(new PapDb(a).getLocalMagFromDb("102"));

    // Commands 4 and 6 start ACTION_VIEW intents, one for the user agreement URL and one for a
    // mailto: address, both taken from resources.
    rows(4);
    Intent view = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(a.getString(R.string.settings_url_user_agreement), view.getDataString());
    rows(6);
    assertEquals("mailto:" + a.getString(R.string.settings_support_email), shadowOf(a).getNextStartedActivity().getDataString());
  }
}
