package com.valnomex.datainterface.sdcard;

public class PackageConst {
  /** The app's directory below the external storage root. */
  public static final String FILES_DIR = "/Android/data/com.valnomex.wl.svenskgolf/files/";
}
