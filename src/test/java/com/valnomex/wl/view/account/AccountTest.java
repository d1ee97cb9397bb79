package com.valnomex.wl.view.account;

import static com.valnomex.inapp.BuyTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.valnomex.datainterface.api.json.JsonMagazine;
import com.valnomex.datainterface.db.PapDb;
import com.valnomex.datainterface.sdcard.PapHashData;
import com.valnomex.datainterface.sdcard.SdStorageScramble;
import com.valnomex.test.ServerTestBase;
import com.valnomex.wl.global.WebviewPopup;
import com.valnomex.wl.global.stpo.StPo;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;
import com.valnomex.wl.svenskgolf.MainActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: account rows, login through the web page, logout, clear data, links. */
public class AccountTest extends ServerTestBase {
  private MainActivity a;

  private String rows() {
    LinearLayout list = (LinearLayout) a.accountView.getChildAt(0);
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < list.getChildCount(); i++) {
      if (list.getChildAt(i) instanceof AccountItemView) s.append(((AccountItemView) list.getChildAt(i)).getText()).append('|');
    }
    return s.toString();
  }

  private void click(int cmd) {
    LinearLayout list = (LinearLayout) a.accountView.getChildAt(0);
    for (int i = 0; i < list.getChildCount(); i++) {
      if (list.getChildAt(i) instanceof AccountItemView && ((AccountItemView) list.getChildAt(i)).parentData.getCmdIndex() == cmd) {
        list.getChildAt(i).performClick();
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void confirm() {
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Plays the login page: posts its form and hands the answer to the registered JSInterface. */
  private static void pageLogin(String user, String password) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL("https://reader.example/api/v7/user/login").openConnection();
    c.setDoOutput(true);
    try (OutputStream out = c.getOutputStream()) {
      out.write(("username=" + user + "&password=" + password).getBytes("UTF-8"));
    }
    String answer = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    WebView page = ((WebviewPopup) ShadowDialog.getLatestDialog()).webView;
    Object js = shadowOf(page).getJavascriptInterface("JSInterface");
    js.getClass().getMethod("handleKD", String.class).invoke(js, answer);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static boolean libraryOwns(String magId) {
    for (JsonMagazine m : (ArrayList<JsonMagazine>) Ton.get().magazineList) {
      if (m.jId().equals(magId) && m.jOwnsMagazine()) return true;
    }
    return false;
  }

  private void startInAccountView() throws Exception {
    Ton.get().logoutUser();
    Ton.get().magazineList = null;
    a = Robolectric.buildActivity(MainActivity.class).setup().get();
    waitFor(() -> a.toolbar.getParent() != null && Ton.get().magazineList != null);
    a.toolbar.findViewById(123).performClick();
  }

  @Test
  public void loginThroughPageThenLogout() throws Exception {
    startInAccountView();
    assertEquals("Rensa lokal data|Logga in|Glömt lösenord|Användarvillkor|Support|Skicka e-post till supporten|", rows());

    click(1);
    assertTrue(ShadowDialog.getLatestDialog() instanceof WebviewPopup);
    pageLogin("anna", "wrong");
    assertEquals("Fel användarnamn eller lösenord", ShadowToast.getTextOfLatestToast());
    assertEquals(StPo.LoggedInType.NotLoggedIn, Ton.get().getLoggedInType());

    pageLogin("anna", "golf123");
    assertEquals(StPo.LoggedInType.User, Ton.get().getLoggedInType());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    waitFor(() -> Ton.get().magazineList != null && libraryOwns("102"));
    assertEquals("Rensa lokal data|Logga ut|Byt lösenord|Glömt lösenord|Användarvillkor|Support|Skicka e-post till supporten|", rows());

    click(1);
    confirm();
    assertEquals(StPo.LoggedInType.NotLoggedIn, Ton.get().getLoggedInType());
    assertTrue(rows().contains("|Logga in|"));
  }

  @Test
  public void clearDataDeletesMagazinesAndLinkRowsOpenUrls() throws Exception {
    startInAccountView();
    File page = new File(SdStorageScramble.getMagFilePath("102") + "1.jpg");
    page.getParentFile().mkdirs();
    assertTrue(page.createNewFile());
    ContentValues row = new ContentValues();
    row.put("remote_id", "102");
    row.put("downloaded_percent", 100);
    new PapDb(a).insertEntry("magazine", row);
    PapHashData.putEntrys("magUpdatedTime: 102", "1");

    click(0);
    assertTrue(page.exists());
    confirm();
    assertFalse(page.exists());
    assertNull(new PapDb(a).getLocalMagFromDb("102"));
    assertNull(PapHashData.getEntry("magUpdatedTime: 102"));

    int[] cmds = {3, 4, 5};
    int[] urls = {R.string.settings_url_forgot_pass, R.string.settings_url_user_agreement, R.string.settings_url_support};
    for (int i = 0; i < cmds.length; i++) {
      click(cmds[i]);
      Intent view = shadowOf(a).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, view.getAction());
      assertEquals(a.getString(urls[i]), view.getDataString());
    }
    click(6);
    assertEquals("mailto:" + a.getString(R.string.settings_support_email), shadowOf(a).getNextStartedActivity().getDataString());
  }
}
