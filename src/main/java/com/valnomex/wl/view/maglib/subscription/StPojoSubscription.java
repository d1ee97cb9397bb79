/*
 * Turns a JSON array of subscription offers into PojoSubscription objects, all stamped with the
 * same latest magazine id, and returns them as a list sorted by SubscriptionAmountComparator.
 */
package com.valnomex.wl.view.maglib.subscription;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SubscriptionAmountComparator;

public class StPojoSubscription {
	
	private static PojoSubscription genPojoSubscription(int latestMagId, JSONObject data) throws JSONException {
		PojoSubscription sub = new PojoSubscription();

		// The id is stored as a string, so 42 becomes "42".
		sub.setLatestMagazineId(latestMagId + "");
		// getInt, getDouble and getString throw JSONException on a missing key, which stops the
		// whole list build in genPojoSubscriptionList.
		sub.setAmount(data.getInt("amount"));
		// The JSON double is narrowed to float.
		sub.setAndroidPrice((float) data.getDouble("android_price"));
		sub.setAndroidProductId(data.getString("android_product_id"));
		sub.setProductId(data.getString("product_id"));

		return sub;
	}

	/**
	 * An empty array gives an empty list. The final order comes from SubscriptionAmountComparator, not from
	 * the JSON order.
	 */
	public static ArrayList genPojoSubscriptionList(int latestMagId, JSONArray data) throws JSONException {
		ArrayList subList = new ArrayList();

		for (int i = 0; i < data.length(); i++) {
			subList.add(genPojoSubscription(latestMagId, data.getJSONObject(i)));
		}

		Collections.sort(subList, new SubscriptionAmountComparator());

		return subList;
	}

}
