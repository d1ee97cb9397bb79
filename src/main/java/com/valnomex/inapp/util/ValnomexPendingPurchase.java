package com.valnomex.inapp.util;

import com.valnomex.datainterface.sdcard.PapHashData;

/**
 * Keeps one Play purchase that the Valnomex server has not confirmed yet, in PapHashData, until
 * SyncPurchaseTask has resent it successfully.
 */
public class ValnomexPendingPurchase {
  private static final String KEY = "valnomex_pending_purchase";

  /** {signedData, signature, nonce, magazineId (may be null)} or null. */
  public static String[] getPersistedPurchase() {
    Object stored = PapHashData.loadObject(KEY);
    return stored instanceof String[] ? (String[]) stored : null;
  }

  public static void persistPurchase(String signedData, String signature, long nonce, String magazineId) {
    PapHashData.saveObject(new String[] { signedData, signature, String.valueOf(nonce), magazineId }, KEY);
  }

  public static void clearPersistedPurchase() {
    PapHashData.deleteObject(KEY);
  }
}
