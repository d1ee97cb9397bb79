package com.valnomex.wl.global;

/** A view holding expensive data: loaded while shown, dropped while hidden. */
public interface ViewLoadingInterface {
  void loadHeavyData();

  void dumpHeavyData();
}
