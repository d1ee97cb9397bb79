/*
 * Wraps one magazine object and reads its fields on demand, so missing keys give defaults rather
 * than exceptions.
 */
package com.valnomex.datainterface.api.json;

import org.json.JSONObject;

/** One magazine (MAG object) of category/findAll. */
public class JsonMagazine {

	private final JSONObject json;

	public JsonMagazine(JSONObject json) {
		this.json = json;
	}

	public String jId() {
		// A missing id yields an empty string, not null.
		return json.optString("id");
	}

	public boolean jOwnsMagazine() {
		return json.optBoolean("owns_magazine", false);
	}

	public JSONObject getJson() {
		return json;
	}
}
