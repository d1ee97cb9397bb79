package com.valnomex.inapp.helpers;

import java.util.HashMap;

/**
 * The purchases the user owns on Play, by product id.
 */
public class Inventory {
  final HashMap<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

  public Purchase getPurchase(String sku) {
    return mPurchaseMap.get(sku);
  }

}
