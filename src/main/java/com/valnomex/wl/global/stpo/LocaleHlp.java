package com.valnomex.wl.global.stpo;

import java.util.Locale;

/** The device locale as sent to the API (X_VALNOMEX_LOCALE), e.g. "sv_SE". */
public class LocaleHlp {
  public static String getLocaleString() {
    return Locale.getDefault().toString();
  }
}
