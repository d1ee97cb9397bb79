package com.valnomex.wl.global;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.valnomex.wl.library.R;
import com.valnomex.wl.view.account.AccountMainView;
import com.valnomex.wl.view.search.SearchDialogWL;

import unnamed.HomeFromWebClickListener;
import unnamed.MagLibClickListener;
import unnamed.AccountClickListener;
import unnamed.SearchClickListener;

/**
 * Top bar with a logo on the left and, from the right edge inward, the search, account and
 * magazine-library toggles. setMainActivity and setAccMainView must be called before any click
 * reaches onAccountClick or onMagLibClick.
 */
public class GlobalToolBar extends RelativeLayout {

  private Button logoButton;
  private ToggleButton searchButton;
  private ToggleButton accountButton;
  private ToggleButton magLibButton;

  private AccountMainView accMainView;

  private MainActivityInterface mainActivityInterface;

  public GlobalToolBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViewLayout(context);
  }

  private OnClickListener getAccountClickListener() {
    return new AccountClickListener(this);
  }

  private OnClickListener getHomeClickListenerFromWeb() {
    return new HomeFromWebClickListener(this);
  }

  private OnClickListener getMagLibClickListener() {
    return new MagLibClickListener(this);
  }

  private OnClickListener getSearchClickListener() {
    return new SearchClickListener(this);
  }


  /**
   * build up the view
   * @param context the Context for setting the resources
   */
  private void initViewLayout(Context context) {
    // set the background image of the whole tool bar
    setBackgroundDrawable(context.getResources().getDrawable(R.drawable.menu_bar_bg));

    // introduce the logo button and make it listen to the home click
    logoButton = new Button(context);
    logoButton.setBackgroundResource(R.drawable.toolbar_icon);
    // Sizes are scaled by the shorter screen side relative to 1080. With a 720 px side the logo is
    // 66x66 and each toggle is 100x86; the int casts truncate.
    LayoutParams logoParams = new LayoutParams( (int) (100 * Sizes.get().getSizeMultiplier()), (int) (100 * Sizes.get().getSizeMultiplier()));
    logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
    logoParams.leftMargin = (int) (20 * Sizes.get().getSizeMultiplier());
    // The logo and the magazine-library toggle use the same listener type, so both lead to the
    // library.
    logoButton.setOnClickListener(getMagLibClickListener());
    addView(logoButton, logoParams);

    // at the right there is the search next
    searchButton = new ToggleButton(context);
    searchButton.setBackgroundResource(R.drawable.selector_menu_search);
    // The id must be set before accountParams reads it for LEFT_OF. Otherwise getId() returns
    // View.NO_ID and the rule has no anchor.
    searchButton.setId(333);
    // Empty on/off texts stop ToggleButton from drawing its default "ON"/"OFF" label over the
    // background drawable.
    searchButton.setTextOn("");
    searchButton.setTextOff("");
    searchButton.setText("");
    LayoutParams searchParams = new LayoutParams( (int) (150 * Sizes.get().getSizeMultiplier()), (int) (130 * Sizes.get().getSizeMultiplier()));
    searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    searchParams.addRule(RelativeLayout.CENTER_VERTICAL);
    searchButton.setOnClickListener(getSearchClickListener());
    addView(searchButton, searchParams);

    // create the account button, which is next to the search button
    accountButton = new ToggleButton(context);
    accountButton.setBackgroundResource(R.drawable.selector_menu_account);
    accountButton.setTextOn("");
    accountButton.setTextOff("");
    accountButton.setText("");
    LayoutParams accountParams = new LayoutParams( (int) (150 * Sizes.get().getSizeMultiplier()), (int) (130 * Sizes.get().getSizeMultiplier()));
    accountParams.addRule(RelativeLayout.LEFT_OF, searchButton.getId());
    accountParams.addRule(RelativeLayout.CENTER_VERTICAL);
    // This must happen before magLibParams reads accountButton.getId() below. It comes after
    // accountParams, which only needs the search id.
    accountButton.setId(123);
    accountButton.setOnClickListener(getAccountClickListener());
    addView(accountButton, accountParams);

    // create the Maglib button
    magLibButton = new ToggleButton(context);
    magLibButton.setBackgroundResource(R.drawable.selector_menu_maglib);
    magLibButton.setId(129);
    magLibButton.setTextOn("");
    magLibButton.setTextOff("");
    magLibButton.setText("");
    magLibButton.setChecked(true); // by default
    LayoutParams magLibParams = new LayoutParams( (int) (150 * Sizes.get().getSizeMultiplier()), (int) (130 * Sizes.get().getSizeMultiplier()));
    magLibParams.addRule(RelativeLayout.LEFT_OF, accountButton.getId());
    magLibParams.addRule(RelativeLayout.CENTER_VERTICAL);
    magLibButton.setOnClickListener(getMagLibClickListener());
    addView(magLibButton, magLibParams);


  }

  public void disableHomeClick() {
    // Both home entry points are cleared together, because either one would otherwise still reach
    // the library.
    magLibButton.setOnClickListener(null);
    logoButton.setOnClickListener(null);
  }

  public void disableSearchClick() {
    searchButton.setOnClickListener(null);
  }

  public void disableSettingsClick() {
    accountButton.setOnClickListener(null);
  }

  public void onAccountClick() {
    // first log current view mode
    StLog.log("TOOLBAR", "TOOLBAR mainActivity.getViewMode(): " + mainActivityInterface.getViewMode());

    // view mode 1 is the account view
    if (mainActivityInterface.changeViewMode(1)) {
      // the account has been clicked. change button and view mode
      magLibButton.setChecked(false);
      // A ToggleButton flips its own checked state before onClick runs, so every branch sets the
      // state explicitly instead of relying on the toggle.
      accountButton.setChecked(true);
      searchButton.setChecked(false);

      // reload the account page
      accMainView.reloadInstantList(getContext());
    } else {
      // >> changeViewMode(1) returned false
      if (mainActivityInterface.getViewMode() == 1) {
        // nothing happens here, just set the button checked
        accountButton.setChecked(true);
      } else {
        // The mode change was refused and account is not the current mode, so the automatic toggle
        // is undone here.
        accountButton.setChecked(false);
      }
    }

    // log current view mode
    StLog.log("TOOLBAR", "TOOLBAR mainActivity.getViewMode(): " + mainActivityInterface.getViewMode());

  }



  /**
   * This is the only place that switches between the three toggles. A click while the library is
   * already showing leaves a group if one is open, and otherwise forces a reload.
   */
  public void onMagLibClick() {
    // first log current view mode
    StLog.log("TOOLBAR", "TOOLBAR mainActivity.getViewMode(): " + mainActivityInterface.getViewMode());

    // try changing the view mode (0 is the magazine library)
    if (mainActivityInterface.changeViewMode(0)) {
      // >> we are now in maglib mode!
      magLibButton.setChecked(true);
      accountButton.setChecked(false);
      searchButton.setChecked(false);
    } else {
      // >> changeViewMode(0) returned false
      if (mainActivityInterface.getViewMode() == 0) {
        // is already in MagLib mode so just set the toggle button
        magLibButton.setChecked(true);

        // now check what view mode we are to switch
        if (mainActivityInterface.getMagLibView().isInGroup()) {
          // inside a group, so switch back
          mainActivityInterface.getMagLibView().switchViewMode(false, null, null);
        } else {
          // not inside a group, so force a reload
          mainActivityInterface.forceReload();
        }
      } else {
        // The library toggle was flipped by the click but the mode did not change, so it is
        // unchecked again.
        magLibButton.setChecked(false);
      }
    }

    // log current view mode
    StLog.log("TOOLBAR", "TOOLBAR mainActivity.getViewMode(): " + mainActivityInterface.getViewMode());
  }



  public void onSearchClick() {
    // show the search dialog

    SearchDialogWL sd = new SearchDialogWL(mainActivityInterface.getMainActivityBase());

    sd.show();

    // Search is a dialog, not a view mode, so the toggle never stays checked.
    searchButton.setChecked(false); // makes the visual effect of a click correct
  }



  public void setAccMainView(AccountMainView accMainView) {
    this.accMainView = accMainView;
  }



  public void setFromWebMode() {
    // Both home entry points get the web-mode listener, so neither one keeps the library listener.
    logoButton.setOnClickListener(getHomeClickListenerFromWeb());
    magLibButton.setOnClickListener(getHomeClickListenerFromWeb());
  }



  public void setMainActivity(MainActivityInterface mainActivityInterface) {
    this.mainActivityInterface = mainActivityInterface;
  }
}
