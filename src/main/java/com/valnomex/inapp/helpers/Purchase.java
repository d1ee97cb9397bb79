package com.valnomex.inapp.helpers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Play returns it: the signed JSON (kept verbatim, it is what the signature
 * covers) and its signature.
 */
public class Purchase {
  private final String mOriginalJson;
  private final String mSignature;
  private final String mSku;
  private final String mToken;
  private final String mDeveloperPayload;

  public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
    mOriginalJson = jsonPurchaseInfo;
    mSignature = signature;
    JSONObject o = new JSONObject(jsonPurchaseInfo);
    mSku = o.getString("productId");
    mToken = o.optString("purchaseToken");
    mDeveloperPayload = o.optString("developerPayload");
  }

  public String getSku() {
    return mSku;
  }

  public String getToken() {
    return mToken;
  }

  public String getDeveloperPayload() {
    return mDeveloperPayload;
  }

  public String getOriginalJson() {
    return mOriginalJson;
  }

  public String getSignature() {
    return mSignature;
  }
}
