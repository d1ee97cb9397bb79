package com.valnomex.wl.global;

import com.valnomex.wl.view.maglib.MagLibMainView;

/** What the toolbar needs from the main activity. View modes: 0 library, 1 account, 2 gallery. */
public interface MainActivityInterface {
  boolean changeViewMode(int newViewMode);

  int getViewMode();

  void forceReload();

  MagLibMainView getMagLibView();

  MainActivityBase getMainActivityBase();
}
