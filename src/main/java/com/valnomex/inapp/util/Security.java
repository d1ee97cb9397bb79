package com.valnomex.inapp.util;

import com.valnomex.datainterface.api.ApiHlp;
import com.valnomex.datainterface.api.json.PapJson;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.stpo.Ton;

/**
 * Purchase nonces from the Valnomex server. The nonce travels with the Play purchase as its
 * developer payload and is checked by the server when the purchase is verified.
 */
public class Security {
  private static final String TAG = "Security";
  private static Long lastNonce;

  /**
   * Returns the server's nonce for the product, -2 when the user already owns it (code 409),
   * or null when there is no usable answer.
   */
  public static Long makeValnomexNonce(String valnomexProductId) {
    PapJson res = ApiHlp.callApi("purchase/", "nonce", Ton.get().getTokenUid(), "id", valnomexProductId);
    if (res.getCode() == 409) {
      return -2L;
    }
    lastNonce = null;
    if (res.getCode() == 100) {
      try {
        lastNonce = res.getJson().getJSONObject("result").getLong("nonce");
      } catch (Exception e) {
        StLog.error(TAG, "no nonce in answer: " + e.getMessage());
      }
    } else {
      StLog.error(TAG, "nonce call failed, code " + res.getCode());
    }
    return lastNonce;
  }

  public static Long getLastNonce() {
    return lastNonce;
  }
}
