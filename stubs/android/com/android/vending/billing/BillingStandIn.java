// Stand-in for the Play Store billing service (the bound "InAppBillingService"). A host registers
// an instance as the binder for the bind intent (under Robolectric:
// ShadowApplication.setComponentNameAndServiceForBindService). It answers unpaid: its purchase
// screen (BillingStandInActivity) ends with RESULT_CANCELED, unless a test has called setPaid(true);
// then the purchase is recorded as owned and returned as signed data (HMAC-SHA256 with the key the
// API stand-in server also holds) carrying the developer payload.
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BillingStandIn extends IInAppBillingService.Stub {
	private static BillingStandIn current;
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>(); // sku -> data, signature, token
	private boolean paid;
	private int orders;

	public BillingStandIn() {
		current = this;
	}

	static BillingStandIn current() {
		return current;
	}

	/** Only a test calls this: the next purchase screen is paid instead of cancelled. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle b = new Bundle();
		if (owned.containsKey(sku)) {
			b.putInt("RESPONSE_CODE", 7);
			return b;
		}
		Intent screen = new Intent().setClassName(packageName, BillingStandInActivity.class.getName());
		screen.putExtra("packageName", packageName).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
		b.putInt("RESPONSE_CODE", 0);
		b.putParcelable("BUY_INTENT", screen);
		return b;
	}

	/** The purchase screen's outcome: null when unpaid, else the result data of a paid purchase. */
	synchronized Intent purchase(String packageName, String sku, String payload) {
		if (!paid) {
			return null;
		}
		paid = false;
		orders++;
		try {
			String data = new JSONObject().put("orderId", "standin." + orders).put("packageName", packageName)
					.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", payload).put("purchaseToken", "token." + orders + "." + sku).toString();
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec("billing-standin-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			String sig = Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
			owned.put(sku, new String[] { data, sig, "token." + orders + "." + sku });
			return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", sig);
		} catch (JSONException | java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), sigs = new ArrayList<String>();
		for (Map.Entry<String, String[]> e : owned.entrySet()) {
			skus.add(e.getKey());
			data.add(e.getValue()[0]);
			sigs.add(e.getValue()[1]);
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
		return b;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, String[]> e : owned.entrySet()) {
			if (e.getValue()[2].equals(purchaseToken)) {
				owned.remove(e.getKey());
				return 0;
			}
		}
		return 8; // item not owned
	}
}
